// Stand-in for Google Play services (wearable data layer): the typed key/value content of a data item.
package com.google.android.gms.wearable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * No equals or hashCode of its own, so two maps with the same content compare as different
 * objects, unlike the Play services DataMap, which compares by content.
 */
public class DataMap implements Serializable {

    private final HashMap<String, Object> map = new HashMap<String, Object>();

    public DataMap() {
    }

    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    public void putString(String key, String value) {
        map.put(key, value);
    }

    public String getString(String key) {
        return get(key, String.class, null);
    }

    public String getString(String key, String defaultValue) {
        return get(key, String.class, defaultValue);
    }

    public void putInt(String key, int value) {
        map.put(key, value);
    }

    public int getInt(String key) {
        return get(key, Integer.class, 0);
    }

    public int getInt(String key, int defaultValue) {
        return get(key, Integer.class, defaultValue);
    }

    public void putLong(String key, long value) {
        map.put(key, value);
    }

    public long getLong(String key) {
        return get(key, Long.class, 0L);
    }

    public long getLong(String key, long defaultValue) {
        return get(key, Long.class, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        map.put(key, value);
    }

    public boolean getBoolean(String key) {
        return get(key, Boolean.class, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return get(key, Boolean.class, defaultValue);
    }

    public void putByteArray(String key, byte[] value) {
        map.put(key, value);
    }

    public byte[] getByteArray(String key) {
        return get(key, byte[].class, null);
    }

    public void putAsset(String key, Asset value) {
        map.put(key, value);
    }

    public Asset getAsset(String key) {
        return get(key, Asset.class, null);
    }

    public void putStringArrayList(String key, ArrayList<String> value) {
        map.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public ArrayList<String> getStringArrayList(String key) {
        return get(key, ArrayList.class, null);
    }

    /**
     * A value of another type than asked for reads as the default, as in the real DataMap.
     */
    private <T> T get(String key, Class<T> type, T defaultValue) {
        Object value = map.get(key);
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }

    /**
     * The content as bytes: what a data item carries, so the receiver gets a copy, not the
     * sender's objects.
     */
    public byte[] toByteArray() {
        // The bytes are the map written with Java object serialization, so fromByteArray here is
        // what reads them back. The Play services DataMap uses its own encoding instead.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(map);
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException("DataMap holds a value that cannot be carried", e);
        }
    }

    @SuppressWarnings("unchecked")
    public static DataMap fromByteArray(byte[] bytes) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            DataMap dataMap = new DataMap();
            dataMap.map.putAll((HashMap<String, Object>) in.readObject());
            in.close();
            return dataMap;
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException("Unable to convert data", e);
        }
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
