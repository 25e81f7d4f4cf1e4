/*
 * Second step of changing the phone number: the user types the verification code sent to the
 * number given in the intent extras. onCreate reads countryCode and phone before initViews,
 * because the header shows them, and then starts a countdown thread right away. A Handler with
 * CountdownHandler as its callback is created while the activity is built on the main thread, so
 * any message sent to it is handled on that thread. Resend shows a waiting dialog and runs
 * ResendPhoneCodeTask. Next requires a non-empty code and opens a password dialog whose listener
 * carries the phone, country code and code.
 */
package com.bw.jwkj.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bw.jwkj.utils.ToastUtils;
import com.bw.jwkj.widget.DialogHelper;
import com.bw.jwkj.widget.InputDialogView;
import com.ipc.jsj.R;

public class ModifyAccountPhoneActivity2 extends BaseActivity implements
        View.OnClickListener {
    private Button nextButton;

    private TextView phoneView;

    private ImageView backButton;

    private EditText codeInput;

    Button resendButton;

    Context context;

    DialogHelper progressDialog;

    InputDialogView inputDialog;

    RelativeLayout maskLayout;

    /**
     * Set to false whenever a new code request starts.
     */
    boolean resendEnabled = false;

    private String countryCode;

    private String phone;

    Handler handler = new Handler(new CountdownHandler(this));

    public void initViews() {
        phoneView = (TextView) findViewById(R.id.phone);
        codeInput = (EditText) findViewById(R.id.verify_code);
        resendButton = (Button) findViewById(R.id.resend);
        backButton = (ImageView) findViewById(R.id.back_btn);
        nextButton = (Button) findViewById(R.id.next);

        // For example, countryCode "86" and phone "123456" show as "+86 123456". A missing extra
        // shows as "null".
        phoneView.setText("+" + countryCode + " " + phone);

        maskLayout = (RelativeLayout) findViewById(R.id.dialog_input_mask);

        backButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

    }

    public void showConfirmDialog(String phone, String countryCode,
                                  String verifyCode) {
        inputDialog = new InputDialogView(context);
        inputDialog.setTitle(context.getResources().getString(
                R.string.change_phone));
        inputDialog.setButton1Text(context.getResources().getString(
                R.string.ensure));
        inputDialog.setButton2Text(context.getResources().getString(
                R.string.cancel));
        inputDialog.setConfirmListener(new VerifyCodeListener(this, phone,
                countryCode, verifyCode));
        inputDialog.bindView(maskLayout);
        inputDialog.setInputHint(R.string.input_login_pwd);
    }

    public void requestVerifyCode() {
        progressDialog = new DialogHelper(this, getResources().getString(
                R.string.waiting_verify_code),"", "", "");
        progressDialog.setDialogType(2);
        progressDialog.setCancelListener(new CancelDialogListener(this));
        resendEnabled = false;
        progressDialog.showDialogByType();
        // Resends to the same code and number that this screen received in its intent.
        new ResendPhoneCodeTask(this, countryCode, phone).execute();
    }

    public void submitVerifyCode(){
        String verifyCode = codeInput.getText().toString();
        // getText().toString() is never null for an EditText, so the empty-string test is what
        // rejects an empty field.
        if (verifyCode == null || verifyCode.equals("")) {
            ToastUtils.showToast(context, R.string.input_vf_code);
            return;
        }

        // The argument order is phone first, then countryCode, matching showConfirmDialog's
        // parameters. Swapping them would send the values to the wrong fields of
        // VerifyCodeListener.
        showConfirmDialog(phone, countryCode, verifyCode);
    }

    public void startCountdown() {
        new CountdownThread(this).start();
    }

    @Override
    public int getActivityInfo_2() {
        return 16;
    }

    @Override
    public void onBackPressed() {
        if (inputDialog != null && inputDialog.isShown()) {
            inputDialog.hideIfShown(maskLayout);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.next:
                submitVerifyCode();
                break;
            case R.id.resend:
                requestVerifyCode();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_account_phone2);
        context = ModifyAccountPhoneActivity2.this;
        // The extras must be read before initViews, which puts them into the header text.
        countryCode = getIntent().getStringExtra("countryCode");
        phone = getIntent().getStringExtra("phone");

        initViews();

        startCountdown();

    }

}
