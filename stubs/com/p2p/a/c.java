// Stand-in for the SDK's LAN search (FriendManager calls it by this name). Not the real SDK: see the class comment.
package com.p2p.a;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.p2p.core.P2PHandler;

/**
 * Stand-in for the SDK's LAN search (FriendManager calls it by this name). b() starts a search:
 * each simulated device on this phone's LAN answers (message 18 with its bundle: "id", "name",
 * "flag" 1 when it has a password, "type" its contact type, "address"), and message 17 ends the
 * search when the timeout has passed.
 */
public class c {
    private static c instance;

    private long timeout = 5000;
    private InetAddress local;
    private Handler handler;
    private boolean searching;
    /** The handler the running search reports to; a search for another handler starts anew. */
    private Handler searchHandler;

    public static synchronized c a() {
        if (instance == null) {
            instance = new c();
        }
        return instance;
    }

    public void a(long timeout) {
        this.timeout = timeout;
    }

    public void a(InetAddress local) throws IOException {
        this.local = local;
    }

    public void a(Handler handler) {
        this.handler = handler;
    }

    /** Starts a search; false when one is running for this handler or there is nobody to report to. */
    public synchronized boolean b() {
        if ((searching && handler == searchHandler) || handler == null) {
            return false;
        }
        searching = true;
        searchHandler = handler;
        List<String[]> found = P2PHandler.lanDevices();
        byte[] net = local != null ? local.getAddress() : new byte[]{(byte) 169, (byte) 254, 0, 0};
        for (int i = 0; i < found.size(); i++) {
            String[] d = found.get(i);
            Bundle bundle = new Bundle();
            bundle.putString("id", d[0]);
            bundle.putString("name", d[0]);
            bundle.putInt("flag", d[1].length() > 0 ? 1 : 0);
            bundle.putInt("type", Integer.parseInt(d[2]));
            try {
                bundle.putSerializable("address", InetAddress.getByAddress(
                        new byte[]{net[0], net[1], net[2], (byte) (100 + i)}));
            } catch (IOException e) {
                e.printStackTrace();
            }
            Message msg = handler.obtainMessage(18);
            msg.setData(bundle);
            handler.sendMessageDelayed(msg, 100 + 50 * i);
        }
        final Handler to = handler;
        to.postDelayed(new Runnable() {
            public void run() {
                synchronized (c.this) {
                    if (searchHandler == to) {
                        searching = false;
                    }
                }
                to.sendEmptyMessage(17);
            }
        }, timeout);
        return true;
    }
}
