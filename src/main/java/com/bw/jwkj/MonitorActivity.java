/*
 * Runs the live view of a single P2P camera in a landscape screen. onCreate reads the device id,
 * password and feature flags from the launching Intent, builds the controls and registers a
 * receiver for device replies. It then sends the password check, the settings query and the
 * defence-area query through P2PHandler. Several package-level methods are never called inside
 * this class, such as showPresetLink, bindAlarmIds, handlePresetResult and showAlarmDialog; they
 * are reached through the receiver and listener objects built here, each of which is given this
 * activity. The five preset slots 0..4 share one index across the thumbnail views,
 * presetLinkIcons, presetSet and the stored Preset rows. Leaving goes through hangUpCall, which
 * runs its teardown once and finishes, and onDestroy then restores the saved volume, unregisters
 * the receiver and resets the shared monitor state.
 */
package com.bw.jwkj;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bw.jwkj.activity.TestMainActivity;
import com.bw.jwkj.db.Contact;
import com.bw.jwkj.db.DeviceDao;
import com.bw.jwkj.db.Preset;
import com.bw.jwkj.global.AppPaths;
import com.bw.jwkj.global.FriendManager;
import com.bw.jwkj.global.MyApp;
import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.utils.BitmapUtils;
import com.bw.jwkj.utils.CommonUtils;
import com.bw.jwkj.utils.FileUtils;
import com.bw.jwkj.utils.KeepAliveHelper;
import com.bw.jwkj.utils.PreferenceUtils;
import com.bw.jwkj.utils.ToastUtils;
import com.bw.jwkj.widget.DefenceAreaDialog;
import com.bw.jwkj.widget.DialogHelper;
import com.bw.jwkj.widget.OnInputListener;
import com.bw.jwkj.widget.PasswordInputDialog;
import com.bw.lib.action.ActionItem;
import com.bw.lib.action.ActionMenu;
import com.bw.lib.action.ActionPopup;
import com.ipc.jsj.R;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;
import com.p2p.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Every click registered in initViews, except the talk button in press-to-talk mode, lands in the
 * single onClick switch below, keyed by view id.
 */
public class MonitorActivity extends BaseMonitorActivity implements View.OnClickListener
{
    ImageView openDoor;
    LinearLayout controlPreset;
    ImageView imgMirror;
    RelativeLayout layoutArrow;
    ImageView preset0;
    ImageView preset1;
    ImageView preset2;
    ImageView preset3;
    ImageView preset4;
    ImageView screenshot;
    RelativeLayout rlRecording;
    ImageView record;
    LinearLayout layoutGpio;
    RelativeLayout tvOn1;
    RelativeLayout tvOff1;
    RelativeLayout tvOn2;
    RelativeLayout tvOff2;
    RelativeLayout tvOn3;
    RelativeLayout tvOff3;
    RelativeLayout rlLamp;
    TextView tvLampControl;
    ProgressBar progressBarLamp;
    /**
     * Last lamp state known to this screen. onClick treats any nonzero value as on and requests 0,
     * and treats 0 as off and requests 1. lampTarget, declared next, holds the value last sent to
     * vsetLampStatus.
     */
    int lampStatus;
    int lampTarget;
    ImageView imgArrow;
    ImageView hangUp;
    ImageView closeVoice;
    ImageView sendVoice;
    ImageView voiceState;
    LinearLayout layoutVoiceState;
    ImageView steeringWheel;
    ImageView defenceState;
    KeepAliveHelper keepAliveHelper;
    RelativeLayout controlBottom;
    LinearLayout controlTop;
    RelativeLayout layoutTelescopic;

    TextView textNumber;
    TextView videoModeHd;
    TextView videoModeSd;
    TextView videoModeLd;


    RelativeLayout layoutSteeringWheel;
    Button topBtn;
    Button bottomBtn;
    Button leftBtn;
    Button rightBtn;
    Button chooseVideoFormat;

    /**
     * First argument of every sendCtlCmd call from the four arrow buttons. The second argument
     * gives the direction as wired in onClick: 2 for top, 3 for bottom, 0 for left and 1 for
     * right.
     */
    int ctlSpeed = 7;

    Context context;
    AudioManager audioManager = null;
    /**
     * Music-stream volume as tracked by this screen. onCreate reads it before it zeroes the
     * stream, and onDestroy writes it back. The volume keys keep it between 0 and maxVolume, and
     * the speaker button raises it to at least 1 when it unmutes.
     */
    int currentVolume;
    int maxVolume;
    /**
     * Mirrors the speaker icon: true goes with m_voice_off, false with m_voice_on.
     */
    boolean muted = false;

    String callId, password;
    int type;
    int contactType;
    int connectType;
    boolean isSurpportOpenDoor;
    /**
     * Current stream quality code. setVideoModeColor highlights HD for 7, SD for 5 and LD for 6.
     */
    int videoMode;
    boolean controlsVisible = true;
    /**
     * Set by the first hangUpCall, so later calls from back, home or the hang-up button do
     * nothing.
     */
    boolean hangUpDone = false;
    private long lastBackPress = 0;

    boolean topBarVisible = false;
    /**
     * True means the direction pad is currently hidden. The steering_wheel click shows
     * layoutSteeringWheel when this is true and then clears it. toggleControlBar sets it back to
     * true when it hides the pad.
     */
    boolean steeringVisible = true;

    /**
     * Tracks whether the GPIO panel is open; the arrow click flips it together with the panel
     * visibility and the arrow image.
     */
    boolean leftArrowOpen = false;
    /**
     * Read by toggleMirror to choose between reverse value 1 and 0. No code in this class changes
     * it.
     */
    boolean isMirror = true;
    boolean defenceOn = false;

    private boolean isRecording = false;
    /**
     * Defence-area data. Element 1 is read as an int[] of per-area status, where any entry other
     * than 1 counts as unset. No code in this class assigns it, so it stays null until set
     * elsewhere; requestPresetStatus reads it without a null check.
     */
    ArrayList defenceAreas;
    Contact contact;

    /**
     * Lets onDestroy unregister p2pReceiver only after registerP2PReceiver has run, and only once.
     */
    boolean receiverRegistered = false;

    int errCode;
    String inputPassword;

    /**
     * Time in milliseconds of the last record attempt; onClick refuses to stop a recording within
     * 10000 ms of it.
     */
    private long recordTime = 0;


    private final int modeNone = 0;
    private final int modeLook = 1;
    private final int modeSet = 2;
    private final int modeLink = 3;
    /**
     * Intent extra, -1 when absent. When it equals 1, the first-time tip dialogs are shown instead
     * of plain toasts.
     */
    private int bwTag;
    /**
     * One flag per preset slot 0..4, set to 1 once a database row exists for that slot.
     * handlePresetResult reads it to update that row instead of inserting a second one.
     */
    int[] presetSet = new int[5];

    private ArrayList<View> presetLinkIcons;// 预置点关联图标

    private AtomicInteger captureFailCount = new AtomicInteger(0);//抓图失败次数
    boolean capturing = false;
    int[] presetFlags = new int[2];
    int[] presetCounts = new int[2];
    int[] presetValues = new int[2];
    /**
     * Password dialog opened by showCheckDialog; hideDialogs closes it unless it is the dialog
     * passed in.
     */
    private Dialog checkDialog;
    private ActionMenu mPresetMenu;


