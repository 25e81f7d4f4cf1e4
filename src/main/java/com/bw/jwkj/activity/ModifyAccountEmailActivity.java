/*
 * Lets the user change or clear the email bound to the account. initViews fills the input from the
 * locally stored account info and shows the clear button only when that email is non-empty. Next
 * checks the typed text, while Clear skips all checks. Both open an input dialog over the mask
 * layout, and its confirm listener receives the chosen email, with an empty string meaning clear.
 * The back key first closes that dialog if it is shown. onCreate sets context before initViews
 * because the account lookup and the dialogs use it.
 */
package com.bw.jwkj.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bw.jwkj.model.AccountInfo;
import com.bw.jwkj.global.AccountManager;
import com.bw.jwkj.utils.CommonUtils;
import com.bw.jwkj.utils.ToastUtils;
import com.bw.jwkj.widget.DialogHelper;
import com.bw.jwkj.widget.InputDialogView;
import com.ipc.jsj.R;

public class ModifyAccountEmailActivity extends BaseActivity implements View.OnClickListener {

    ImageView backButton;

    Button nextButton;

    EditText emailInput;

    Context context;

    DialogHelper progressDialog;

    InputDialogView inputDialog;

    RelativeLayout maskLayout;

    boolean receiverRegistered = false;

    String email;

    private Button clearButton;

    boolean emailSaved = false;
    public void initViews() {
        backButton = (ImageView) findViewById(R.id.back_btn);
        nextButton = (Button) findViewById(R.id.next);
        emailInput = (EditText) findViewById(R.id.email);
        clearButton = (Button) findViewById(R.id.btn_clear_bundemail);
        clearButton.setOnClickListener(this);

        AccountManager manager = AccountManager.getInstance();
        AccountInfo accountInfo = manager.getAccountInfo(context);

        email = accountInfo.email;

        // The watcher is attached before setText, so filling in the stored email also passes
        // through it.
        emailInput.addTextChangedListener(new EmailTextWatcher(this));

        emailInput.setText(accountInfo.email);
        emailInput.setSelection(accountInfo.email.length());
        // An empty stored email hides the clear button; any other value shows it.
        if(accountInfo.email != null && accountInfo.email.length()<=0){
            clearButton.setVisibility(View.GONE);
        }else{
            clearButton.setVisibility(View.VISIBLE);
        }

        maskLayout = (RelativeLayout) findViewById(R.id.dialog_input_mask);

        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

    }

    private BroadcastReceiver receiver = new EmailChangeReceiver(this);

    public void showEmailDialog(String email) {
        inputDialog = new InputDialogView(context);
        // The empty string passed by the clear button selects the clear title, and any other text
        // selects the change title. Both cases share the same confirm flow, and the dialog's hint
        // asks for the login password.
        if (email != null && email.length() <= 0) {
            inputDialog.setTitle(context.getResources().getString(
                    R.string.clear_bundemail));
        } else {
            inputDialog.setTitle(context.getResources().getString(
                    R.string.change_email));
        }
        inputDialog.setButton1Text(context.getResources().getString(
                R.string.ensure));
        inputDialog.setButton2Text(context.getResources().getString(
                R.string.cancel));
        inputDialog.setConfirmListener(new EmailConfirmListener(this, email));
        inputDialog.bindView(maskLayout);
        inputDialog.setInputHint(R.string.input_login_pwd);
    }

    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        context.registerReceiver(receiver, filter);
        receiverRegistered = true;
    }

    @Override
    public int getActivityInfo_2() {
        return 14;
    }

    @Override
    public void onBackPressed() {
        // Back closes the password dialog first. Only a press made with no dialog showing leaves
        // the screen.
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
                String email = emailInput.getText().toString();
                // The checks run in order and stop at the first failure: blank text, then format,
                // then length. The length must be 5 to 31 characters, so a 5-character address
                // passes, while a 32-character one gets the too-long toast.
                if ("".equals(email.trim())) {
                    ToastUtils.showToast(this, R.string.input_email);
                    return;
                }
                if (!CommonUtils.isEmailValid(email)) {
                    ToastUtils.showToast(this, R.string.email_format_error);
                    return;
                }
                if (email.length() > 31 || email.length() < 5) {
                    ToastUtils.showToast(this, R.string.email_too_long);
                    return;
                }

                showEmailDialog(email);

                break;

            case R.id.btn_clear_bundemail:
                // Clearing skips every check and opens the dialog with an empty email.
                showEmailDialog("");

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_account_email);
        context = ModifyAccountEmailActivity.this;
        initViews();
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when onCreate's registration set the flag, and clears the flag
        // afterwards.
        if (receiverRegistered) {
            context.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }


}
