/*
 * Thread running the given runnable; its stored crash handler isn't read here.
 */
package com.bw.jwkj.utils;

class CrashThread extends Thread {
    final CrashHandler crashHandler;

    CrashThread(CrashHandler crashHandler, Runnable runnable) {
        super(runnable);
        this.crashHandler = crashHandler;
    }
}
