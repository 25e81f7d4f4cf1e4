// Stand-in for the P2P SDK's app update client: there is no newer build. Not the real SDK.
package com.p2p.core.update;

import android.os.Handler;
import android.os.Message;

/**
 * Stand-in for the P2P SDK's app update client (com.p2p.core.update.UpdateManager), whose update
 * server cannot be reached here. There is no newer build to fetch: a download starts, finds no
 * package and reports failure to the handler (what 19), as the real client does when the download
 * breaks. Progress is what 17 (arg1 = percent), done is what 18.
 */
public class UpdateManager {

    public static final int HANDLE_MSG_DOWNING = 17;
    public static final int HANDLE_MSG_DOWN_SUCCESS = 18;
    public static final int HANDLE_MSG_DOWN_FAULT = 19;

    private static UpdateManager manager;

    private volatile boolean isDowning = false;

    public static synchronized UpdateManager getInstance() {
        if (manager == null) {
            manager = new UpdateManager();
        }
        return manager;
    }

    public boolean getIsDowning() {
        return isDowning;
    }

    /** Downloads the newest package to &lt;external storage&gt;/dir/fileName; here none is offered. */
    public void downloadApk(Handler handler, String dir, String fileName) {
        isDowning = true;
        int downloaded = 0;
        // nothing to fetch: the download ends here with what it has (0 %)
        isDowning = false;
        if (handler != null) {
            Message msg = handler.obtainMessage(HANDLE_MSG_DOWN_FAULT);
            msg.arg1 = downloaded;
            handler.sendMessage(msg);
        }
    }
}
