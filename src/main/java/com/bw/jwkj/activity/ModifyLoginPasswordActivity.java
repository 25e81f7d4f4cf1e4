/*
 * Changes the account's login password. Save checks the three password fields in order, then shows
 * a non-cancelable waiting dialog. It then starts ModifyLoginPasswordTask with the current user
 * id, the old, new and repeated passwords, and the session id from the stored account info. The
 * screen itself keeps no other state, and each press of Save reads the fields again.
 */
package com.bw.jwkj.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bw.jwkj.model.AccountInfo;
import com.bw.jwkj.global.AccountManager;
import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.utils.ToastUtils;
import com.bw.jwkj.widget.DialogHelper;
import com.bw.jwkj.widget.MyPassLinearLayout;
import com.ipc.jsj.R;

public class ModifyLoginPasswordActivity extends BaseActivity implements
        View.OnClickListener {

    ImageView backButton;

    Button saveButton;

    Context context;

    EditText oldPwdInput;

    EditText newPwdInput;

    EditText reNewPwdInput;

    String oldPassword;

    String newPassword;

    String reNewPassword;

    DialogHelper progressDialog;

    private MyPassLinearLayout passLayout;

    public void initViews() {
        backButton = (ImageView) findViewById(R.id.back_btn);

        saveButton = (Button) findViewById(R.id.save);

        oldPwdInput = (EditText) findViewById(R.id.old_pwd);

        newPwdInput = (EditText) findViewById(R.id.new_pwd);

        reNewPwdInput = (EditText) findViewById(R.id.re_new_pwd);

        oldPwdInput.setTransformationMethod(PasswordTransformationMethod
                .getInstance());
        newPwdInput.setTransformationMethod(PasswordTransformationMethod
                .getInstance());
        reNewPwdInput.setTransformationMethod(PasswordTransformationMethod
                .getInstance());

        // 初始化弹出密码框布局
        passLayout = (MyPassLinearLayout) findViewById(R.id.ll_p);
        // Only the new-password field is bound to the pop-up password layout.
        passLayout.setEditextListener(newPwdInput);

        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public int getActivityInfo_2() {
        return 37;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.save:

                oldPassword = oldPwdInput.getText().toString();
                newPassword = newPwdInput.getText().toString();
                reNewPassword = reNewPwdInput.getText().toString();

                // The checks run in order and stop at the first failure: old blank, new blank, new
                // longer than 27 characters, repeat blank, repeat different. A 27-character new
                // password passes and 28 fails. Blank checks trim the text, but the length and
                // equality checks use the raw text, so surrounding spaces count.
                if ("".equals(oldPassword.trim())) {
                    ToastUtils.showToast(context, R.string.input_old_pwd);
                } else if ("".equals(newPassword.trim())) {
                    ToastUtils.showToast(context, R.string.input_new_pwd);
                } else if (newPassword.length() > 27) {
                    ToastUtils.showToast(context, R.string.password_length_error);
                } else if ("".equals(reNewPassword.trim())) {
                    ToastUtils.showToast(context,
                            R.string.input_re_new_device_pwd);
                } else if (!reNewPassword.equals(newPassword)) {
                    ToastUtils.showToast(context, R.string.pwd_inconsistence);
                } else {

                    // The dialog is built on the first valid save and reused after that.
                    if (progressDialog == null) {
                        progressDialog = new DialogHelper(this, getResources()
                                .getString(R.string.verification), "","","");

                        progressDialog.setDialogType(2);
                    }
                    progressDialog.showDialogByType();

                    // Marks the waiting dialog non-cancelable while the request runs.
                    progressDialog.setCancelable(false);
                    AccountManager manager = AccountManager.getInstance();
                    // The token is the session id of the locally stored account info.
                    AccountInfo info = manager.getAccountInfo(context);
                    // Account info must be stored locally, because info is used here without a
                    // null check.
                    new ModifyLoginPasswordTask(ModifyLoginPasswordActivity.this,
                            NetworkState.currentUserId, oldPassword, newPassword,
                            reNewPassword, info.sessionId).execute();
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_login_password);
        context = ModifyLoginPasswordActivity.this;
        initViews();
    }

}
