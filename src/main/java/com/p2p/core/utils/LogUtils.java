/*
 * Sends every message to the Android debug log under one tag, with null written as the text
 * "null".
 */
package com.p2p.core.utils;

import android.util.Log;

/**
 * The one log of the P2P layer and the app.
 */
public class LogUtils {

    public static final String TAG = "p2p";

    public static void write(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
