/*
 * Click listener that builds the QR code again from the activity's current qrContent each time the
 * view is tapped.
 */
package com.bw.jwkj.activity;

import android.view.View;

/**
 * 二维码生成监听
 */
class QRcodeClickListener implements View.OnClickListener {

    final QRcodeActivity activity;

    QRcodeClickListener(QRcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.createQrCode(activity.qrContent);
    }

}
