/*
 * Writes a crash report for one thread and throwable, then passes both to the handler's previous
 * default handler.
 */
package com.bw.jwkj.utils;

import android.util.Log;

class CrashRunnable implements Runnable {
    final CrashHandler crashHandler;
    private Thread thread;
    private Throwable throwable;

    public CrashRunnable(CrashHandler crashHandler, Thread thread, Throwable throwable) {
        this.crashHandler = crashHandler;
        this.thread = thread;
        this.throwable = throwable;
    }

    @Override
    public void run() {
        try {
            crashHandler.collectDeviceInfo(crashHandler.context);
            crashHandler.errorFilePath = crashHandler.writeCrashLog(throwable);
            Log.e("CrashHandler", "errorFilePath: " + crashHandler.errorFilePath);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In finally, so the previous handler receives the crash even when collecting or
            // writing fails.
            crashHandler.defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
