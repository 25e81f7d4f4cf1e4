/*
 * Shows a full-screen alert for one device alarm, read from the intent into fields and redrawn by
 * showAlarm. The window can appear over the lock screen and turns the screen on. A registered
 * receiver replaces the alarm when a newer one arrives, and closes the screen if that device
 * disconnects. Monitor first rejects the current call. A background thread then polls until the
 * connect state is 0 and passes [id, password, type] to the main-thread handler, which opens
 * CallActivity. Ignore records the time, and shield adds an alarm mask for the device.
 */
package com.bw.jwkj.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bw.jwkj.CallActivity;
import com.bw.jwkj.P2PConnectManager;
import com.bw.jwkj.db.AlarmMask;
import com.bw.jwkj.db.AppSettings;
import com.bw.jwkj.db.Contact;
import com.bw.jwkj.db.DeviceDao;
import com.bw.jwkj.global.FriendManager;
import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.utils.CommonUtils;
import com.bw.jwkj.utils.RefreshHelper;
import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;

import java.util.List;

/**
 * Full-screen alarm alert opened by P2PConnectManager.handleAlarm for the device in the
 * "alarm_id" extra. It lets the user watch the device, ignore the alarm or shield the device.
 * Later alarms while it is open come as com.bw.CHANGE_ALARM_MESSAGE.
 */
public class AlarmActivity extends Activity implements OnClickListener {
    TextView monitorButton;
    TextView ignoreButton;
    TextView shieldButton;
    TextView alarmIdText;
    TextView alarmTypeText;
    TextView alarmGoButton;
    TextView infoText;
    EditText passwordEdit;
    ImageView alarmImage;
    LinearLayout alarmDialog;
    LinearLayout alarmInput;
    Context context;

