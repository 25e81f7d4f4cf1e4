/*
 * Handles confirmation of the Wi-Fi password dialog for one network. It reads the typed password
 * and rejects an empty one unless the type passed in is 0. It then shows a loading dialog, stores
 * the request on the fragment and sends it to the device through P2PHandler.
 */
package com.bw.jwkj.fragment;

import com.bw.jwkj.utils.ToastUtils;
import com.bw.jwkj.widget.DialogHelper;
import com.bw.jwkj.widget.OnConfirmListener;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

/**
 * WiFi密码输入确认回调
 */
class WifiPasswordConfirmCallback implements OnConfirmListener {
    final NetControlFrag fragment;
    final int onConfirm;
    final String pwd;

    WifiPasswordConfirmCallback(NetControlFrag fragment, int onConfirm, String pwd) {
        this.fragment = fragment;
        this.onConfirm = onConfirm;
        this.pwd = pwd;
    }

    @Override
    public void onConfirm() {
        String password = fragment.passwordDialog.getInput();

        // Empty password for secure networks
        if (onConfirm != 0 && "".equals(password.trim())) {
            ToastUtils.show(fragment.context, R.string.input_wifi_pwd);
        } else {

            // This is the same fragment-wide loading dialog that NetTypeChangeCallback uses: built
            // on first use with type 2, then reused.
            if (fragment.loadingDialog == null) {
                fragment.loadingDialog = new DialogHelper(
                        fragment.context,
                        fragment.context.getResources().getString(R.string.verification), "", "", ""
                );
                fragment.loadingDialog.setDialogType(2);
            }
            fragment.loadingDialog.showDialogByType();

            // The request is stored on the fragment before the call: onConfirm as wifiType, pwd as
            // wifiSsid and the typed text as wifiPassword.
            fragment.wifiType = onConfirm;
            fragment.wifiSsid = pwd;
            fragment.wifiPassword = password;

            // For type 0 the literal "0" is sent instead of the typed text, though wifiPassword
            // above still keeps the typed text. For example, type 0 with input "abc" sends "0",
            // while type 2 with "abc" sends "abc".
            if (onConfirm == 0) {
                P2PHandler.getInstance().setWifi(
                        fragment.contact.contactId,
                        fragment.contact.contactPassword,
                        onConfirm,
                        pwd,
                        "0"
                );
            } else {
                P2PHandler.getInstance().setWifi(
                        fragment.contact.contactId,
                        fragment.contact.contactPassword,
                        onConfirm,
                        pwd,
                        password
                );
            }
        }
    }
}
