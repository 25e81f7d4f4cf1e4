/*
 * Lets the user set or clear the visitor password of one device and sends the value with
 * P2PHandler.setVisitorDevicePassword, authenticating with the contact's admin password. Save
 * checks the typed value, and clear opens a confirm dialog whose listener acts on the confirm.
 * Both paths meet in submitPassword, which records visitorPassword and isPasswordChanged for the
 * receiver registered in onCreate. onDestroy unregisters the receiver only if it was registered.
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

import com.bw.jwkj.db.Contact;
import com.bw.jwkj.utils.ToastUtils;
import com.bw.jwkj.widget.DialogHelper;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

/**
 * Sets or clears the device's visitor password ("contact" extra). It is started for a result:
 * the caller gets the new visitor password as "visitorpwd" ("0" when cleared).
 */
public class ModifyNpcVisitorPasswordActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    Contact contact;
    ImageView backButton;
    Button saveButton;
    Button clearButton;
    EditText visitorPasswordInput;
    DialogHelper progressDialog;
    DialogHelper confirmDialog;
    String visitorPassword;
    /**
     * This is false after a clear (value "0") and true after any other value.
     */
    boolean isPasswordChanged = false;
    private boolean receiverRegistered = false;
    private BroadcastReceiver receiver = new ModifyNpcVisitorPasswordReceiver(this);

    public void initViews() {
        backButton = (ImageView) findViewById(R.id.back_btn);
        saveButton = (Button) findViewById(R.id.save);
        clearButton = (Button) findViewById(R.id.clear_visitor_pwd);
        visitorPasswordInput = (EditText) findViewById(R.id.visitor_pwd);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bw.RET_SET_VISITOR_DEVICE_PASSWORD");
        filter.addAction("com.bw.ACK_RET_SET_VISITOR_DEVICE_PASSWORD");
        context.registerReceiver(receiver, filter);
        receiverRegistered = true;
    }

    /**
     * Sends the visitor password to the device; "0" clears it.
     */
    void submitPassword(String password) {
        // The progress dialog is built once and then shown again on later submits.
        if (progressDialog == null) {
            progressDialog = new DialogHelper(this, getResources().getString(R.string.verification), "", "", "");
            progressDialog.setDialogType(2);
        }
        progressDialog.showDialogByType();
        visitorPassword = password;
        // Any value other than "0" counts as a change, so "abc" gives true and "0" gives false.
        isPasswordChanged = !"0".equals(password);
        // The device is authenticated with the stored admin password, not with anything typed
        // here.
        P2PHandler.getInstance().setVisitorDevicePassword(contact.contactId, contact.contactPassword, password);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.save:
                String pwd = visitorPasswordInput.getText().toString();
                // Blank input is rejected, and so is anything longer than 9 characters, so
                // "1234567890" fails. A typed "0" passes these checks and is handled like a clear
                // in submitPassword.
                if ("".equals(pwd.trim())) {
                    ToastUtils.showToast(context, R.string.input_password);
                } else if (pwd.length() > 9) {
                    ToastUtils.showToast(context, R.string.password_length_error);
                } else {
                    submitPassword(pwd);
                }
                break;
            case R.id.clear_visitor_pwd:
                // A new confirm dialog is built on every tap.
                confirmDialog = new DialogHelper(this, getResources().getString(R.string.clear),
                        getResources().getString(R.string.confirm_clear_visitor_password),
                        getResources().getString(R.string.ensure), getResources().getString(R.string.cancel));
                confirmDialog.setConfirmListener(new ModifyNpcVisitorPasswordConfirmListener(this));
                confirmDialog.showDialogByType();
                break;
        }
    }

    @Override
    public int getActivityInfo_2() {
        return 61;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_npc_visitor_password);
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
