/*
 * Collects the old, new and repeated admin passwords, checks them locally, and sends the change
 * with P2PHandler.setDevicePassword behind a progress dialog. The reset button instead opens a
 * confirm dialog, and its listener handles the reset. The receiver registered in onCreate listens
 * for the set result, its ack and the not-supported reply. newPassword keeps the value that was
 * sent, and saveResult puts it and the contact into the activity result.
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

import com.bw.jwkj.db.Contact;
import com.bw.jwkj.utils.ToastUtils;
import com.bw.jwkj.widget.DialogHelper;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

/**
 * Changes the device's admin password, or resets it to the default after a confirm. The device
 * ("contact" extra) answers by broadcast; on success the caller gets the contact with the new
 * password.
 */
public class ModifyNpcPasswordActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    Contact contact;
    ImageView backButton;
    Button saveButton;
    Button resetButton;
    EditText oldPasswordInput;
    EditText newPasswordInput;
    EditText rePasswordInput;
    DialogHelper progressDialog;
    DialogHelper confirmDialog;
    /**
     * A typed change sets this to false before each request.
     */
    boolean isReset = false;
    /**
     * Holds the value that was sent, so saveResult can hand it back to the caller.
     */
    String newPassword;
    private boolean receiverRegistered = false;
    private BroadcastReceiver receiver = new ModifyNpcPasswordReceiver(this);

    public void initViews() {
        backButton = (ImageView) findViewById(R.id.back_btn);
        saveButton = (Button) findViewById(R.id.save);
        resetButton = (Button) findViewById(R.id.reset);
        oldPasswordInput = (EditText) findViewById(R.id.old_pwd);
        newPasswordInput = (EditText) findViewById(R.id.new_pwd);
        rePasswordInput = (EditText) findViewById(R.id.re_new_pwd);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }

    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bw.RET_SET_DEVICE_PASSWORD");
        filter.addAction("com.bw.ACK_RET_SET_DEVICE_PASSWORD");
        filter.addAction("com.bw.RET_DEVICE_NOT_SUPPORT");
        context.registerReceiver(receiver, filter);
        receiverRegistered = true;
    }

    /**
     * Hands the contact with its new password back to the caller.
     */
    void saveResult() {
        Intent data = new Intent();
        data.putExtra("contact", contact);
        data.putExtra("password", newPassword);
        // This only sets the result, and the screen stays open until something calls finish.
        setResult(RESULT_OK, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.save:
                String oldPwd = oldPasswordInput.getText().toString();
                String newPwd = newPasswordInput.getText().toString();
                String rePwd = rePasswordInput.getText().toString();
                // The old and new passwords must be non-blank after trimming, but the untrimmed
                // text is what gets sent.
                if ("".equals(oldPwd.trim())) {
                    ToastUtils.showToast(context, R.string.input_old_pwd);
                } else if ("".equals(newPwd.trim())) {
                    ToastUtils.showToast(context, R.string.input_new_pwd);
                } else if (newPwd.length() > 30) {
                    ToastUtils.showToast(context, R.string.device_password_too_long);
                } else if (!newPwd.equals(rePwd)) {
                    ToastUtils.showToast(context, R.string.pwd_inconsistence);
                } else {
                    // The dialog is built once and then reused on later attempts.
                    if (progressDialog == null) {
                        progressDialog = new DialogHelper(this, getResources().getString(R.string.verification), "", "", "");
                        progressDialog.setDialogType(2);
                    }
                    progressDialog.showDialogByType();
                    isReset = false;
                    newPassword = newPwd;
                    // The old password is taken from the field, not from contact.contactPassword.
                    P2PHandler.getInstance().setDevicePassword(contact.contactId, oldPwd, newPassword);
                }
                break;
            case R.id.reset:
                // A new confirm dialog is built on every tap.
                confirmDialog = new DialogHelper(this, getResources().getString(R.string.reset),
                        getResources().getString(R.string.confirm_reset_password),
                        getResources().getString(R.string.ensure), getResources().getString(R.string.cancel));
                confirmDialog.setConfirmListener(new ModifyNpcPasswordConfirmListener(this));
                confirmDialog.showDialogByType();
                break;
        }
    }

    @Override
    public int getActivityInfo_2() {
        return 60;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_npc_password);
        // context must be set before registerReceiver, because that method registers through it.
        context = this;
        contact = (Contact) getIntent().getSerializableExtra("contact");
        initViews();
        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiverRegistered) {
            context.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }
}