    private HashMap presetNames = new HashMap();
    private HashMap<Integer, Integer> presetLinks = new HashMap<>();// 预置点关联

    /**
     * Runs the CaptureScreenTask that onCreate posts 2000 ms after start. hangUpCall removes that
     * task if it is still pending.
     */
    private Handler handler = new Handler();
    /**
     * Compared with 9996 and 9999 before preset and defence actions, which then show a permission
     * toast or a wrong-password toast instead. No code in this class assigns it, so it is 0 unless
     * set elsewhere.
     */
    int errorCode;
    private Runnable runnable;

    /**
     * ScreenOrientationHandler receives the empty message 0 that onConfigurationChanged posts 500
     * ms after each configuration change.
     */
    public Handler delayHandler = new Handler(new ScreenOrientationHandler(this));

    /**
     * Registered for the actions listed in registerP2PReceiver and unregistered in onDestroy.
     */
    private BroadcastReceiver p2pReceiver = new MonitorReceiver(this);

    String alarmId = "";
    DialogHelper dialogHelper;
    Handler alarmHandler = new Handler(new CallStartHandler(this));

    /**
     * Shared by every PasswordInputDialog that showCheckDialog creates.
     */
    private OnInputListener inputListener = new PasswordInputListener(this);
    boolean dialogFlag = true;

    /**
     * Static, so one Handler serves every instance of this activity. It runs voiceStopTask 500 ms
     * after talk-back is switched off.
     */
    private static Handler presetHandler = new Handler();
    /**
     * True while talk-back is on. toggleControlBar ignores taps on the video while it is set.
     */
    boolean audio_is_Open = false;
    /**
     * 1: the device talks and listens at once, so the voice stays on without push-to-talk.
     */
    int audioDeviceType;
    Runnable voiceStopTask = new MuteOnStartTask(this);

    /**
     * Builds a seven-byte message whose last two bytes are cmd and channel, each cast to byte so
     * that only the low 8 bits are kept. The message is sent with this device's id and password.
     */
    void setAlarmPresetMotorPos(int cmd, int channel) {
        byte[] res = new byte[]{'Z', 0, 1, 2, 0, (byte) cmd,
                (byte) channel};
        P2PHandler.getInstance().sMesgSetAlarmPresetMotorPos(callId, password, res);
    }

    /**
     * Shows the link icon of a defence channel and records which channel each preset slot is bound
     * to. A channel outside 0..4 is ignored, icons and map alike. For example, with presetLinks
     * {2=1}, a call with type 2 and channel 3 hides icon 1, shows icon 3 and leaves {2=3}.
     * Repeating the same pair changes nothing but the visibility.
     */
    void showPresetLink(int type, int channel, String msg) {
        if (channel == 0 || channel == 1 || channel == 2 || channel == 3
                || channel == 4) {
            presetLinkIcons.get(channel).setVisibility(View.VISIBLE);

            // Only a SET_ALARM_PRESET reply gives user feedback. A toast is shown once the
            // preference showBindTip holds "showed"; before that, the tip dialog is shown with
            // BindTipListener.
            if (msg.equals("com.bw.SET_ALARM_PRESET")) {
                String isFirst = PreferenceUtils.getInstance().getString(
                        "showBindTip");
                if (isFirst != null && isFirst.equals("showed")) {
                    ToastUtils.show(context, R.string.bind_area_success, 1);
                } else {
                    DialogHelper dialogHelper = new DialogHelper(context,
                            context.getResources().getString(R.string.bind_area_tip_title1),
                            context.getResources().getString(R.string.bind_area_tip_content),
                            context.getResources().getString(R.string.okay),
                            context.getResources().getString(R.string.bind_area_tip_cancel));
                    dialogHelper.setActionListener(new BindTipListener(this));
                    dialogHelper.showNormalDialog();
                }
            }
            if (presetLinks.containsKey(type)) {
                //切换时，根据 type（preset 0-4）和channel 去将旧的置灰，
                //如果重复选择同一个，就不变

                //值不同，就消除值
                if (!presetLinks.get(type).equals(channel)) {
                    presetLinkIcons.get(presetLinks.get(type))
                            .setVisibility(View.GONE);
                }
            }
            // 替换旧的报警布防
            presetLinks.put(type, channel);

        }

    }

    /**
     * Loads the image file into the thumbnail of slot index, using the view's current width and
     * height as the target size. An index outside 0..4 does nothing.
     */
    private void setPresetImage(int index, String imgName) {
        if (index == 0) {
            preset0.setImageBitmap(BitmapUtils.loadBitmap(imgName,
                    preset0.getWidth(), preset0.getHeight()));

        }

        if (index == 1) {
            preset1.setImageBitmap(BitmapUtils.loadBitmap(imgName,
                    preset1.getWidth(), preset1.getHeight()));
        }

        if (index == 2) {
            preset2.setImageBitmap(BitmapUtils.loadBitmap(imgName,
                    preset2.getWidth(), preset2.getHeight()));
        }

        if (index == 3) {
            preset3.setImageBitmap(BitmapUtils.loadBitmap(imgName,
                    preset3.getWidth(), preset3.getHeight()));
        }

        if (index == 4) {
            preset4.setImageBitmap(BitmapUtils.loadBitmap(imgName,
                    preset4.getWidth(), preset4.getHeight()));
        }

    }

    /**
     * Adds the current user to the device's alarm-receiver list, treating channel as the largest
     * list size allowed. If the user is already listed, nothing is sent. For example, with channel
     * 5 and three ids, a four-id array ending with the current user is sent; with five ids, only
     * the limit toast is shown.
     */
    void bindAlarmIds(int channel, String[] allBindId) {
        boolean isSet = true;

        for (String aAllBindId : allBindId) {
            if (NetworkState.currentUserId.equals(aAllBindId)) {
                isSet = false;
            }
        }

        if (isSet) {
            // Any list already at or above the limit is refused with a toast naming this device's
            // callId.
            if (allBindId.length >= channel) {
                ToastUtils.show(
                        context,
                        getString(R.string.device1) + "["
                                + callId + "]"
                                + getString(R.string.alarm_push_limit3),
                        2000);
            } else {
                String[] tmpId = new String[allBindId.length + 1];

                for (int i = 0; i < allBindId.length; i++) {
                    tmpId[i] = allBindId[i];

                }
                tmpId[tmpId.length - 1] = NetworkState.currentUserId;
                P2PHandler.getInstance().setBindAlarmId(callId,
                        password, tmpId.length, tmpId);

            }

        }

    }