    int alarmId;
    int alarmType;
    /**
     * Together with group and item, this decides whether showAlarm adds the defence area to the
     * info line.
     */
    boolean isSupport;
    int group;
    int item;
    /**
     * Set in onResume and cleared in onPause.
     */
    boolean inForeground;
    /**
     * Guards onDestroy so the receiver is only unregistered after onCreate registered it.
     */
    private boolean receiverRegistered = false;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A newer alarm overwrites every field, including group and item, so the screen always
            // shows the latest alarm only.
            if (intent.getAction().equals("com.bw.CHANGE_ALARM_MESSAGE")) {
                readAlarm(intent);
                showAlarm();
            } else if (intent.getAction().equals("com.bw.RET_CUSTOM_CMD_DISCONNECT")) {
                // The -1 default means an intent without contactId never matches a real alarm id.
                if (intent.getIntExtra("contactId", -1) == alarmId) {
                    finish();
                }
            }
        }
    };

    /**
     * Opens the live view once a [callId, password, contactType] message arrives.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Index 0 is the call id, 1 is the password and 2 is the contact type as text, the
            // same order startMonitor builds.
            String[] monitorInfo = (String[]) msg.obj;
            Intent outCallIntent = new Intent();
            outCallIntent.setClass(context, CallActivity.class);
            outCallIntent.putExtra("callId", monitorInfo[0]);
            outCallIntent.putExtra("password", monitorInfo[1]);
            outCallIntent.putExtra("isOutCall", true);
            outCallIntent.putExtra("contactType", Integer.parseInt(monitorInfo[2]));
            outCallIntent.putExtra("type", 1);
            // Only contact type 5 adds the open-door flag to the call.
            if (Integer.parseInt(monitorInfo[2]) == 5) {
                outCallIntent.putExtra("isSurpportOpenDoor", true);
            }
            startActivity(outCallIntent);
            finish();
            return false;
        }
    });

    /**
     * Missing extras give id 0, type 0, which shows as not_know, and group and item -1, which
     * hides the area.
     */
    void readAlarm(Intent intent) {
        alarmId = intent.getIntExtra("alarm_id", 0);
        alarmType = intent.getIntExtra("alarm_type", 0);
        isSupport = intent.getBooleanExtra("isSupport", false);
        group = intent.getIntExtra("group", -1);
        item = intent.getIntExtra("item", -1);
    }

    public void initViews() {
        monitorButton = (TextView) findViewById(R.id.monitor_btn);
        ignoreButton = (TextView) findViewById(R.id.ignore_btn);
        shieldButton = (TextView) findViewById(R.id.shield_btn);
        alarmIdText = (TextView) findViewById(R.id.alarm_id_text);
        alarmTypeText = (TextView) findViewById(R.id.alarm_type_text);
        alarmGoButton = (TextView) findViewById(R.id.alarm_go);
        infoText = (TextView) findViewById(R.id.tv_info);
        alarmInput = (LinearLayout) findViewById(R.id.alarm_input);
        alarmImage = (ImageView) findViewById(R.id.alarm_img);
        passwordEdit = (EditText) findViewById(R.id.password);
        // The password field takes digits only and is masked as it is typed.
        passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        alarmDialog = (LinearLayout) findViewById(R.id.alarm_dialog);
        Animation slideIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
        alarmDialog.startAnimation(slideIn);
        // The frame animation is started only if the layout's image is an AnimationDrawable.
        if (alarmImage.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) alarmImage.getDrawable()).start();
        }

        alarmGoButton.setOnClickListener(this);
        monitorButton.setOnClickListener(this);
        ignoreButton.setOnClickListener(this);
        shieldButton.setOnClickListener(this);
    }

    /**
     * Shows the device, its name, the alarm type and, for defence-area alarms, the area.
     */
    void showAlarm() {
        alarmIdText.setText(String.valueOf(alarmId));
        Contact contact = FriendManager.getInstance().getFriendById(String.valueOf(alarmId));
        // When the device is not in the friend list, the name is empty and the line starts with
        // the area text.
        String info = contact != null ? contact.contactName : "";
        int typeRes;
        // Types 4, 11 and 12 fall to not_know, and type 7 uses the allarm_type4 text.
        switch (alarmType) {
            case 1:
                typeRes = R.string.allarm_type1;
                break;
            case 2:
                typeRes = R.string.allarm_type2;
                break;
            case 3:
                typeRes = R.string.allarm_type3;
                break;
            case 5:
                typeRes = R.string.allarm_type5;
                break;
            case 6:
                typeRes = R.string.allarm_type6;
                break;
            case 7:
                typeRes = R.string.allarm_type4;
                break;
            case 8:
                typeRes = R.string.defence;
                break;
            case 9:
                typeRes = R.string.no_defence;
                break;
            case 10:
                typeRes = R.string.battery_low_alarm;
                break;
            case 13:
                typeRes = R.string.door_bell;
                break;
            default:
                typeRes = R.string.not_know;
                break;
        }
        alarmTypeText.setText(typeRes);
        // Example: type 1, isSupport true, group 0 and item 2 gives "<name> <area>:" plus
        // CommonUtils.getAreaName for item 2. With group -1, or with type 2, only the name is
        // shown.
        if ((alarmType == 1 || alarmType == 6) && isSupport && group >= 0 && item >= 0) {
            info = info + " " + getResources().getString(R.string.area) + ":"
                    + CommonUtils.getAreaName(context, String.valueOf(alarmId), item);
        }
        infoText.setText(info);
    }

    public void startAlarmMonitoring() {
        inForeground = true;
        // Paired with stopAlarmMonitoring from onPause, so the alert runs only while the screen is
        // resumed.
        RefreshHelper.getInstance().alert(false);
    }

    void stopAlarmMonitoring() {
        inForeground = false;
        RefreshHelper.getInstance().stopAlert();
    }

    /**
     * Waits until the connection is free, then asks the handler to open the live view.
     */
    void startMonitor(final String id, final String password, final int contactType) {
        // The current call is rejected first, so the connect state can fall back to 0.
        P2PConnectManager.rejectCall("");
        new Thread() {
            @Override
            public void run() {
                // The loop exits only once the state is 0. It checks every 500 ms, and an
                // interrupt is printed and the loop carries on.
                for (; ; ) {
                    if (P2PConnectManager.getConnectState() == 0) {
                        Message msg = new Message();
                        msg.obj = new String[]{id, password, String.valueOf(contactType)};
                        // The handler runs on the main thread, where the new activity is started
                        // and this one is closed.
                        handler.sendMessage(msg);
                        break;
                    }
                    try {
                        sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.monitor_btn:
                Contact contact = FriendManager.getInstance().getFriendById(String.valueOf(alarmId));
                // A known device is called with its stored password. Otherwise the first tap only
                // reveals the password input, and later taps do nothing.
                if (contact != null) {
                    startMonitor(contact.contactId, contact.contactPassword, contact.contactType);
                } else if (alarmInput.getVisibility() != View.VISIBLE) {
                    alarmInput.setVisibility(View.VISIBLE);
                    alarmInput.requestFocus();
                    Animation slideIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
                    alarmInput.startAnimation(slideIn);
                }
                break;
            case R.id.ignore_btn:
                // The time is stored before the toast reads the interval, and the toast shows that
                // interval between the two prompt strings.
                AppSettings.getInstance().setIgnoreAlarmTime(context, System.currentTimeMillis());
                int alarmInterval = AppSettings.getInstance().getAlarmTimeInterval(context);
                ToastUtils.show(context, context.getResources().getString(R.string.ignore_alarm_prompt_start)
                        + " " + alarmInterval + " " + context.getResources().getString(R.string.ignore_alarm_prompt_end));
                finish();
                break;
            case R.id.shield_btn:
                String deviceId = String.valueOf(alarmId);
                List<AlarmMask> masks = DeviceDao.getAlarmMasks(context, NetworkState.currentUserId);
                // Matching is by device id among the current user's masks, so a device is never
                // added twice.
                for (AlarmMask stored : masks) {
                    if (deviceId.equals(stored.deviceId)) {
                        ToastUtils.showToast(context, R.string.account_already_exists_in_mask_list);
                        finish();
                        // return rather than break, so neither the insert nor the success
                        // broadcast runs for a duplicate.
                        return;
                    }
                }
                AlarmMask mask = new AlarmMask();
                mask.deviceId = deviceId;
                mask.activeUser = NetworkState.currentUserId;
                DeviceDao.insertAlarmMask(context, mask);
                Intent added = new Intent();
                added.setAction("com.bw.ADD_ALARM_MASK_ID_SUCCESS");
                // The new mask goes with the broadcast so that receivers can add it without
                // reading the database again.
                added.putExtra("alarmMask", mask);
                sendBroadcast(added);
                ToastUtils.showToast(context, R.string.add_success);
                finish();
                break;
            case R.id.alarm_go:
                String pwd = passwordEdit.getText().toString();
                // Blank or whitespace-only input is rejected. The length check uses the untrimmed
                // text, so "123456789" passes and "1234567890" is refused.
                if (pwd.trim().equals("")) {
                    ToastUtils.show(context, R.string.input_monitor_pwd);
                } else if (pwd.length() > 9) {
                    ToastUtils.show(context, R.string.password_length_error);
                } else {
                    // A device typed in by hand is called with contact type 7.
                    startMonitor(String.valueOf(alarmId), pwd, 7);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window w = getWindow();
        // These flags let the alert show over the lock screen, turn the screen on and keep it on.
        w.addFlags(LayoutParams.FLAG_DISMISS_KEYGUARD | LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        w.addFlags(LayoutParams.FLAG_TURN_SCREEN_ON | LayoutParams.FLAG_KEEP_SCREEN_ON);
        // context must be set before initViews, which loads the slide-in animation with it.
        context = this;
        // The fields are read before setContentView and showAlarm, since showAlarm draws from
        // them.
        readAlarm(getIntent());
        setContentView(R.layout.activity_alarm);
        initViews();
        showAlarm();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bw.CHANGE_ALARM_MESSAGE");
        filter.addAction("com.bw.RET_CUSTOM_CMD_DISCONNECT");
        registerReceiver(receiver, filter);
        receiverRegistered = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        startAlarmMonitoring();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopAlarmMonitoring();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiverRegistered) {
            unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        // Lets the next alarm open this screen again.
        P2PConnectManager.setAlarmActivityOpen(false);
    }
}
