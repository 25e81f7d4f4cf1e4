/*
 * Collects the Wi-Fi name, security type and password for a radar add and starts AddWaitActicity
 * with them. onCreate reads the phone's current network through readCurrentWifi and securityType,
 * shows the name, and registers RadarAddReceiver for the two radar result actions. The receiver
 * and RadarAddClickListener are given this activity, while the static startRadarAdd and
 * showFailure act on its fields. QRcodeActivity reuses securityType.
 */
package com.bw.jwkj.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;

import java.util.List;
import java.util.Locale;

/**
 * Second page of the radar add: the phone's current Wi-Fi and its password, then AddWaitActicity
 * sends them to the waiting device. The outcome comes back as RADAR_SET_WIFI_SUCCESS / FAILED.
 */
public class RadarAddActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    String country;
    String ssid;
    int wifiType;
    ImageView backButton;
    TextView ssidText;
    EditText passwordInput;
    Button startButton;
    private boolean receiverRegistered = false;
    private BroadcastReceiver receiver = new RadarAddReceiver(this);

    /**
     * Starts sending the Wi-Fi name and password to the device.
     */
    static void startRadarAdd(RadarAddActivity activity, String country) {
        // An empty or null name stops here with the no-wifi toast, so the next screen always gets
        // a non-empty ssid.
        if (activity.ssid == null || "".equals(activity.ssid)) {
            ToastUtils.showToast(activity.context, R.string.no_wifi_connected);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity.context, AddWaitActicity.class);
        // The extras go under the keys ssid, wifiPwd and type; the password may be empty, and type
        // is 0, 1 or 2.
        intent.putExtra("ssid", activity.ssid);
        intent.putExtra("wifiPwd", activity.passwordInput.getText().toString());
        intent.putExtra("type", activity.wifiType);
        activity.startActivity(intent);
    }

    /**
     * The device did not come on line: the password is selected so the user can correct it and
     * try again.
     */
    static void showFailure(RadarAddActivity activity, int type) {
        // Focus comes first, so the selection is made in the focused field and typing replaces the
        // whole password.
        activity.passwordInput.requestFocus();
        activity.passwordInput.selectAll();
    }

    public void initViews() {
        backButton = (ImageView) findViewById(R.id.back_btn);
        ssidText = (TextView) findViewById(R.id.text_ssid);
        passwordInput = (EditText) findViewById(R.id.input_wifi_pwd);
        startButton = (Button) findViewById(R.id.next);
        backButton.setOnClickListener(this);
        startButton.setOnClickListener(new RadarAddClickListener(this));
        ssidText.setText(ssid);
    }

    /**
     * Reads the phone's current Wi-Fi; the type (0 open, 1 WEP, 2 WPA) comes from the scan list.
     */
    void readCurrentWifi() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Defaults are set before the null check, so without a WifiManager the screen shows no
        // name and type 2.
        ssid = "";
        wifiType = 2;
        if (wifiManager == null) {
            return;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null && info.getSSID() != null && !"<unknown ssid>".equals(info.getSSID())) {
            ssid = info.getSSID().replace("\"", "");
        }
        wifiType = securityType(wifiManager, ssid);
    }

    /**
     * The security of the network ssid as its scan result tells: 2 WPA (also when it is not in
     * the results), 1 WEP, 0 open.
     */
    static int securityType(WifiManager wifiManager, String ssid) {
        int type = 2;
        List<ScanResult> results = wifiManager.getScanResults();
        if (results != null) {
            // The loop never stops early, so when several access points share the name, the last
            // matching result decides.
            for (ScanResult result : results) {
                // ssid must not be null; calling equals on it keeps a null SSID in a result from
                // throwing.
                if (ssid.equals(result.SSID)) {
                    // indexOf must be greater than 0. [WPA2-PSK-CCMP][ESS] gives 1 and so type 2,
                    // [WEP][ESS] gives type 1, and [ESS] gives 0.
                    if (result.capabilities.indexOf("WPA") > 0) {
                        type = 2;
                    } else if (result.capabilities.indexOf("WEP") > 0) {
                        type = 1;
                    } else {
                        type = 0;
                    }
                }
            }
        }
        return type;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    public int getActivityInfo_2() {
        return 64;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radar_add);
        context = this;
        country = Locale.getDefault().getCountry();
        readCurrentWifi();
        initViews();
        // Only the two radar outcome actions are received here, a narrower filter than
        // QRcodeActivity's.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bw.RADAR_SET_WIFI_FAILED");
        filter.addAction("com.bw.RADAR_SET_WIFI_SUCCESS");
        registerReceiver(receiver, filter);
        receiverRegistered = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiverRegistered) {
            unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }
}
