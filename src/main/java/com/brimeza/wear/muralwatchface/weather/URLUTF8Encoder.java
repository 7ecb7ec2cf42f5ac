package com.brimeza.wear.muralwatchface.weather;

import java.io.UnsupportedEncodingException;

/**
 * Percent-encodes text as UTF-8 for a URL query value: letters, digits and - . _ ~ stay as they
 * are, every other byte becomes %XX (a space gives %20).
 */
public class URLUTF8Encoder {

    private static final String HEX = "0123456789ABCDEF";

    public static String encode(String s) {
        if (s == null) {
            return "";
        }
        byte[] bytes;
        try {
            bytes = s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (byte b : bytes) {
            int c = b & 0xff;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '.' || c == '_' || c == '~') {
                sb.append((char) c);
            } else {
                sb.append('%').append(HEX.charAt(c >> 4)).append(HEX.charAt(c & 0xf));
            }
        }
        return sb.toString();
    }
}
