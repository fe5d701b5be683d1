/*
 * Wraps android.util.Log at five levels, passing each message through String.valueOf so a null
 * message logs as "null"; errors go under one fixed tag with their stack trace.
 */
package utils;

import android.util.Log;

/** The app's logging. */
public final class AppLog {

    private static final String TAG = "DoorApp";

    private AppLog() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    /**
     * A null throwable throws NullPointerException when its message is read.
     */
    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    /**
     * Same output as e.
     */
    public static void error(Throwable throwable) {
        e(throwable);
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }
}
