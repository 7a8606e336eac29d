// Stands in for the outside streaming SDK: its log helper.
package com.privilin.hmcp.utils;

import android.util.Log;

/**
 * Writes to the Android log.
 */
public class LogUtils {
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
