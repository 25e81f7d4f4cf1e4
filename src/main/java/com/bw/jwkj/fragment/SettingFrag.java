/*
 * Settings screen that shows the current user id and network type and routes taps on its rows to
 * other activities, broadcasts or an update check. onCreateView builds the views, registers a
 * receiver for system-message and network-type-change broadcasts, then sets the unread badge from
 * the stored system messages. The check-update row opens a loading dialog and starts a check
 * through BDAutoUpdateSDK, whose listener gets this fragment. A SettingHandler and the cancel
 * listener also hold the fragment. The logout and exit rows only send broadcasts, and the
 * receivers of those broadcasts decide what happens.
 */
package com.bw.jwkj.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.bw.jwkj.activity.AccountInfoActivity;
import com.bw.jwkj.activity.AlarmSetActivity;
import com.bw.jwkj.activity.HelpActivity;
import com.bw.jwkj.activity.QRcodeActivity;
import com.bw.jwkj.activity.SettingSystemActivity;
import com.bw.jwkj.activity.SysMsgActivity;
import com.bw.jwkj.activity.TestAboutActivity;
import com.bw.jwkj.db.DeviceDao;
import com.bw.jwkj.db.SysMessage;
import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.global.NetworkType;
import com.bw.jwkj.widget.DialogHelper;
import com.ipc.jsj.R;

import java.util.List;

/**
 * The Class SettingFrag.
 */
