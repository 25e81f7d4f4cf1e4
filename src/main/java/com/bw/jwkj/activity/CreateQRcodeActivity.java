/*
 * Draws a QR code from the "qrContent" text under a waiting dialog that stays up for WAIT_TIME.
 * onCreate builds the views, draws the code, shows the dialog and posts dismissTask. Every way out
 * goes through finish(), which sets finished, removes the posted task and closes the dialog, so
 * the delayed task never runs after the screen is gone.
 */
package com.bw.jwkj.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bw.jwkj.utils.QrCodeUtils;
import com.ipc.jsj.R;

/**
 * Shows the QR code of the "qrContent" extra for the device's camera to read. A waiting dialog
 * covers the making of it; if the screen is still open after the wait, QRcodeDismissTask closes
 * it and shows the prompt.
 * Done closes this screen and the QR code screen.
 */
public class CreateQRcodeActivity extends BaseActivity implements View.OnClickListener {
    // 生成二维码时等待框的显示时长
    static final long WAIT_TIME = 2 * 1000;

    Context context;
    boolean finished = false;
    ProgressDialog waitingDialog;
    ImageView backButton;
    ImageView qrcodeImage;
    Button completeButton;
    /**
     * Built while the activity is constructed on the main thread, so dismissTask runs on that
     * thread.
     */
    Handler handler = new Handler();
    Runnable dismissTask = new QRcodeDismissTask(this);

    public void initViews() {
        backButton = (ImageView) findViewById(R.id.back_btn);
        qrcodeImage = (ImageView) findViewById(R.id.img_qrcode);
        completeButton = (Button) findViewById(R.id.bt_complete);
        backButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
    }

    void showQrCode(String content) {
        // Three quarters of the screen width in pixels, so a screen 1080 wide gives 810; the code
        // is encoded at that size.
        int width = getResources().getDisplayMetrics().widthPixels * 3 / 4;
        try {
            Bitmap bitmap = QrCodeUtils.encodeQrCode(content, width);
            qrcodeImage.setImageBitmap(bitmap);
        } catch (Exception e) {
            // On an encoding error the trace is printed and the image stays empty; the screen
            // still opens.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.bt_complete:
                // The broadcast goes out, with no extras, before this screen finishes.
                Intent intent = new Intent();
                intent.setAction("com.bw.ACTIVITY_FINISH");
                sendBroadcast(intent);
                finish();
                break;
        }
    }

    @Override
    public int getActivityInfo_2() {
        return 67;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_qrcode);
        context = this;
        initViews();
        // Must follow initViews(), which sets qrcodeImage; a missing extra passes null on to the
        // encoder.
        showQrCode(getIntent().getStringExtra("qrContent"));
        waitingDialog = new ProgressDialog(this);
        waitingDialog.setMessage(getResources().getString(R.string.qrcode_waiting));
        // Back can close the dialog early; the posted task still runs after WAIT_TIME unless
        // finish() removes it.
        waitingDialog.setCancelable(true);
        waitingDialog.show();
        handler.postDelayed(dismissTask, WAIT_TIME);
    }

    @Override
    public void finish() {
        finished = true;
        // Removes the pending task so it cannot fire once the screen is closed.
        handler.removeCallbacks(dismissTask);
        // A dialog still showing must be dismissed here so it does not outlive its activity's
        // window.
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        super.finish();
    }
}
