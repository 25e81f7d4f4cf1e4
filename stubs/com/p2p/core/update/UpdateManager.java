// Stand-in for the P2P SDK's app update client: the update server is a folder. Not the real SDK.
package com.p2p.core.update;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the P2P SDK's app update client (com.p2p.core.update.UpdateManager), whose update
 * server cannot be reached here. The server is a folder: stubs/update (or the one the system
 * property update.dir names), which may hold the newest build, bw.apk, its version code, in a text
 * file "version", and its release note, in an HTML file "description". A download copies that build
 * to &lt;external storage&gt;/dir/fileName, reporting what 17 (arg1 = percent) as it goes, then 18
 * when done; 19 when there is no build or the copy breaks.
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

    /** The update server's folder. */
    public static File source() {
        return new File(System.getProperty("update.dir", "stubs/update"));
    }

    /** The version code of the build the server holds, or -1 when it holds none. */
    public static int newestVersionCode() {
        try {
            if (new File(source(), "bw.apk").isFile()) {
                return Integer.parseInt(new String(Files.readAllBytes(new File(source(), "version").toPath()),
                        StandardCharsets.UTF_8).trim());
            }
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Asks the server for a build newer than versionCode: answers its release note (empty when the
     * server holds none), or null when there is no newer build.
     */
    public String checkUpdate(int versionCode) {
        if (newestVersionCode() <= versionCode) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(new File(source(), "description").toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public boolean getIsDowning() {
        return isDowning;
    }

    /** Downloads the newest build to &lt;external storage&gt;/dir/fileName. */
    public void downloadApk(Handler handler, String dir, String fileName) {
        isDowning = true;
        File from = new File(source(), "bw.apk");
        File to = new File(Environment.getExternalStorageDirectory(), dir + "/" + fileName);
        int percent = 0;
        int what = HANDLE_MSG_DOWN_FAULT;
        to.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            long total = Math.max(1, from.length());
            long done = 0;
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                if ((int) (done * 100 / total) != percent) {
                    percent = (int) (done * 100 / total);
                    send(handler, HANDLE_MSG_DOWNING, percent);
                }
            }
            what = HANDLE_MSG_DOWN_SUCCESS;
        } catch (IOException e) {
            e.printStackTrace();
        }
        isDowning = false;
        send(handler, what, percent);
    }

    private static void send(Handler handler, int what, int percent) {
        if (handler != null) {
            Message msg = handler.obtainMessage(what);
            msg.arg1 = percent;
            handler.sendMessage(msg);
        }
    }
}
