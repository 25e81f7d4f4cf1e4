/*
 * Runs the waiting step of adding a device by radar: the Wi-Fi name, password and type from the
 * starting intent are sent over and over through a SmartLinkSender. A Timer posts a message to the
 * main-thread handler every SEND_INTERVAL, and a stop runnable is posted for SEND_TIME. The flags
 * succeeded and finished are shared by the device callback, the stop path and onDestroy, so each
 * outcome is handled at most once. Either path broadcasts its result and closes the screen.
 */
package com.bw.jwkj.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;
import com.smartlink.SmartLinkSender;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Waiting page of the radar add: sends the Wi-Fi name and password once a second through the
 * smart-link sender until a device reports that it took them, or until the sending time is over.
 * The outcome is broadcast as com.bw.RADAR_SET_WIFI_SUCCESS (with SETTING_WIFI_SUCCESS) or
 * com.bw.RADAR_SET_WIFI_FAILED.
 */
public class AddWaitActicity extends BaseActivity implements View.OnClickListener {
    // 发包总时长
    static final long SEND_TIME = 60 * 1000;
    // 发包间隔
    static final long SEND_INTERVAL = 1000;

    Context context;
    /**
     * Built during activity construction on the main thread, so its messages are handled there and
     * not on the Timer thread.
     */
    Handler handler = new Handler(new TimerHandler(this));
    int sendCount = 0;
    String ssid;
    String wifiPwd;
    int wifiType;
    Timer timer;
    SmartLinkSender sender;
    /**
     * Posted in onCreate with a SEND_TIME delay. It is removed on success and in onDestroy, so it
     * can only run while the add is still open.
     */
    Runnable stopRunnable = new AddWaitRunnable(this);
    /**
     * Set once a device reports in; afterwards both deviceConnected and the failure broadcast in
     * stopSending do nothing.
     */
    boolean succeeded = false;
    /**
     * Set in onDestroy so that packets, success handling and the failure broadcast are all skipped
     * once the screen is going away.
     */
    boolean finished = false;
    TextView ssidText;
    Button cancelButton;

    public void initViews() {
        ssidText = (TextView) findViewById(R.id.text_ssid);
        cancelButton = (Button) findViewById(R.id.cancel);
        // ssid must already have been read from the intent, which onCreate does before calling
        // this.
        ssidText.setText(ssid);
        cancelButton.setOnClickListener(this);
    }

    void startTimer() {
        timer = new Timer();
        // The first run has no delay and then repeats every second, so a 60 000 ms SEND_TIME
        // allows about 60 posts. Only what 0 is posted; nothing is sent from the Timer thread
        // itself.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 0, SEND_INTERVAL);
    }

    void sendPacket() {
        if (sender != null && !finished) {
            sender.sendPacket(ssid, wifiPwd, wifiType);
        }
    }

    void stopTimer() {
        // The null check makes repeated calls harmless, since both stopSending and onDestroy call
        // this.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * The sending time is over: without a device that took the Wi-Fi the add has failed.
     */
    void stopSending() {
        stopTimer();
        if (sender != null) {
            sender.stop();
        }
        // A device that already reported in, or a screen already being destroyed, must not also
        // produce a failure broadcast.
        if (!succeeded && !finished) {
            Intent intent = new Intent();
            intent.setAction("com.bw.RADAR_SET_WIFI_FAILED");
            sendBroadcast(intent);
            finish();
        }
    }

    /**
     * A device took the Wi-Fi: it now comes on the LAN, where it can be added.
     */
    void deviceConnected(String deviceId) {
        // The listener may report more than once; only the first report broadcasts and shows the
        // toast.
        if (succeeded || finished) {
            return;
        }
        succeeded = true;
        handler.sendEmptyMessage(1);
        // Removing the stop runnable stops the timed failure path from running after a success.
        handler.removeCallbacks(stopRunnable);
        if (sender != null) {
            sender.stop();
        }
        Intent intent = new Intent();
        intent.setAction("com.bw.RADAR_SET_WIFI_SUCCESS");
        sendBroadcast(intent);
        Intent intent2 = new Intent();
        intent2.setAction("com.bw.SETTING_WIFI_SUCCESS");
        sendBroadcast(intent2);
        ToastUtils.show(context, getResources().getString(R.string.set_wifi_success) + " " + deviceId);
        finish();
    }

    String getTime() {
        // Gives the wall-clock time with milliseconds, e.g. 14:03:07.250.
        return new SimpleDateFormat("HH:mm:ss.SSS").format(new Date());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
        }
    }

    @Override
    public int getActivityInfo_2() {
        return 65;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_wait);
        context = this;
        ssid = getIntent().getStringExtra("ssid");
        wifiPwd = getIntent().getStringExtra("wifiPwd");
        // The type defaults to 2 when the caller gives none.
        wifiType = getIntent().getIntExtra("type", 2);
        initViews();
        // The listener is attached before the timer starts, so a device that reports in during the
        // first sends is not missed.
        sender = new SmartLinkSender(this);
        sender.setOnDeviceConnectedListener(new SmartLinkSender.OnDeviceConnectedListener() {
            @Override
            public void onDeviceConnected(String deviceId) {
                deviceConnected(deviceId);
            }
        });
        startTimer();
        handler.postDelayed(stopRunnable, SEND_TIME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // finished is set first, so callbacks that are still queued see the screen as closed.
        finished = true;
        handler.removeCallbacks(stopRunnable);
        stopTimer();
        if (sender != null) {
            sender.stop();
        }
    }
}
