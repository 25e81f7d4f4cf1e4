/*
 * First step of changing the account's phone number. initViews shows the stored country code and
 * phone, falling back to code 86 and an empty number when those values are missing or "0". Tapping
 * the country row opens SearchListActivity, and a receiver for the country-choose action stays
 * registered for the screen's life. Next validates the number, shows a cancelable waiting dialog
 * and starts GetPhoneCodeTask with the country code and phone. showPhoneDialog builds a password
 * dialog for a given code and phone, and the back key closes that dialog before it closes the
 * screen.
 */
package com.bw.jwkj.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bw.jwkj.model.AccountInfo;
import com.bw.jwkj.global.AccountManager;
import com.bw.jwkj.utils.ToastUtils;
import com.bw.jwkj.widget.DialogHelper;
import com.bw.jwkj.widget.InputDialogView;
import com.ipc.jsj.R;

public class ModifyAccountPhoneActivity extends BaseActivity implements
        View.OnClickListener {
    private Button nextButton;
    private EditText phoneInput;
    private RelativeLayout countryLayout;
    TextView nameView;
    TextView countView;
    private ImageView backButton;
    Context context;
    DialogHelper progressDialog;
    InputDialogView inputDialog;
    RelativeLayout maskLayout;
    boolean receiverRegistered = false;
    /**
     * Reset to false each time a new code request starts.
     */
    boolean codeSent = false;

    BroadcastReceiver receiver = new CountryChooseReceiver(this);
    private void sendVerifyCode() {
        String phone = phoneInput.getText().toString();
        // getText().toString() returns an empty string rather than null for an empty field, so the
        // equals check catches an empty field.
        if (phone == null || phone.equals("")) {
            ToastUtils.showToast(context, R.string.input_phone);
            return;
        } else if (phone.length() < 6 || phone.length() > 15) {
            ToastUtils.showToast(this, R.string.phone_too_long);
            return;
        } else {
            progressDialog = new DialogHelper(this, getResources().getString(R.string.waiting_verify_code), "","","");
            progressDialog.setDialogType(2);
            progressDialog.setCancelListener(new ProgressCancelListener(this));
            codeSent = false;
            progressDialog.showDialogByType();
            // initViews writes countView as "+" followed by the code, so for "+86" the task
            // receives "86".
            String countryText = countView.getText().toString();
            // drop the leading "+" of the shown country code
            new GetPhoneCodeTask(this, countryText.substring(1,countryText.length()), phone).execute();
        }
    }

    public void initViews() {
        nextButton = (Button) findViewById(R.id.next);
        phoneInput = (EditText) findViewById(R.id.account_name);
        countryLayout = (RelativeLayout) findViewById(R.id.country);
        nameView = (TextView) findViewById(R.id.name);
        countView = (TextView) findViewById(R.id.count);
        backButton = (ImageView) findViewById(R.id.back_btn);

        AccountManager manager = AccountManager.getInstance();
        AccountInfo accountInfo = manager.getAccountInfo(context);

        // These defaults apply when no account info is stored at all.
        String phone = "";
        String countryCode = "86";
        if (accountInfo != null) {
            phone = accountInfo.phone;
            countryCode = accountInfo.countryCode;

            // An empty or "0" country code is treated like a missing one and shows 86; a phone of
            // "0" likewise becomes an empty field.
            if (countryCode.equals("") || countryCode.equals("0"))
                countryCode = "86";

            if (phone.equals("0"))
                phone = "";
        }

        // The code must be all digits at this point, because parseInt throws NumberFormatException
        // on anything else.
        String countryName = SearchListActivity.getCountryName(context,Integer.parseInt(countryCode));
        countView.setText("+" + countryCode);
        nameView.setText(countryName);
        phoneInput.setText(phone);

        maskLayout = (RelativeLayout) findViewById(R.id.dialog_input_mask);

        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        countryLayout.setOnClickListener(this);
    }

    public void showPhoneDialog(String countryCode, String phone) {
        inputDialog = new InputDialogView(context);
        inputDialog.setTitle(context.getResources().getString(
                R.string.change_phone));
        inputDialog.setButton1Text(context.getResources().getString(
                R.string.ensure));
        inputDialog.setButton2Text(context.getResources().getString(
                R.string.cancel));
        inputDialog.setConfirmListener(new PhoneConfirmListener(this,
                countryCode, phone));
        inputDialog.bindView(maskLayout);
        inputDialog.setInputHint(R.string.input_login_pwd);
    }

    public void registerCountryReceiver() {
        // Sets the flag that onDestroy checks before unregistering.
        receiverRegistered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bw.ACTION_COUNTRY_CHOOSE");
        registerReceiver(receiver, filter);
    }

    @Override
    public int getActivityInfo_2() {
        return 15;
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
                sendVerifyCode();
                break;
            case R.id.country:
                // The chosen country comes back as a broadcast with the country-choose action,
                // which the registered receiver listens for.
                Intent intent = new Intent(this,SearchListActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_account_phone);
        context = ModifyAccountPhoneActivity.this;
        initViews();
        registerCountryReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiverRegistered) {
            unregisterReceiver(receiver);
        }
    }

}
