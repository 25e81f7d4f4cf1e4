/*
 * Drives one call screen from setup to hang-up. onCreate merges the intent extras, the passed
 * Contact and FriendManager's entry into callId, password and name, registers CallEventReceiver
 * and starts the KeepAliveHelper. For an outgoing call it then posts message 1 to CallHandler,
 * either at once or later through handleSearchEnd. onCallStart, onRtspFailed and endCall share the
 * flags callPlaced and callEnded, so each step runs once whatever order the broadcasts, buttons
 * and callbacks arrive in. onDestroy undoes the registration, the keep-alive and any pending
 * message.
 */
package com.bw.jwkj;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bw.jwkj.activity.BaseActivity;
import com.bw.jwkj.db.Contact;
import com.bw.jwkj.global.FriendManager;
import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.utils.KeepAliveHelper;
import com.bw.jwkj.utils.RefreshHelper;
import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;
import com.p2p.core.utils.LogUtils;

/**
 * Sets up a call: a live view of a camera (type 1) or a video call (type 0). An outgoing call is
 * placed once the LAN search has ended; an incoming one waits for the user to accept.
 * CallEventReceiver opens MonitorActivity or VideoActivity once the call is ready.
 */
public class CallActivity extends BaseActivity implements View.OnClickListener {

    static String TAG = "CallActivity";

    Context context;
    /**
     * 0: video call; 1: live view of a device.
     */
    int type;
    /**
     * -1 until an extra or the Contact gives a type.
     */
    int contactType;
    /**
     * 1: over P2P; 3: over RTSP.
     */
    int connectType = 1;
    /**
     * Read from the "bwTag" extra; -1 when the extra is absent.
     */
    int bwTag;
    /**
     * The mode handed to openAudioAndStartPlaying once the peer accepts.
     */
    int playMode;
    /**
     * 1 once an RTSP attempt failed.
     */
    int rtspState = 0;
    String callId;
    String password;
    String contactName;
    Contact contact;
    boolean isOutCall;
    boolean supportOpenDoor;

    TextView nameText;
    TextView stateText;
    Button acceptButton;
    Button hungUpButton;