public class SettingFrag extends AbsFragment implements
        View.OnClickListener {

    /**
     * The sys msg notify image.
     */
    ImageView sysMsgNotifyImage, networkTypeImage;

    /**
     * The logout layout.
     */
    private RelativeLayout logoutLayout, exitLayout, aboutLayout, accountLayout,
            systemLayout, messageLayout;

    /**
     * The qr code layout.
     */
    private RelativeLayout qrCodeLayout;

    /**
     * The M rl alarm set.
     */
    private RelativeLayout mRlAlarmSet;

    /**
     * The mail text.
     */
    private TextView mailText;

    /**
     * The handler.
     */
    private Handler handler;

    /**
     * The update dialog.
     */
    DialogHelper updateDialog;

    /**
     * The help layout.
     */
    private RelativeLayout helpLayout;

    /**
     * The center layout.
     */
    private RelativeLayout centerLayout = null;

    /**
     * The receiver registered.
     */
    boolean receiverRegistered = false;

    /**
     * The updating.
     */
    boolean updating = false;

    /**
     * The receiver.
     */
    BroadcastReceiver receiver = new SettingReceiver(
            this);

    /**
     * Register receiver.
     */
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bw.RECEIVE_SYS_MSG");
        filter.addAction("com.bw.NET_WORK_TYPE_CHANGE");
        // The flag is set only after registerReceiver returns, so onDestroy unregisters only a
        // registration that was made.
        context.registerReceiver(receiver, filter);
        receiverRegistered = true;
    }

    /**
     * Inits the views.
     *
     * @param view the view
     */
    public void initViews(View view) {
        View title = view.findViewById(R.id.il_title);
        View left = title.findViewById(R.id.left);
        View right = title.findViewById(R.id.right);
        // The right title button is hidden but still gets the shared click listener.
        right.setVisibility(View.INVISIBLE);
        TextView titleText = (TextView) title.findViewById(R.id.title);
        titleText.setText(context.getString(R.string.set));
        left.setOnClickListener(clickListener);
        right.setOnClickListener(clickListener);
        centerLayout = ((RelativeLayout) view.findViewById(R.id.center_t));
        mailText = ((TextView) view.findViewById(R.id.mailAdr));
        // For the user id 517400 a fixed string resource is shown; any other id is shown as-is.
        if (NetworkState.currentUserId.equals("517400")) {
            mailText.setText(R.string.no_name);
        } else {
            mailText.setText(String.valueOf(NetworkState.currentUserId));
        }

        logoutLayout = (RelativeLayout) view.findViewById(R.id.logout_layout);
        accountLayout = (RelativeLayout) view.findViewById(R.id.account_set);
        systemLayout = (RelativeLayout) view.findViewById(R.id.system_set);
        exitLayout = (RelativeLayout) view.findViewById(R.id.exit_layout);
        aboutLayout = (RelativeLayout) view.findViewById(R.id.center_about);
        helpLayout = (RelativeLayout) view.findViewById(R.id.center_help);
        messageLayout = (RelativeLayout) view
                .findViewById(R.id.system_message);
        qrCodeLayout = (RelativeLayout) view.findViewById(R.id.qr_code_layout);
        mRlAlarmSet = (RelativeLayout) view.findViewById(R.id.alarm_set_btn);
        sysMsgNotifyImage = (ImageView) view
                .findViewById(R.id.sysMsg_notify_img);
        networkTypeImage = (ImageView) view.findViewById(R.id.network_type);
        // Any network type other than NETWORK_WIFI shows the 3G icon. The icon is set once here,
        // and a later type change arrives through the receiver.
        if (NetworkState.networkType == NetworkType.NETWORK_WIFI) {
            networkTypeImage.setImageResource(R.drawable.wifi);
        } else {
            networkTypeImage.setImageResource(R.drawable.net_3g);
        }
        helpLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        exitLayout.setOnClickListener(this);
        systemLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        centerLayout.setOnClickListener(this);
        qrCodeLayout.setOnClickListener(this);
        mRlAlarmSet.setOnClickListener(this);
        // The handler is built with this fragment and replaced each time the views are rebuilt.
        handler = new SettingHandler(this);
        // For the same 517400 id the account row is removed, and the system row takes the item
        // selector background.
        if (NetworkState.currentUserId.equals("517400")) {
            accountLayout.setVisibility(View.GONE);
            systemLayout.setBackgroundResource(R.drawable.selector_setting_item);
        }
    }

    /**
     * Refresh sys msg notify.
     */
    public void refreshSysMsgNotify() {
        boolean hasUnreadMsg = false;
        // Messages are looked up by the current user id read from the shared NetworkState.
        List<SysMessage> messages = DeviceDao.findSysMessages(
                context, NetworkState.currentUserId);
        // Each message with msgState 0 sets the flag. There is no early exit, so every message is
        // read even after a match.
        for (SysMessage sysMessage : messages) {
            if (sysMessage.msgState == 0) {
                hasUnreadMsg = true;
            }
        }
        // When no message has msgState 0, including when none are found, the badge is hidden.
        if (hasUnreadMsg) {
            sysMsgNotifyImage.setVisibility(View.VISIBLE);
        } else
            sysMsgNotifyImage.setVisibility(View.GONE);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_set:
                Intent intent = new Intent();
                intent.setClass(context, AccountInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.system_set:
                Intent intentSystem = new Intent();
                intentSystem.setClass(context, SettingSystemActivity.class);
                startActivity(intentSystem);
                break;
            case R.id.center_help:
                Intent helpIntent = new Intent(context, HelpActivity.class);
                context.startActivity(helpIntent);
                break;
            case R.id.center_about:
                Intent aboutIntent = new Intent(context, TestAboutActivity.class);
                context.startActivity(aboutIntent);
                break;
            case R.id.center_t:
                // A new update dialog is made only when none exists or the last one is closed, so
                // repeated taps while it shows do nothing.
                if (updateDialog == null || !updateDialog.isDialogShowing()) {
                    updateDialog = new DialogHelper(context);
                    updateDialog.setCancelListener(new SettingCancelListener(this));

                    updateDialog.setTitle(context.getResources().getString(
                            R.string.check_update));
                    // The title loading state stays up until one of the listeners closes it. Taps
                    // outside the dialog are ignored so the check is not left without its dialog.
                    updateDialog.showTitleLoading();
                    updateDialog.setCanceledOnTouchOutside(false);
                    // Reset before each check so state from an earlier check does not carry over
                    // into SettingUpdateCheckListener.
                    updating = false;
                    BDAutoUpdateSDK.uiUpdateAction(context,
                            new SettingUpdateCheckListener(this));
                }
                break;
            case R.id.system_message:
                Intent sysMsgIntent = new Intent(context, SysMsgActivity.class);
                startActivity(sysMsgIntent);
                break;
            case R.id.qr_code_layout:
                Intent qrCodeIntent = new Intent(context, QRcodeActivity.class);
                context.startActivity(qrCodeIntent);
                break;
            // Logout and exit send broadcasts only; this fragment does nothing more for them.
            case R.id.logout_layout:
                Intent intentSwitchUser = new Intent();
                intentSwitchUser.setAction("com.bw.ACTION_SWITCH_USER");
                context.sendBroadcast(intentSwitchUser);
                break;

            case R.id.exit_layout:
                Intent intentExit = new Intent();
                intentExit.setAction("com.bw.ACTION_EXIT");
                context.sendBroadcast(intentExit);
                break;
            case R.id.alarm_set_btn:
                // This case has no break of its own and falls into default, which also just
                // breaks.
                startActivity(new Intent(context, AlarmSetActivity.class));
            default:
                break;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views come first, because the receiver and refreshSysMsgNotify use the badge image set
        // up in initViews.
        View view = inflater.inflate(R.layout.fragment_setting, container,
                false);
        initViews(view);
        registerReceiver();
        refreshSysMsgNotify();
        return view;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is cleared before unregistering, so a second pass skips the unregister call.
        if (receiverRegistered) {
            receiverRegistered = false;
            context.unregisterReceiver(receiver);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
    }

}
