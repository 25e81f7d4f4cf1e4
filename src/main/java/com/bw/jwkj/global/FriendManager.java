/*
 * Holds the current user's contacts and the LAN-found devices in static collections, which
 * LocalSearchCallback and FriendStatusPoller read and write directly. Constructing it loads
 * contacts from DeviceDao for NetworkState.currentUserId, indexes them by id and gives each a
 * counter. getInstance returns the most recently built object, or null before one exists. The
 * counters hold cached counts or photo or video file counts, depending on which loader ran last.
 * connectP2P marks the search as checking and registers the handler, whose callback fills the
 * device lists and ends with a LOCAL_DEVICE_SEARCH_END broadcast.
 */
package com.bw.jwkj.global;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.bw.jwkj.db.AppSettings;
import com.bw.jwkj.db.Contact;
import com.bw.jwkj.db.DeviceDao;
import com.bw.jwkj.model.LanDevice;
import com.bw.jwkj.utils.CommonUtils;
import com.bw.jwkj.utils.FileUtils;
import com.p2p.core.P2PHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendManager {
    static FriendManager instance = null;
    /**
     * Null until the first constructor run; later constructions clear the old list before
     * replacing it.
     */
    static List<Contact> friendList = null;
    /**
     * Maps contactId to the same Contact objects held in friendList; adding, removing and updating
     * keep both in step.
     */
    private static HashMap<String, Contact> friendById = new HashMap<>();
    static List<LanDevice> deviceList = new ArrayList<>();

    /**
     * Collects devices from result messages (what 18), is copied into deviceList and localDevices
     * on the end message (what 17), and may be cleared in connectP2P.
     */
    static List<LanDevice> localDeviceBuffer = new ArrayList<>();
    static List<LanDevice> localDevices = new ArrayList<>();

    /**
     * Per-contact counter whose meaning depends on the last loader run; getMediaCount returns it
     * for types 1001 and 1003.
     */
    private static HashMap<String, Integer> onlineCounts = new HashMap<>();
    public static int STATE_IDLE = 0;
    public static int STATE_CHECKING = 1;
    public static int STATE_LOCAL = 2;
    /**
     * Holds one of the STATE_ values: connectP2P sets checking, the end message sets local, and a
     * setup failure returns it to idle.
     */
    int searchState = 0;
    /**
     * Handler(Callback) binds to the constructing thread's looper, so FriendManager must be built
     * on a thread that has one.
     */
    private Handler handler = new Handler(new LocalSearchCallback(this));

    public FriendManager() {
        // Empties the shared lists left by an earlier instance before reloading, so other holders
        // of those lists see them cleared.
        if (friendList != null) {
            friendList.clear();
        }
        if (deviceList != null) {
            deviceList.clear();
        }

        if (localDevices != null) {
            localDevices.clear();
        }

        instance = this;
        friendList = DeviceDao.getContacts(MyApp.instance, NetworkState.currentUserId);
        friendById.clear();
        // Every loaded contact gets a counter starting at 0.
        for (Contact f : friendList) {
            friendById.put(f.contactId, f);
            onlineCounts.put(f.contactId, 0);
        }

    }

    public static FriendManager getInstance() {
        return instance;
    }

    private void resetCounts() {
        for (Map.Entry<String, Integer> ent : onlineCounts.entrySet()) {
            ent.setValue(0);
        }
    }


    public Contact getFriendAt(int index) {
        // An index at or past the end gives null instead of throwing; a negative index still
        // throws.
        return index >= friendList.size() ? null : friendList.get(index);
    }

    public Contact getFriendById(String friendId) {
        return friendById.get(friendId);
    }

    /**
     * Fills each counter from DeviceDao for the current user; only contacts already in the map get
     * a value.
     */
    public void loadCountsFromCache(Context context) {
        resetCounts();
        for (Map.Entry<String, Integer> ent : onlineCounts.entrySet()) {
            int count = DeviceDao.getCount(context, NetworkState.currentUserId, ent.getKey());
            ent.setValue(count);
        }
    }


    /**
     * Persists the contact first, then adds it to the list, the index and the counters, and
     * requests its status.
     */
    public void addFriend(Contact friend) {
        Log.e("flist", "insert");
        DeviceDao.insertContact(MyApp.instance, friend);
        friendList.add(friend);
        friendById.put(friend.contactId, friend);
        onlineCounts.put(friend.contactId, 0);

        String[] ids = new String[]{friend.contactId};
        P2PHandler.getInstance().getFriendStatus(ids);

    }

    /**
     * index must be the friend's position in friendList, because the list entry is removed by
     * position while the map entries are removed by id. For status 5 it also clears two settings.
     * Afterwards it sends message 0 to callbackHandler, broadcasts a refresh and reruns
     * connectP2P.
     */
    public void removeFriend(Contact friend, int index, Handler callbackHandler) {
        friendById.remove(friend.contactId);
        friendList.remove(index);
        onlineCounts.remove(friend.contactId);

        DeviceDao.deleteContact(MyApp.instance, NetworkState.currentUserId, friend.contactId);

        if (friend.status == 5) {

            AppSettings.getInstance().setBoolean(friend.contactId, false, MyApp.instance);
            AppSettings.getInstance().setBoolean2(friend.contactId, false, MyApp.instance);
        }

        callbackHandler.sendEmptyMessage(0);

        Intent intent = new Intent();
        intent.setAction("com.bw.ACTION_REFRESH_NEARLY_TELL");
        MyApp.instance.sendBroadcast(intent);

        connectP2P();
    }

    /**
     * Any nonzero status counts as online; an unknown id is ignored and nothing is saved.
     */
    public void setFriendStatus(String friendId, int status) {
        Contact friend = friendById.get(friendId);
        if (friend != null) {
            friend.status = status;
            friend.online = status != 0;
            DeviceDao.updateContact(MyApp.instance, friend);
        }

    }

    public void setFriendFlag(String friendId, boolean flag) {
        Contact friend = friendById.get(friendId);
        if (friend != null) {
            // Changes memory only; unlike setFriendStatus, nothing is written to DeviceDao.
            friend.flag = flag;
        }

    }

    /**
     * Returns the device only if the id belongs to a saved friend and the first device with that
     * id has state 0; otherwise it returns null.
     */
    public LanDevice findAvailableLocalDevice(String id) {
        if (getFriendById(id) != null) {
            for (LanDevice ldev : localDevices) {
                if (ldev.deviceId.equals(id)) {
                    return ldev.state == 0 ? ldev : null;
                }
            }
        }
        return null;
    }

    public List<Contact> getFriendList() {
        return friendList;
    }

    /**
     * Replaces the matching entry in place and keeps its position. If nothing matches, the list is
     * left unchanged, but the index and storage still receive c.
     */
    public void updateFriend(Contact c) {
        int index = 0;

        for (Contact f : friendList) {
            if (f.contactId.equals(c.contactId)) {
                friendList.set(index, c);
                break;
            }
            ++index;
        }

        friendById.put(c.contactId, c);
        DeviceDao.updateContact(MyApp.instance, c);
    }

    public void setFriendType(String friendId, int type) {
        Contact friend = friendById.get(friendId);
        if (friend != null) {
            friend.type = type;
        }

    }

    public int getFriendCount() {
        return friendList.size();
    }

    public int getStatusValue(String id) {
        // Unboxes the stored count, so an id with no counter entry throws NullPointerException.
        return onlineCounts.get(id);
    }

    public void setFriendState(String friendId, int state) {
        Contact friend = friendById.get(friendId);
        if (friend != null) {
            friend.state = state;
        }

    }

    public void sortFriends() {
        // Uses Contact's natural ordering; friendById is keyed by id, so sorting does not affect
        // it.
        Collections.sort(friendList);
    }

    public void setLocalDeviceState(String deviceId, int state) {
        for (LanDevice device : localDevices) {
            if(device.deviceId.equals(deviceId)) {
                device.state = state;
                break;
            }
        }

    }

    /**
     * Type 1002 counts .jpg files in the contact's screenshot folder at call time; 1001 and 1003
     * return the stored counter; any other type gives 0.
     */
    public int getMediaCount(String contactId, int type) {
        int count = 0;
        if (type == 1002) {
            count = FileUtils.listFilesWithExtension(AppPaths.screenshotPath + contactId, ".jpg").length;
        } else if (type == 1001) {
            count = this.getStatusValue(contactId);
        } else if (type == 1003) {
            count = this.getStatusValue(contactId);
        }

        return count;
    }

    /**
     * With no friends it only broadcasts GET_FRIENDS_STATE. Otherwise it puts every contactId into
     * one array and sends a single status request; for example, three friends give a three-element
     * array.
     */
    public synchronized void refreshFriendStates() {
        FriendManager fm = getInstance();
        if (fm.getFriendCount() <= 0) {
            Intent intent = new Intent();
            intent.setAction("com.bw.GET_FRIENDS_STATE");
            MyApp.instance.sendBroadcast(intent);
        } else {
            String[] ids = new String[fm.getFriendCount()];
            int index = 0;

            for (Contact f : fm.getFriendList()) {
                ids[index++] = f.contactId;
            }

            P2PHandler.getInstance().getFriendStatus(ids);
        }
    }

    /**
     * Runs the defence-state requests on a new thread so the caller does not wait for them.
     */
    public void startStatusPolling() {
        (new FriendStatusPoller(this)).start();
    }

    public synchronized void connectP2P() {
        try {
            // The state is set before setup, so callers see checking while the search runs.
            searchState = STATE_CHECKING;
            com.p2p.a.c.a().a(5000L);
            com.p2p.a.c.a().a(CommonUtils.getLocalIp(MyApp.instance));
            com.p2p.a.c.a().a(this.handler);
        } catch (IOException e) {
            e.printStackTrace();
            // No search starts: the state goes back and the end is told, so no call waits for it.
            searchState = STATE_IDLE;
            MyApp.instance.sendBroadcast(new Intent("com.bw.LOCAL_DEVICE_SEARCH_END"));
            return;
        }

        if (com.p2p.a.c.a().b()) {
            localDeviceBuffer.clear();
        }
    }

    /**
     * Keeps only non-friend devices in deviceList; localDevices still holds them all. Matches are
     * collected first because removing inside the for-each loop would throw
     * ConcurrentModificationException.
     */
    public void removeFriendDevices() {
        List<LanDevice> floc = new ArrayList<>();

        for (LanDevice location : deviceList) {
            if (FriendManager.getInstance().getFriendById(location.getDeviceId()) != null) {
                floc.add(location);
            }
        }

        for (LanDevice ldev : floc) {
            deviceList.remove(ldev);
        }

    }



    public List<LanDevice> getDeviceList() {
        return deviceList;
    }

    public List<LanDevice> getLocalDevices() {
        return localDevices;
    }

    public int getSearchState() {
        return searchState;
    }

    /**
     * Resets every counter, then sets each one to the number of .jpg files in screenshotPath
     * followed by the contact id.
     */
    public void loadPhotoCounts() {
        resetCounts();

        String path = AppPaths.screenshotPath;

        for (Map.Entry<String, Integer> ent : onlineCounts.entrySet()) {
            File[] files = FileUtils.listFilesWithExtension(path + ent.getKey(), ".jpg");
            ent.setValue(files.length);
        }

    }

    public void loadVideoCounts() {
        resetCounts();

        String path = AppPaths.recordPath;

        for (Map.Entry<String, Integer> ent : onlineCounts.entrySet()) {
            // Same as the photo count but under recordPath; the extension is passed as "mp4"
            // without a leading dot.
            File[] files = FileUtils.listFilesWithExtension(path + ent.getKey(), "mp4");
            ent.setValue(files.length);
        }

    }
}
