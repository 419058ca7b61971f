/*
 * Routes tagged log calls through LogUtil under short Log-style method names.
 */
package com.velravan.goodparking.util;

public class Log {
    public static void i(String tag, String msg) {
        LogUtil.logI(tag, msg);
    }

    public static void e(String tag, String msg) {
        LogUtil.logE(tag, msg);
    }

    public static void d(String tag, String msg) {
        LogUtil.logD(tag, msg);
    }

    public static void d(String tag, String format, Throwable thr) {
        // Appends a newline and the throwable's stack trace to the message, so all of it goes out
        // as one debug entry.
        LogUtil.logD(tag, format + '\n' + android.util.Log.getStackTraceString(thr));
    }
}