    /**
     * 处理设置预置点的结果
     *
     * @param data
     */
    void handlePresetResult(final Intent data) {
        // Only operate 1 is handled; any other value leaves the UI and the database unchanged.
        int optype = data.getIntExtra("operate", 0);
        final int preset = data.getIntExtra("preset", 0);
        if (optype == 1) {

            String isFirst = PreferenceUtils.getInstance().getString(
                    "showPresetTip");
            // Without bwTag 1, the plain success toast is always shown. With bwTag 1, the dialog
            // offering preset linking is shown until the preference showPresetTip reads "showed".
            if (bwTag != 1) {
                ToastUtils.show(context,
                        R.string.setting_preset_success, 1);
            }else {
                if (isFirst != null && isFirst.equals("showed")) {
                    ToastUtils.show(context,
                            R.string.setting_preset_success, 1);
                } else {
                    DialogHelper mDialogHelper = new DialogHelper(context,
                            context.getResources().getString(R.string.preset_success),
                            context.getResources().getString(R.string.preset_success_tip),
                            context.getResources().getString(R.string.preset_success_ok),
                            context.getResources().getString(R.string.bind_area_tip_cancel));
                    mDialogHelper.setConfirmListener(new PresetLinkAction(this, preset));
                    mDialogHelper.setActionListener(new PresetTipDismissListener(this));
                    mDialogHelper.showNormalDialog();
                }
            }

            // 保存到数据库
            String imagePath = presetImagePath(preset);
            Preset mPreset = new Preset();
            mPreset.snapPath = imagePath;
            mPreset.presetNum = preset;
            mPreset.status = 1;
            mPreset.contactId = callId;
            mPreset.activeUser = NetworkState.currentUserId;
            // presetSet decides insert or update: the first success for a slot inserts and marks
            // it, and later successes rewrite the same row.
            if (presetSet[preset] == 0) {
                DeviceDao.insertPreset(context, mPreset);
                presetSet[preset] = 1;
            } else {
                DeviceDao.updatePreset(context, mPreset);
            }

        }
    }

    /**
     * @param view
     */
    private void stopRecording(View view) {

        // The flag is cleared and AV data reception is turned off before the result is checked. So
        // a failed stop, where stopRecoder returns 0, still leaves the state not-recording, but
        // the recording banner stays visible.
        if (isRecording) {
            isRecording = false;

            int isStop = MediaPlayer.getInstance().stopRecoder();
            P2PHandler.getInstance().setRecvAVDataEnable(false);
            if (isStop == 0) {
                ToastUtils.show(context, R.string.stop_record_error, 1000);
            } else {

                ToastUtils.show(context, R.string.stop_recording, 1000);
                rlRecording.setVisibility(View.GONE);
            }

        }

    }

