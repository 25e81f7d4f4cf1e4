/*
 * Requests defence states for each friend whose status is 5, 7 or 2, on its own thread, reading
 * the list through FriendManager.instance rather than the manager it holds.
 */
package com.bw.jwkj.global;

import com.bw.jwkj.db.Contact;
import com.p2p.core.P2PHandler;

class FriendStatusPoller extends Thread {
    final FriendManager manager;

    FriendStatusPoller(FriendManager manager) {
        this.manager = manager;
    }

    public void run() {
        for(int i = 0; i < FriendManager.instance.friendList.size(); ++i) {
            Contact c = FriendManager.instance.friendList.get(i);
            if(c.status == 5 || c.status == 7 || c.status == 2) {
                P2PHandler.getInstance().getDefenceStates(c.contactId, c.contactPassword);
            }
        }

    }
}
