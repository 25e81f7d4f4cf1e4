/*
 * Builds the Wi-Fi QR text from the network name and password and hands it to
 * CreateQRcodeActivity. onCreate reads the phone's current network into ssid and wifiType.
 * initViews then hooks contentWatcher to both fields before it sets the name, so qrContent is
 * built at the start and rebuilt after every edit. QRcodeClickListener and QRcodeReceiver are
 * given this activity; the receiver is registered in onCreate and unregistered once in onDestroy.
 */
package com.bw.jwkj.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;

/**
 * QR code add: the Wi-Fi name (picked in WifiListActivity, which answers with
 * com.bw.CURRENT_WIFI_NAME) and its password become the QR code content that
 * CreateQRcodeActivity shows to the device's camera.
 */
public class QRcodeActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    /**
     * Kept current by contentWatcher; it holds "" while no network name is known.
     */
    String qrContent = "";
    String ssid = "";
    /**
     * The security type as buildContent maps it: 1 WEP, 2 WPA, anything else open. It stays 2 when
     * no WifiManager is available.
     */
    int wifiType = 2;
    TextView ssidText;
    EditText passwordInput;
    ImageView backButton;
    RelativeLayout wifiLayout;
    Button createButton;
    /**
     * Set by registerReceiver, so onDestroy unregisters only a receiver that was registered, and
     * only once.
     */
    private boolean receiverRegistered = false;
    private BroadcastReceiver receiver = new QRcodeReceiver(this);

    /**
     * Any change of the Wi-Fi name or password rebuilds the QR code content.
     */
    private TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Rebuilds from the ssid field and the password box, not from s. The text shown in
            // ssidText is never read, so the ssid field must be set before that text changes.
            qrContent = buildContent();
        }
    };

    public void initViews() {
        backButton = (ImageView) findViewById(R.id.back_btn);
        wifiLayout = (RelativeLayout) findViewById(R.id.layout_wifi);
        ssidText = (TextView) findViewById(R.id.text_ssid);
        passwordInput = (EditText) findViewById(R.id.input_wifi_pwd);
        createButton = (Button) findViewById(R.id.bt_create);
        ssidText.addTextChangedListener(contentWatcher);
        passwordInput.addTextChangedListener(contentWatcher);
        // Called after both watchers are attached, so this first setText already fills qrContent
        // from the ssid read in onCreate.
        ssidText.setText(ssid);
        backButton.setOnClickListener(this);
        wifiLayout.setOnClickListener(this);
        createButton.setOnClickListener(new QRcodeClickListener(this));
    }

    /**
     * Wi-Fi network QR text: WIFI:T:&lt;type&gt;;S:&lt;ssid&gt;;P:&lt;password&gt;;;
     */
    String buildContent() {
        // No name gives "", which createQrCode rejects with the no-wifi toast.
        if (ssid == null || "".equals(ssid)) {
            return "";
        }
        String type;
        if (wifiType == 1) {
            type = "WEP";
        } else if (wifiType == 2) {
            type = "WPA";
        } else {
            type = "nopass";
        }
        // Example: ssid Home;1, password a:b and wifiType 2 give WIFI:T:WPA;S:Home\;1;P:a\:b;;
        return "WIFI:T:" + type + ";S:" + escape(ssid) + ";P:" + escape(passwordInput.getText().toString()) + ";;";
    }

    /**
     * Puts a backslash before each backslash, semicolon, comma, colon and double quote, the
     * characters this format treats as special; e.g. a;b becomes a\;b. s must not be null.
     */
    static String escape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == ';' || c == ',' || c == ':' || c == '"') {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Shows the QR code of the content on the next screen.
     */
    void createQrCode(String content) {
        // Null or empty content shows the no-wifi toast instead of opening the QR screen.
        if (content == null || "".equals(content)) {
            ToastUtils.showToast(context, R.string.no_wifi_connected);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, CreateQRcodeActivity.class);
        // The text travels under the extra key qrContent.
        intent.putExtra("qrContent", content);
        startActivity(intent);
    }

    /**
     * Unlike RadarAddActivity.readCurrentWifi, this does not reset ssid first, so when no name can
     * be read the field keeps its earlier value ("" on the first call).
     */
    void readCurrentWifi() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        // WifiInfo reports <unknown ssid> when the name cannot be read. replace strips every
        // double quote, including any inside the name.
        if (info != null && info.getSSID() != null && !"<unknown ssid>".equals(info.getSSID())) {
            ssid = info.getSSID().replace("\"", "");
        }
        // Runs even with an empty ssid, which matches no scan result and so yields 2.
        wifiType = RadarAddActivity.securityType(wifiManager, ssid);
    }

    /**
     * This no-argument overload builds the filter and passes it to Context.registerReceiver.
     */
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bw.RADAR_SET_WIFI_FAILED");
        filter.addAction("com.bw.RADAR_SET_WIFI_SUCCESS");
        filter.addAction("com.bw.CURRENT_WIFI_NAME");
        filter.addAction("com.bw.SETTING_WIFI_SUCCESS");
        filter.addAction("com.bw.ACTIVITY_FINISH");
        registerReceiver(receiver, filter);
        receiverRegistered = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            // Opens WifiListActivity while this screen stays underneath with its receiver still
            // registered.
            case R.id.layout_wifi:
                Intent intent = new Intent();
                intent.setClass(context, WifiListActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public int getActivityInfo_2() {
        return 66;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        context = this;
        // readCurrentWifi must run before initViews, which shows ssid and builds the first content
        // from it.
        readCurrentWifi();
        initViews();
        registerReceiver();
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