    /**
     * getRecordFilePath returns "noSD" when there is no storage, and then only a toast is shown.
     * If startRecoder returns anything other than 1, isRecording stays false, and onClick checks
     * this flag to decide whether to switch the icon.
     */
    private void startRecording(String deviceId, View view) {
        String filePath = CommonUtils.getRecordFilePath(deviceId);
        if (filePath.equals("noSD")) {
            ToastUtils.show(context, R.string.sd_no_exist, 2000);
        } else {
            MediaPlayer.getInstance().setAVFilePath(filePath);
            if (MediaPlayer.getInstance().startRecoder() == 1) {
                P2PHandler.getInstance().setRecvAVDataEnable(true);
                isRecording = true;
                rlRecording.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * @param view
     * @param position
     */
    private void onPresetClick(View view, int position) {
        // Only slots 0..4 exist; other positions are ignored before any check.
        if (position < 0 || position > 4)
            return;
        // The same error checks as the defence button: 9996 gives a permission toast and 9999 a
        // password toast, and the menu does not open.
        if (errorCode == 9996) {
            ToastUtils.show(context, R.string.insufficient_permissions);
            return;
        }
        if (errorCode == 9999) {
            ToastUtils.show(context, R.string.password_error);
            return;
        }
        showPresetMenu(view, callId, position);
    }

    /**
     * 预置点按钮点击，点击后显示图片查看、设置、 预置点关联（共享码）
     *
     * @param view
     * @param tag
     * @param preset
     */
    private void showPresetMenu(View view, String tag, int preset) {
        // A new popup is built on each click, with the items added in the order look, set, link.
        // PresetMotorListener gets the slot number and the device id passed in as tag, and acts on
        // the chosen item.
        mPresetMenu = new ActionPopup(context);
        mPresetMenu.addActionItem(new ActionItem(context, R.drawable.ic_action_monitor_pressed,
                R.string.preset_look));

        mPresetMenu.addActionItem(new ActionItem(context, R.drawable.preset_set,
                R.string.preset_set));

        mPresetMenu.addActionItem(new ActionItem(context, R.drawable.ic_action_area_bind, R.string.preset_link));

        mPresetMenu.setOnActionItemClickListener(new PresetMotorListener(this, preset, tag));
        mPresetMenu.show(view);
    }

    /**
     * Replaces any alarm dialog with a new one for msg. When a previous helper exists, it is
     * dismissed if showing and the new dialog's confirm action is ShowAlertAction; on the very
     * first alarm it is ShowTipAction. The alarm id is stored afterwards in both cases.
     */
    void showAlarmDialog(String msg, String alarmId) {
        if (dialogHelper != null) {
            if (dialogHelper.isDialogShowing()) {
                dialogHelper.dismissDialog();
            }
            dialogHelper = new DialogHelper(context, getString(R.string.alarm_info), msg,
                    context.getResources().getString(R.string.check),
                    context.getResources().getString(R.string.ignore));
            dialogHelper.setConfirmListener(new ShowAlertAction(this, alarmId));
            dialogHelper.showNormalDialog();
        } else {
            dialogHelper = new DialogHelper(context, getString(R.string.alarm_info), msg,
                    context.getResources().getString(R.string.check),
                    context.getResources().getString(R.string.ignore));
            dialogHelper.setConfirmListener(new ShowTipAction(this, alarmId));
            dialogHelper.showNormalDialog();
        }
        this.alarmId = alarmId;
    }

    /**
     * Offers the defence-area picker for preset slot index only when defenceAreas is loaded and
     * some area is unset. Otherwise it shows a toast, or, when bwTag is 1, a yes/no dialog whose
     * confirm runs OpenSettingsAction.
     */
    void showDefenceAreaDialog(int index) {
        if (defenceAreas != null && hasUnsetDefenceArea()) {
            if (context != null) {
                new DefenceAreaDialog(context, defenceAreas, callId,
                        new PresetItemClickListener(this, index)).show();
            }
        } else if (bwTag != 1) {
            ToastUtils.show(context, R.string.not_setting_area, 1);
        } else {
            DialogHelper mDialogHelper = new DialogHelper(context,
                    context.getResources().getString(R.string.bind_area_tip_title),
                    context.getResources().getString(R.string.add_alarm_equipment_tip),
                    context.getResources().getString(R.string.yes),
                    context.getResources().getString(R.string.no));
            mDialogHelper.setConfirmListener(new OpenSettingsAction(this));
            mDialogHelper.showNormalDialog();
        }
    }

    void handleAlarm(String id) {
        Contact alarmContact = FriendManager.getInstance().getFriendById(id);
        // For a known contact, recording and the call are ended before DeviceConnectThread starts.
        // An unknown id asks for a password.
        if (alarmContact != null) {
            stopRecording(null);
            hangUpCall();
            new DeviceConnectThread(this, alarmContact).start();
        } else {
            if (dialogHelper != null && dialogHelper.isDialogShowing()) {
                dialogHelper.dismissDialog();
            }
            showCheckDialog(id);
        }
    }

    /**
     * Seven bytes with the slot number at index 3. Bytes 4..6 stay 0 from array creation. Sent
     * after a successful preset capture.
     */
    private void sendPresetMotorPos(int preset) {
        byte[] bytes = new byte[7];
        bytes[0] = 'W';
        bytes[1] = 0;
        bytes[2] = 1;
        bytes[3] = (byte) preset;
        P2PHandler.getInstance().sMesgPresetMotorPos(callId, password, bytes);
    }

    private String presetImagePath(int index) {
        // For example, callId "ABC" and index 2 give presetPath + "ABC/preset2.jpg". The same
        // path is used to save the database row and to reload the thumbnail.
        return AppPaths.presetPath + callId + "/preset" + index + ".jpg";
    }

    /**
     * Creates a fresh helper whose callback goes to MonitorFinishListener. onDestroy stops the
     * instance held in keepAliveHelper.
     */
    private void startKeepAlive() {
        keepAliveHelper = new KeepAliveHelper(context);

        keepAliveHelper.setListener(new MonitorFinishListener(this));

        keepAliveHelper.start();

    }

    /**
     * Binds the five thumbnails and the five link icons in slot order, so position n in
     * presetLinkIcons is the same slot as preset n. It then marks presetSet and loads the
     * thumbnails from the rows stored for callId. It needs context and callId set, which onCreate
     * does before initViews.
     */
    private void initPresetManager() {
        controlPreset = (LinearLayout) findViewById(R.id.control_preset);
        preset0 = (ImageView) findViewById(R.id.preset0);
        preset1 = (ImageView) findViewById(R.id.preset1);
        preset2 = (ImageView) findViewById(R.id.preset2);
        preset3 = (ImageView) findViewById(R.id.preset3);
        preset4 = (ImageView) findViewById(R.id.preset4);
        presetLinkIcons = new ArrayList<>();
        presetLinkIcons.add(findViewById(R.id.iv_link_preset0));
        presetLinkIcons.add(findViewById(R.id.iv_link_preset1));
        presetLinkIcons.add(findViewById(R.id.iv_link_preset2));
        presetLinkIcons.add(findViewById(R.id.iv_link_preset3));
        presetLinkIcons.add(findViewById(R.id.iv_link_preset4));
        preset0.setOnClickListener(this);
        preset1.setOnClickListener(this);
        preset2.setOnClickListener(this);
        preset3.setOnClickListener(this);
        preset4.setOnClickListener(this);
        imgMirror = (ImageView) findViewById(R.id.img_mirror);
        imgMirror.setOnClickListener(this);
        List<Preset> list = DeviceDao.findPresets(context,
                callId);
        // Entries with an empty snapPath count as unset. p.presetNum is used directly as an array
        // index, so stored indexes must be 0..4.
        for (int presetStat : presetSet) {
            presetStat = 0;
        }

        // A row whose image file is missing still marks its slot as set, but no thumbnail is
        // loaded for it.
        for (Preset p : list) {
            if (p != null) {

                if (p.snapPath.isEmpty()) {
                    presetSet[p.presetNum] = 0;
                    continue;
                }
                presetSet[p.presetNum] = 1;
                if (p.presetNum == 0) {
                    if (FileUtils.exists(p.snapPath)) {
                        preset0.setImageBitmap(BitmapUtils.loadBitmap(
                                p.snapPath, preset0.getWidth(),
                                preset0.getHeight()));
                    }
                }
                if (p.presetNum == 1) {
                    if (FileUtils.exists(p.snapPath)) {
                        preset1.setImageBitmap(BitmapUtils.loadBitmap(
                                p.snapPath, preset1.getWidth(),
                                preset1.getHeight()));
                    }
                }

                if (p.presetNum == 2) {
                    if (FileUtils.exists(p.snapPath)) {
                        preset2.setImageBitmap(BitmapUtils.loadBitmap(
                                p.snapPath, preset2.getWidth(),
                                preset2.getHeight()));
                    }
                }
                if (p.presetNum == 3) {
                    if (FileUtils.exists(p.snapPath)) {
                        preset3.setImageBitmap(BitmapUtils.loadBitmap(
                                p.snapPath, preset3.getWidth(),
                                preset3.getHeight()));
                    }
                }

                if (p.presetNum == 4) {
                    if (FileUtils.exists(p.snapPath)) {
                        preset4.setImageBitmap(BitmapUtils.loadBitmap(
                                p.snapPath, preset4.getWidth(),
                                preset4.getHeight()));
                    }
                }
            }
        }
    }


    /**
     * Sends one status query for each defence area whose status entry is not 1, with the area
     * index in byte 5. For example, status {1,0,1} sends a single query, for index 1.
     */
    final void requestPresetStatus() {
        int[] status = (int[]) defenceAreas.get(1);
        for (int i = 0; i < status.length; i++) {
            if (status[i] != 1) {
                byte[] bytes = new byte[]{'Y', 0, 1, 2, 0, (byte) i, 0};
                P2PHandler.getInstance().sMesgGetAlarmPresetMotorPos(callId,
                        password, bytes);
            }
        }
    }

    /**
     * Starts talk-back: it hides the quality bar, shows the voice indicator, unmutes and sets
     * audio_is_Open, which freezes toggleControlBar until talk-back ends.
     */
    private void startSendVoice() {
        hideTopBar();
        layoutVoiceState.setVisibility(View.VISIBLE);
        sendVoice.setBackgroundResource(R.drawable.ic_send_audio_p);
        setMute(false);
        audio_is_Open = true;
    }

    /**
     * UnlockDoorAction runs only when the user confirms.
     */
    private void showOpenDoorDialog() {
        DialogHelper dialogHelper = new DialogHelper(context,
                context.getResources().getString(R.string.open_door),
                context.getResources().getString(R.string.confirm_open_door),
                context.getResources().getString(R.string.yes),
                context.getResources().getString(R.string.no));

        dialogHelper.setConfirmListener(new UnlockDoorAction(this));
        dialogHelper.showNormalDialog();
    }

    /**
     * Returns true as soon as any status entry differs from 1. For example, {1,1,0} gives true,
     * {1,1} gives false, and an empty array gives false.
     */
    private boolean hasUnsetDefenceArea() {
        int[] status = (int[]) defenceAreas.get(1);
        boolean isEnabled = false;

        for (int aStatus : status) {
            if (aStatus != 1) {
                isEnabled = true;
            }
        }
        return isEnabled;
    }

    /**
     * Sends reverse value 1 and the inverted icon when isMirror is true, and 0 with the normal
     * icon otherwise.
     */
    private void toggleMirror() {
        if (isMirror) {
            P2PHandler.getInstance().setImageReverse(callId,
                    password, 1);
            imgMirror.setImageResource(R.drawable.morrir_inverted);

        } else {
            P2PHandler.getInstance().setImageReverse(callId,
                    password, 0);
            imgMirror.setImageResource(R.drawable.morrir);

        }
    }

    /**
     * pView must be assigned before initP2PView runs. setVideoModeColor reads context, so context
     * must be set before this method, as onCreate does.
     */
    public void initViews() {

        pView = (P2PView) findViewById(R.id.pView);

        initP2PView(P2PConnectManager.getPlatformType());

        setMute(true);

        openDoor = (ImageView) findViewById(R.id.open_door);
        screenshot = (ImageView) findViewById(R.id.screenshot);

        hangUp = (ImageView) findViewById(R.id.hungup);
        closeVoice = (ImageView) findViewById(R.id.close_voice);
        steeringWheel = (ImageView) findViewById(R.id.steering_wheel);

        controlBottom = (RelativeLayout) findViewById(R.id.control_bottom);
        controlTop = (LinearLayout) findViewById(R.id.control_top);

        layoutVoiceState = (LinearLayout) findViewById(R.id.layout_voice_state);
        sendVoice = (ImageView) findViewById(R.id.send_voice);
        voiceState = (ImageView) findViewById(R.id.voice_state);

        defenceState = (ImageView) findViewById(R.id.defence_state);
        record = (ImageView) findViewById(R.id.record);
        rlRecording = (RelativeLayout) findViewById(R.id.rl_recoding);

        videoModeHd = (TextView) findViewById(R.id.video_mode_hd);
        videoModeSd = (TextView) findViewById(R.id.video_mode_sd);
        videoModeLd = (TextView) findViewById(R.id.video_mode_ld);


        layoutSteeringWheel = (RelativeLayout) findViewById(R.id.layout_steering_wheel);
        topBtn = (Button) findViewById(R.id.top_btn);
        bottomBtn = (Button) findViewById(R.id.bottom_btn);
        leftBtn = (Button) findViewById(R.id.left_btn);
        rightBtn = (Button) findViewById(R.id.right_btn);
        chooseVideoFormat = (Button) findViewById(R.id.choose_video_format);

        tvOn1 = (RelativeLayout) findViewById(R.id.tv_on1);
        tvOn2 = (RelativeLayout) findViewById(R.id.tv_on2);
        tvOn3 = (RelativeLayout) findViewById(R.id.tv_on3);

        tvOff1 = (RelativeLayout) findViewById(R.id.tv_off1);
        tvOff2 = (RelativeLayout) findViewById(R.id.tv_off2);
        tvOff3 = (RelativeLayout) findViewById(R.id.tv_off3);

        layoutGpio = (LinearLayout) findViewById(R.id.layout_gpio);
        layoutTelescopic = (RelativeLayout) findViewById(R.id.layout_telescopic);
        layoutArrow = (RelativeLayout) findViewById(R.id.layout_arrow);
        imgArrow = (ImageView) findViewById(R.id.img_arrow);
        layoutGpio.getBackground().setAlpha(220);
        layoutArrow.getBackground().setAlpha(220);

        textNumber = (TextView) findViewById(R.id.text_number);
        textNumber.setText(getResources().getString(R.string.monitor_number)
                + " " + P2PConnectManager.getMonitorNumber());

        // For contactType 2 the stored quality setting is ignored and mode 6 (LD) is used.
        if (contactType == 2) {
            videoMode = 6;
        } else {
            videoMode = P2PConnectManager.getVideoMode();
        }

        // Door devices get the open-door button and a custom connect command sent right away;
        // hangUpCall sends the matching disconnect command.
        if (isSurpportOpenDoor) {// 门铃
            openDoor.setVisibility(View.VISIBLE);
            P2PHandler.getInstance().sendCustomCmd(callId, password,
                    "IPC1anerfa:connect");
        } else {

            openDoor.setVisibility(View.GONE);

        }
        setVideoModeColor(videoMode);
        // The HD choice is shown only for platform type 7.
        if (P2PConnectManager.getPlatformType() == 7) {
            videoModeHd.setVisibility(View.VISIBLE);
        } else {
            videoModeHd.setVisibility(View.GONE);

        }
        rlLamp = (RelativeLayout) findViewById(R.id.rl_lamp);
        tvLampControl = (TextView) findViewById(R.id.tv_lamp_control);
        progressBarLamp = (ProgressBar) findViewById(R.id.progressBar_lamp);
        rlLamp.setOnClickListener(this);

        // The voice indicator's drawable must be an AnimationDrawable for this cast. Its animation
        // is started from AnimationStartListener on the view's pre-draw callback.
        final AnimationDrawable drawable = (AnimationDrawable) voiceState
                .getDrawable();

        voiceState.getViewTreeObserver().addOnPreDrawListener(
                new AnimationStartListener(this, drawable));

        // Talk button wiring: hold-to-talk through the touch listener for most devices, and a
        // click toggle for contactType 5 and for door devices.
        if (contactType != 5 && !isSurpportOpenDoor) {
            sendVoice.setOnTouchListener(new PressToTalkTouchListener(this));
        } else if (contactType == 5 && !isSurpportOpenDoor) {
            sendVoice.setOnClickListener(this);
        } else if (isSurpportOpenDoor) {
            sendVoice.setOnClickListener(this);
            // The two clicks run the send_voice branch of onClick twice. The first click calls
            // startSendVoice; the second resets the icon, hides the indicator, schedules
            // voiceStopTask after 500 ms and leaves audio_is_Open false.
            sendVoice.performClick();
            sendVoice.performClick();
        }

        record.setOnClickListener(this);
        screenshot.setOnClickListener(this);
        hangUp.setOnClickListener(this);
        closeVoice.setOnClickListener(this);
        videoModeHd.setOnClickListener(this);
        videoModeSd.setOnClickListener(this);
        videoModeLd.setOnClickListener(this);
        steeringWheel.setOnClickListener(this);
        topBtn.setOnClickListener(this);
        bottomBtn.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        openDoor.setOnClickListener(this);
        tvOn1.setOnClickListener(this);
        tvOn2.setOnClickListener(this);
        tvOn3.setOnClickListener(this);
        tvOff1.setOnClickListener(this);
        tvOff2.setOnClickListener(this);
        tvOff3.setOnClickListener(this);
        layoutArrow.setOnClickListener(this);
        defenceState.setOnClickListener(this);

        chooseVideoFormat.setOnClickListener(this);

        // Called after the click listeners are set. It needs the preset views found here, and it
        // fills presetSet before any preset click can happen.
        initPresetManager();


        //隐藏远程布防和镜像功能
        if (connectType == 3) {
            chooseVideoFormat.setVisibility(View.VISIBLE);
            imgMirror.setVisibility(View.INVISIBLE);
            defenceState.setVisibility(View.INVISIBLE);
        } else {
            chooseVideoFormat.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Paints the chosen mode blue and the other two white, and sets the format button label.
     * Values other than 7, 5 and 6 change nothing.
     */
    public void setVideoModeColor(int videoMode) {
        if (videoMode == 7) {
            videoModeHd.setTextColor(context.getResources().getColor(
                    R.color.text_color_blue));
            videoModeSd.setTextColor(context.getResources().getColor(
                    R.color.text_color_white));
            videoModeLd.setTextColor(context.getResources().getColor(
                    R.color.text_color_white));
            chooseVideoFormat.setText(R.string.video_mode_hd);
        } else if (videoMode == 5) {
            videoModeHd.setTextColor(context.getResources().getColor(
                    R.color.text_color_white));
            videoModeSd.setTextColor(context.getResources().getColor(
                    R.color.text_color_blue));
            videoModeLd.setTextColor(context.getResources().getColor(
                    R.color.text_color_white));
            chooseVideoFormat.setText(R.string.video_mode_sd);
        } else if (videoMode == 6) {
            videoModeHd.setTextColor(context.getResources().getColor(
                    R.color.text_color_white));
            videoModeSd.setTextColor(context.getResources().getColor(
                    R.color.text_color_white));
            videoModeLd.setTextColor(context.getResources().getColor(
                    R.color.text_color_blue));
            chooseVideoFormat.setText(R.string.video_mode_ld);
        }
    }

    /**
     * Dismisses the password dialog and the alarm dialog, except the one given.
     */
    void hideDialogs(Dialog keep) {
        if (checkDialog != null && checkDialog != keep && checkDialog.isShowing()) {
            checkDialog.dismiss();
        }
        if (dialogHelper != null && dialogHelper.isDialogShowing()) {
            dialogHelper.dismissDialog();
        }
    }

    /**
     * The title is the check string and msg is the dialog's second text. The dialog is kept in
     * checkDialog so that hideDialogs can close it.
     */
    void showCheckDialog(String msg) {
        checkDialog = new PasswordInputDialog(context, CommonUtils.getString(R.string.check),
                msg, inputListener);
        checkDialog.show();
    }

    /**
     * The receiver handles reject, monitor-count and resolution changes, screen-off, GPIO, lamp,
     * defence, mirror, preset and bind-id replies. receiverRegistered lets onDestroy unregister it
     * exactly once.
     */
    public void registerP2PReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bw.P2P_REJECT");
        intentFilter
                .addAction("com.bw.P2P_MONITOR_NUMBER_CHANGE");
        intentFilter
                .addAction("com.bw.P2P_RESOLUTION_CHANGE");
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter
                .addAction("com.bw.RET_CUSTOM_CMD_DISCONNECT");

        intentFilter
                .addAction("com.bw.RET_DEVICE_NOT_SUPPORT");
        intentFilter.addAction("com.bw.RET_SET_GPIO");
        intentFilter.addAction("com.bw.RET_GET_AUDIO_DEVICE_TYPE");
        intentFilter.addAction("com.bw.RET_GET_DEFENCE_AREA");
        intentFilter
                .addAction("com.bw.ACK_RET_GET_DEFENCE_AREA");
        intentFilter
                .addAction("com.bw.ACK_RET_GET_NPC_SETTINGS");

        intentFilter.addAction("com.bw.RET_GET_REMOTE_DEFENCE");
        intentFilter
                .addAction("com.bw.ACK_RET_CHECK_PASSWORD");
        intentFilter.addAction("com.bw.SET_LAMP_STATUS");
        intentFilter.addAction("com.bw.GET_LAMP_STATUS");
        intentFilter
                .addAction("com.bw.ACK_SET_LAMP_STATUS");
        intentFilter.addAction("com.bw.MONITOR_NEWDEVICEALARMING");
        intentFilter.addAction("com.bw.RET_GET_IMAGE_REVERSE");
        intentFilter.addAction("com.bw.ACK_VRET_SET_IMAGEREVERSE");

        intentFilter.addAction("com.bw.ACK_PRESET_ERROR");
        intentFilter.addAction("com.bw.ACK_PRESET_SUCCESS");
        intentFilter.addAction("com.bw.GET_ALARM_PRESET_STATUS");
        intentFilter.addAction("com.bw.SET_ALARM_PRESET");
        intentFilter.addAction("com.bw.RET_GET_BIND_ALARM_ID");
        intentFilter.addAction("com.bw.RTSP_MSG");

        context.registerReceiver(p2pReceiver, intentFilter);
        receiverRegistered = true;
    }

    /**
     * Taps on the video toggle the bottom bar and the preset strip with 100 ms fades, except while
     * talk-back is on. On hide, only the fade starts here and AnimationStateListener is attached;
     * the pad and the telescopic layout are hidden at once, and steeringVisible goes back to true
     * to match the hidden pad.
     */
    public void toggleControlBar() {
        if (!audio_is_Open) {
            if (controlBottom.getVisibility() == View.VISIBLE) {
                controlsVisible = false;
                Animation mAnimation = AnimationUtils.loadAnimation(this,
                        android.R.anim.fade_out);
                mAnimation.setDuration(100L);
                controlBottom.startAnimation(mAnimation);
                controlPreset.startAnimation(mAnimation);
                mAnimation.setAnimationListener(new AnimationStateListener(this));
                layoutSteeringWheel.setVisibility(View.GONE);
                layoutTelescopic.setVisibility(View.GONE);
                steeringVisible = true;

            } else {
                controlsVisible = true;
                controlBottom.setVisibility(View.VISIBLE);
                controlPreset.setVisibility(View.VISIBLE);
                layoutTelescopic.setVisibility(View.VISIBLE);

                Animation mAnimation = AnimationUtils.loadAnimation(this,
                        android.R.anim.fade_in);
                mAnimation.setDuration(100L);
                controlBottom.startAnimation(mAnimation);
                controlPreset.startAnimation(mAnimation);
                mAnimation.setAnimationListener(new ClickLockAnimListener(this));
            }
        }
    }

    /**
     * Hide starts the fade and then sets GONE; show sets VISIBLE first so that the fade-in is
     * drawn.
     */
    public void toggleTopBar() {
        if (controlTop.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this,
                    android.R.anim.fade_out);
            animation.setDuration(100L);
            controlTop.startAnimation(animation);
            controlTop.setVisibility(View.GONE);
            topBarVisible = false;
        } else {
            Animation animation = AnimationUtils.loadAnimation(this,
                    android.R.anim.fade_in);
            animation.setDuration(100L);
            controlTop.setVisibility(View.VISIBLE);
            controlTop.startAnimation(animation);
            topBarVisible = true;
        }
    }

    /**
     * Volume keys move currentVolume by one within 0..maxVolume and update the speaker icon.
     * Reaching 0 mutes, and any nonzero value unmutes. For example, with maxVolume 15 and
     * currentVolume 15, a press of up keeps 15. These keys return false without calling super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            currentVolume += 1;
            if (currentVolume > maxVolume) {
                currentVolume = maxVolume;
            }
            if (currentVolume != 0) {
                muted = false;
                closeVoice.setBackgroundResource(R.drawable.m_voice_on);
            }
            return false;
        } else if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            currentVolume -= 1;
            if (currentVolume < 0) {
                currentVolume = 0;
            }
            if (currentVolume == 0) {
                muted = true;
                closeVoice.setBackgroundResource(R.drawable.m_voice_off);
            }
            return false;
        } else {
            return super.dispatchKeyEvent(event);
        }

    }

    /**
     * Unlike toggleTopBar, this only hides the bar and does nothing when it is already hidden.
     */
    public void hideTopBar() {
        if (controlTop.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this,
                    android.R.anim.fade_out);
            animation.setDuration(100L);
            controlTop.startAnimation(animation);
            controlTop.setVisibility(View.GONE);
            topBarVisible = false;
        }
    }

    /**
     * Restores the lamp label and re-enables the lamp button that showLampBusy disabled.
     */
    public void showLampIdle() {
        progressBarLamp.setVisibility(View.GONE);
        tvLampControl.setVisibility(View.VISIBLE);
        rlLamp.setEnabled(true);
    }

    /**
     * Disables the lamp button while a request is pending, so a second tap cannot send another one
     * until showLampIdle runs.
     */
    public void showLampBusy() {
        progressBarLamp.setVisibility(View.VISIBLE);
        tvLampControl.setVisibility(View.GONE);
        rlLamp.setEnabled(false);
    }

    /**
     * The landscape lock is requested before super.onCreate, so that the activity starts in that
     * orientation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //强制为横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        // Paired with setMonitorOnline(false) in onDestroy. The call id and the monitored device
        // id set below are reset there too.
        P2PConnectManager.setMonitorOnline(true);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.p2p_monitor);

        // Missing extras fall back to -1 for the integers, false for the door flag and null for
        // the strings.
        type = getIntent().getIntExtra("type", -1);
        contactType = getIntent().getIntExtra("contactType", -1);
        connectType = getIntent().getIntExtra("connectType", -1);
        callId = getIntent().getStringExtra("callId");
        password = getIntent().getStringExtra("password");
        isSurpportOpenDoor = getIntent().getBooleanExtra(
                "isSurpportOpenDoor", false);
        Object ocontact = getIntent().getSerializableExtra("contact");

        if (ocontact != null && ocontact != "") {
            contact = (Contact) ocontact;
        }
        bwTag = getIntent().getIntExtra("bwTag", -1);
        // context must be set here, before initViews and registerP2PReceiver, which both use it.
        context = this;

        P2PConnectManager.setCallId(callId);
        P2PSettingListener.setMonitorDeviceId(callId);
        CommonUtils.init();


        initViews();
        registerP2PReceiver();

        // The password check goes out right after the receiver is registered, so that its reply
        // can be received.
        P2PHandler.getInstance().checkPassword(callId, password);

        startKeepAlive();
        if (audioManager == null)
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // The current music volume is saved before it is set to 0 at the end of this method;
        // onDestroy restores it.
        currentVolume = this.audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        //获取npc设置
        P2PHandler.getInstance().getNpcSettings(callId, password);
        P2PHandler.getInstance().getDefenceArea(callId, password);

        // The first automatic screen capture runs 2 s after start, unless hangUpCall removes it
        // first.
        runnable = new CaptureScreenTask(this);

        handler.postDelayed(runnable, 2000L);

        muted = true;
        closeVoice.setBackgroundResource(R.drawable.m_voice_off);
        if (audioManager != null) {
            audioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC, 0, 0);
        }
    }

    /**
     * Restores the saved volume, unregisters the receiver and stops the keep-alive helper. It
     * clears the online flag, the call id ("0") and the monitored device id that onCreate set. It
     * then opens TestMainActivity when the inherited activity_stack has no entry under key 1, and
     * broadcasts a refresh action.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (audioManager != null) {
            audioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC, currentVolume, 0);
        }
        if (receiverRegistered) {
            context.unregisterReceiver(p2pReceiver);
            receiverRegistered = false;
        }


        if (null != keepAliveHelper)
            keepAliveHelper.stop();
        P2PConnectManager.setMonitorOnline(false);
        P2PConnectManager.setCallId("0");
        P2PSettingListener.setMonitorDeviceId("");

        if (!activity_stack.containsKey(1)) {
            Intent intent = new Intent(this, TestMainActivity.class);
            startActivity(intent);
        }
        Intent it = new Intent();
        it.setAction("com.bw.refresh.contants");
        context.sendBroadcast(it);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.screenshot:
                // A capture id of -1 marks a user screenshot, and onCaptureScreenResult answers it
                // with a toast.
                captureScreen("/bw/screenshot/" + callId, -1);
                break;
            case R.id.record:

                // Stopping is refused until 10000 ms after the start attempt. For example, with
                // recordTime at 1000 and the current time at 9000, the gap is 8000 ms, so a toast
                // is shown and recording continues.
                if (isRecording) {
                    if (System.currentTimeMillis() - recordTime < 10000) {

                        ToastUtils.show(context, R.string.record_limit, 1);
                        return;

                    }

                    stopRecording(v);

                    record.setImageResource(R.drawable.draw_record);

                } else {
                    // recordTime is stamped before the start attempt, and the icon changes only if
                    // startRecording set isRecording.
                    recordTime = System.currentTimeMillis();
                    startRecording(callId, v);
                    if (isRecording) {
                        record.setImageResource(R.drawable.draw_recording);
                    }

                }
                break;
            case R.id.hungup:

                stopRecording(v);
                hangUpCall();

                break;
            case R.id.steering_wheel:

                // steeringVisible true means the pad is hidden, so this branch order shows the pad
                // when the flag is true.
                if (!steeringVisible) {
                    steeringVisible = true;
                    layoutSteeringWheel.setVisibility(View.GONE);
                } else {
                    steeringVisible = false;

                    layoutSteeringWheel.setVisibility(View.VISIBLE);

                }

                break;
            case R.id.close_voice:
                if (muted) {
                    muted = false;
                    closeVoice.setBackgroundResource(R.drawable.m_voice_on);
                    // Unmuting from volume 0 raises it to 1, so that the speaker is audible;
                    // muting sets the stream to 0 but keeps currentVolume for the next unmute.
                    if (currentVolume == 0) {
                        currentVolume = 1;
                    }
                    if (audioManager != null) {
                        audioManager.setStreamVolume(
                                AudioManager.STREAM_MUSIC, currentVolume, 0);
                    }
                } else {
                    muted = true;
                    closeVoice.setBackgroundResource(R.drawable.m_voice_off);
                    if (audioManager != null) {
                        audioManager.setStreamVolume(
                                AudioManager.STREAM_MUSIC, 0, 0);
                    }
                }
                break;
            case R.id.send_voice:
                if (!audio_is_Open) {
                    startSendVoice();
                } else {
                    sendVoice.setBackgroundResource(R.drawable.ic_send_audio);
                    layoutVoiceState.setVisibility(View.GONE);
                    // Audio is not muted at once: voiceStopTask runs on the static presetHandler
                    // 500 ms later.
                    presetHandler.postDelayed(voiceStopTask, 500L);
                    audio_is_Open = false;
                }
                break;
            case R.id.preset0:
                onPresetClick(v, 0);
                break;
            case R.id.preset1:
                onPresetClick(v, 1);
                break;
            case R.id.preset2:
                onPresetClick(v, 2);
                break;
            case R.id.preset3:
                onPresetClick(v, 3);
                break;
            case R.id.preset4:
                onPresetClick(v, 4);
                break;
            case R.id.tv_on1:
                // Each GPIO button sends a fixed pair of arguments with this device's id and
                // password; the reply arrives as RET_SET_GPIO.
                P2PHandler.getInstance().setGPIO(callId, password, 0, 0);
                break;
            case R.id.tv_off1:
                P2PHandler.getInstance().setGPIO(callId, password, 0, 1);
                break;
            case R.id.tv_on2:
                P2PHandler.getInstance().setGPIO(callId, password, 0, 2);
                break;
            case R.id.tv_off2:
                P2PHandler.getInstance().setGPIO(callId, password, 0, 3);
                break;
            case R.id.tv_on3:
                P2PHandler.getInstance().setGPIO(callId, password, 0, 4);
                break;
            case R.id.tv_off3:
                P2PHandler.getInstance().setGPIO(callId, password, 2, 6);
                break;
            case R.id.layout_arrow:
                if (!leftArrowOpen) {

                    layoutGpio.setVisibility(View.VISIBLE);
                    imgArrow.setBackgroundResource(R.drawable.b_left);
                    leftArrowOpen = true;
                } else {
                    layoutGpio.setVisibility(View.GONE);
                    imgArrow.setBackgroundResource(R.drawable.b_right);
                    leftArrowOpen = false;
                }
                break;
            case R.id.video_mode_hd:
                // The mode is sent only when it changes, but the quality bar closes in every case.
                if (videoMode != 7) {
                    videoMode = 7;
                    P2PHandler.getInstance().setVideoMode(7);
                    setVideoModeColor(videoMode);
                }
                hideTopBar();
                break;
            case R.id.video_mode_sd:
                if (videoMode != 5) {
                    videoMode = 5;
                    P2PHandler.getInstance().setVideoMode(5);
                    setVideoModeColor(videoMode);

                }
                hideTopBar();
                break;
            case R.id.video_mode_ld:
                if (videoMode != 6) {
                    videoMode = 6;
                    P2PHandler.getInstance().setVideoMode(6);
                    setVideoModeColor(videoMode);

                }
                hideTopBar();
                break;
            case R.id.choose_video_format:
                toggleTopBar();
                break;
            case R.id.img_mirror:
                toggleMirror();
                break;
            case R.id.open_door:
                showOpenDoorDialog();
                break;
            case R.id.defence_state:
                // Same error checks as a preset click: 9996 and 9999 block the toggle.
                if (errorCode == 9996) {
                    ToastUtils.show(context, R.string.insufficient_permissions);
                    return;
                }
                if (errorCode == 9999) {
                    ToastUtils.show(context, R.string.password_error);
                    return;
                }
                // The icon and flag are switched right after sending, without waiting for a reply.
                // Turning defence on also requests the bind-id list.
                if (defenceOn) {
                    defenceOn = !defenceOn;
                    P2PHandler.getInstance().setRemoteDefence(callId,
                            password, 0);
                    defenceState
                            .setImageResource(R.drawable.draw_alarm_disable);
                } else {
                    defenceOn = !defenceOn;
                    P2PHandler.getInstance().setRemoteDefence(callId,
                            password, 1);
                    P2PHandler.getInstance().getBindAlarmId(callId, password);
                    defenceState.setImageResource(R.drawable.draw_alarm_enable);
                }
                break;
            case R.id.top_btn:
                P2PHandler.getInstance().sendCtlCmd(ctlSpeed, 2);
                break;
            case R.id.bottom_btn:
                P2PHandler.getInstance().sendCtlCmd(ctlSpeed, 3);
                break;
            case R.id.left_btn:
                P2PHandler.getInstance().sendCtlCmd(ctlSpeed, 0);
                break;

            case R.id.right_btn:
                P2PHandler.getInstance().sendCtlCmd(ctlSpeed, 1);
                break;
            case R.id.rl_lamp:
                // The button stays disabled until showLampIdle runs; the requested value is the
                // opposite of lampStatus.
                showLampBusy();
                if (lampStatus != 0) {
                    lampTarget = 0;
                    P2PHandler.getInstance().vsetLampStatus(callId, password,
                            lampTarget);
                } else {
                    lampTarget = 1;
                    P2PHandler.getInstance().vsetLampStatus(callId, password,
                            lampTarget);
                }
                break;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        }
        // The message is posted for every configuration change, whatever the orientation.
        delayHandler.sendEmptyMessageDelayed(0, 500L);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {

        // Back ends the call through the same guarded hangUpCall as the hang-up button.
        hangUpCall();

    }

    @Override
    public void onHomePressed() {
        super.onHomePressed();
        // Leaving with home ends the call too, after the base class handles the press.
        hangUpCall();

    }

    @Override
    protected void onP2PViewSingleTap() {

        // A single tap on the video shows or hides the control bars.
        toggleControlBar();
    }


    @Override
    public int getActivityInfo_2() {
        return 35;
    }

    /**
     * Back needs two presses within 3000 ms. For example, a press at 0 s shows the toast, a press
     * at 2 s hangs up, and a press at 5 s only shows the toast again. Back key-down is consumed
     * either way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (System.currentTimeMillis() - lastBackPress > 3000) {
                        ToastUtils.show(context, R.string.press_again_monitor);
                        lastBackPress = System.currentTimeMillis();
                    }else {
                        hangUpCall();
                    }
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Runs once per activity: it drops the pending capture task, rejects the P2P call, publishes
     * the hung-up status and, for door devices, sends the disconnect command before finish.
     */
    public void hangUpCall() {
        if (!hangUpDone) {
            hangUpDone = true;
            if (runnable != null) {
                handler.removeCallbacks(runnable);
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            P2PHandler.getInstance().reject();
            P2PConnectManager.setStatusMessage(getString(R.string.hungup));
            if (isSurpportOpenDoor) {
                P2PHandler.getInstance().sendCustomCmd(callId, password,
                        "IPC1anerfa:disconnect");
            }
            finish();
        }
    }

    @Override
    protected void onExit() {
        MyApp.instance.cancelDownloadNotification();
    }

    @Override
    protected void onGoFront() {
        MyApp.instance.cancelDownloadNotification();
    }

    @Override
    protected void onGoBack() {
        MyApp.instance.refreshDefence();
    }

    /**
     * The id tells the requests apart: 11 is ignored, -1 is a user screenshot answered with a
     * toast, and any other id is a preset slot. A successful preset capture resets the retry
     * count, loads the thumbnail from presetImagePath and sends the slot's motor position.
     */
    @Override
    protected void onCaptureScreenResult(boolean success, int id) {
        String methodName = "MonitorActivity";
        LogUtils.write(methodName + "====截图完成：" + success + "======" + id);
        if (id == 11) {
        } else if (id == -1) {
            if (success) {

                ToastUtils.show(context, R.string.capture_success, 1);
            } else {

                ToastUtils.show(context, R.string.capture_failed, 1);
            }
        } else {//设置界面预置点抓图


            if (success) {
                capturing = false;
                captureFailCount.set(0);

                setPresetImage(id, presetImagePath(id));
                sendPresetMotorPos(id);
            } else {
                // A failed preset capture is retried until the counter reaches 2. For example,
                // attempt 1 fails and the count becomes 1, attempt 2 fails and it becomes 2, and
                // attempt 3 fails, so the fail toast is shown and the counter is reset: three
                // attempts in all.
                if(captureFailCount.get()==2){
                    captureFailCount.getAndSet(0);
                    capturing=false;
                    LogUtils.write(methodName+"抓图尝试3次失败======");
                    ToastUtils.show(context, R.string.setting_preset_fail,1 );
                }else{
                    captureScreen("/bw/preset/" + callId, id);
                    captureFailCount.incrementAndGet();
                }
            }
        }
    }
}