    Handler handler = new CallHandler(this);
    KeepAliveHelper keepAliveHelper;
    /**
     * Gets the broadcasts listed in registerReceiver and calls back into this screen.
     */
    private CallEventReceiver receiver = new CallEventReceiver(this);
    private boolean receiverRegistered = false;
    private boolean waitingForSearch = false;
    /**
     * Set by onCallStart before P2PHandler.call, so a second trigger, such as the search end after
     * the handler message, places no second call.
     */
    private boolean callPlaced = false;
    /**
     * Once set, onCallStart and endCall do nothing, so a late handler message cannot dial after a
     * hang-up.
     */
    private boolean callEnded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_call);

        Intent intent = getIntent();
        contact = (Contact) intent.getSerializableExtra("contact");
        callId = intent.getStringExtra("callId");
        password = intent.getStringExtra("password");
        contactName = intent.getStringExtra("contactName");
        isOutCall = intent.getBooleanExtra("isOutCall", false);
        type = intent.getIntExtra("type", 0);
        contactType = intent.getIntExtra("contactType", -1);
        supportOpenDoor = intent.getBooleanExtra("isSurpportOpenDoor", false);
        bwTag = intent.getIntExtra("bwTag", -1);
        // The extras win: the Contact only fills values that are still null, or still -1 for the
        // type.
        if (contact != null) {
            if (callId == null) {
                callId = contact.contactId;
            }
            if (password == null) {
                password = contact.contactPassword;
            }
            if (contactName == null) {
                contactName = contact.contactName;
            }
            if (contactType == -1) {
                contactType = contact.contactType;
            }
        }
        // The device menu's chat passes only the id and name: the rest comes from the device list.
        Contact known = FriendManager.getInstance().getFriendById(callId);
        // With no extras and no known friend for a callId of "123", the name shown becomes "123"
        // and the password stays null.
        if (contactName == null) {
            contactName = known != null ? known.contactName : callId;
        }
        if (password == null && known != null) {
            password = known.contactPassword;
        }
        // A live view only receives; a video call sends and receives.
        playMode = (type == 1) ? 1 : 0;

        initViews();
        // Registered before any call is placed, so a P2P_ACCEPT or P2P_REJECT answering it cannot
        // arrive unheard.
        registerReceiver();

        keepAliveHelper = new KeepAliveHelper(context);
        keepAliveHelper.setListener(new CallEndCallback(this));
        keepAliveHelper.start();

        // P2PConnectManager keeps this id for the call; P2PListener.vCalling replaces it only for
        // an incoming call while the state is 0.
        P2PConnectManager.setCallId(callId);
        if (!isOutCall) {
            // Only an incoming call rings; stopRinging keys on the same isOutCall test.
            RefreshHelper.getInstance().alert(true);
        }
        if (isOutCall) {
            P2PConnectManager.setConnectState(1);
            // The device may just be searched for on the LAN; the call waits for the search.
            if (FriendManager.getInstance().getSearchState() == FriendManager.STATE_CHECKING) {
                waitingForSearch = true;
            } else {
                // Posted to CallHandler rather than run inline; handleSearchEnd posts the same
                // message later when a search is still running.
                handler.sendEmptyMessage(1);
            }
        }
    }

    private void initViews() {
        nameText = (TextView) findViewById(R.id.call_name);
        stateText = (TextView) findViewById(R.id.call_state);
        acceptButton = (Button) findViewById(R.id.accept_btn);
        hungUpButton = (Button) findViewById(R.id.hungup_btn);
        nameText.setText(contactName);
        if (isOutCall) {
            stateText.setText(R.string.calling);
            acceptButton.setVisibility(View.GONE);
        } else {
            stateText.setText(R.string.incoming_call);
            acceptButton.setVisibility(View.VISIBLE);
        }
        acceptButton.setOnClickListener(this);
        hungUpButton.setOnClickListener(this);
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bw.LOCAL_DEVICE_SEARCH_END");
        filter.addAction("com.bw.P2P_ACCEPT");
        filter.addAction("com.bw.P2P_READY");
        filter.addAction("com.bw.P2P_REJECT");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(receiver, filter);
        receiverRegistered = true;
    }

    /**
     * The LAN search ended: a call waiting for it is placed now.
     */
    void handleSearchEnd() {
        if (waitingForSearch) {
            waitingForSearch = false;
            // Only the first search end after onCreate matters, since the flag is cleared here.
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Places the call through P2PHandler; its answer comes back as P2P_ACCEPT / P2P_READY or
     * P2P_REJECT.
     */
    void onCallStart() {
        if (callPlaced || callEnded) {
            return;
        }
        callPlaced = true;
        LogUtils.write(TAG + "==call:" + callId + "==type:" + type);
        // On a failed dial the state goes back to 0 and the screen closes with a toast.
        if (!P2PHandler.getInstance().call(NetworkState.currentUserId, callId, password, type)) {
            ToastUtils.showToast(context, R.string.call_failed);
            P2PConnectManager.setConnectState(0);
            endCall();
        }
    }

    /**
     * RTSP could not connect: the call goes over P2P instead.
     */
    void onRtspFailed() {
        connectType = 1;
        // Cleared so the guard in onCallStart lets the P2P retry through; callEnded still blocks
        // it after a hang-up.
        callPlaced = false;
        onCallStart();
    }

    private void stopRinging() {
        if (!isOutCall) {
            RefreshHelper.getInstance().stopAlert();
        }
    }

    /**
     * Hangs up and closes the screen; only the first call does anything.
     */
    void endCall() {
        if (callEnded) {
            return;
        }
        // Set before the reject, so a hang-up click followed by the back key rejects only once.
        callEnded = true;
        stopRinging();
        P2PHandler.getInstance().reject();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.accept_btn:
                stopRinging();
                acceptButton.setVisibility(View.GONE);
                stateText.setText(R.string.calling);
                // Accepting marks the call as connecting, the same state an outgoing call starts
                // in.
                P2PConnectManager.setConnectState(1);
                P2PHandler.getInstance().accept();
                break;
            case R.id.hungup_btn:
                endCall();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        endCall();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ring also when the screen closes without going through endCall.
        stopRinging();
        if (receiverRegistered) {
            unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        if (keepAliveHelper != null) {
            keepAliveHelper.stop();
        }
        // Drops a still pending message 1, so no call is placed after the screen is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public int getActivityInfo_2() {
        return 70;
    }
}
