/*
 * Turns throwables into stack trace text and appends dated reports to one private file of the app.
 * Because saveCrashReport is static synchronized, reports written from different threads are
 * appended one after another.
 */
package com.brimeza.wear.muralwatchface.errorhandler;

import android.app.Application;
import android.content.Context;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static com.brimeza.wear.muralwatchface.utils.Logger.LOGD;

/**
 * Keeps reports of handled errors in a private file of the app.
 */
public class ErrorUtils {

    private static final String CRASH_FILE = "crash_report.txt";

    /**
     * The text holds the trace as printStackTrace prints it, causes included.
     */
    public static String getStackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /**
     * Appends the report, headed by the date and time, to the crash report file.
     */
    public static synchronized void saveCrashReport(Application app, String report) {
        // Locale.US keeps the digits of the date the same whatever the device language is.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        FileOutputStream out = null;
        try {
            // MODE_APPEND creates the file on the first report and keeps earlier reports after
            // that.
            out = app.openFileOutput(CRASH_FILE, Context.MODE_APPEND);
            out.write(("--- " + date + "\n" + report + "\n").getBytes("UTF-8"));
        } catch (Exception e) {
            // Failures are only logged, so the report is lost and the caller never sees an
            // exception.
            LOGD("saveCrashReport failed: " + e.toString());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    LOGD("saveCrashReport close failed: " + e.toString());
                }
            }
        }
    }
}
