/*
 * onCreate reads the contact, isCreatePassword and ipFlag extras, builds the form and registers
 * the receiver for the init-password answers. The save button validates the form. A device that
 * already has a password is saved at once. A new password is first sent by
 * P2PHandler.setInitPassword with a progress dialog up, and the receiver saves only when
 * RET_SET_INIT_PASSWORD reports result 0. saveContact stores the device through FriendManager,
 * sends the refresh broadcasts and closes the screen.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bw.jwkj.db.Contact;
import com.bw.jwkj.db.DeviceDao;
import com.bw.jwkj.global.FriendManager;
import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.utils.ToastUtils;
import com.bw.jwkj.widget.DialogHelper;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

import java.util.List;

/**
 * Second step of adding a device found on the LAN ("contact" extra): the user names it and gives
 * its password. A device without a password ("isCreatePassword") first gets the new one, sent
 * over the LAN to the address ending in "ipFlag".
 */
public class AddContactNextActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    Contact contact;
    boolean isCreatePassword;
    String ipFlag;
    ImageView backButton;
    Button saveButton;
    TextView contactIdText;
    EditText nameInput;
    EditText passwordInput;
    EditText rePasswordInput;
    LinearLayout rePasswordLayout;
    DialogHelper progressDialog;
    /**
     * Taken from the inputs at the save click and kept for saveContact, which may run later from
     * the receiver.
     */
    String contactName;
    String contactPassword;
    private boolean receiverRegistered = false;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.bw.RET_SET_INIT_PASSWORD")) {
                dismissProgress();
                // Any other result, including a missing extra read as -1, shows the error toast
                // and saves nothing.
                if (intent.getIntExtra("result", -1) == 0) {
                    saveContact();
                } else {
                    ToastUtils.showToast(context, R.string.operator_error);
                }
            } else if (intent.getAction().equals("com.bw.ACK_RET_SET_INIT_PASSWORD")) {
                int result = intent.getIntExtra("result", -1);
                // Only 9999 and 9998 close the dialog here; any other acknowledgement leaves it up
                // for the RET answer.
                if (result == 9999) {
                    dismissProgress();
                    ToastUtils.showToast(context, R.string.password_error);
                } else if (result == 9998) {
                    dismissProgress();
                    ToastUtils.showToast(context, R.string.net_error_operator_fault);
                }
            }
        }
    };

    public void initViews() {
        backButton = (ImageView) findViewById(R.id.back_btn);
        saveButton = (Button) findViewById(R.id.bt_ensure);
        contactIdText = (TextView) findViewById(R.id.contactId);
        nameInput = (EditText) findViewById(R.id.input_contact_name);
        passwordInput = (EditText) findViewById(R.id.input_contact_pwd);
        rePasswordInput = (EditText) findViewById(R.id.input_re_contact_pwd);
        rePasswordLayout = (LinearLayout) findViewById(R.id.layout_re_pwd);
        contactIdText.setText(contact.contactId);
        // The name field starts as the device id, so saving without editing names the device by
        // its id.
        nameInput.setText(contact.contactId);
        if (isCreatePassword) {
            passwordInput.setHint(R.string.input_new_pwd);
            // The repeat field shows only when a new password is being made, matching the check in
            // onClick.
            rePasswordLayout.setVisibility(View.VISIBLE);
        } else {
            passwordInput.setHint(R.string.input_contact_pwd);
            rePasswordLayout.setVisibility(View.GONE);
        }
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismissDialog();
            // Nulled so the next save builds a new dialog instead of reusing a dismissed one.
            progressDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.bt_ensure:
                contactName = nameInput.getText().toString();
                contactPassword = passwordInput.getText().toString();
                // A name of only spaces is refused, but the untrimmed text is what gets stored and
                // compared.
                if ("".equals(contactName.trim())) {
                    ToastUtils.showToast(context, R.string.input_contact_name);
                    return;
                }
                // Checks every stored device of the current user; the first device that matches on
                // name or on id decides which toast is shown, and the name check is exact and
                // case-sensitive.
                List<Contact> contacts = DeviceDao.getContacts(context, NetworkState.currentUserId);
                for (Contact c : contacts) {
                    if (c.contactName.equals(contactName)) {
                        ToastUtils.showToast(context, R.string.device_name_exist);
                        return;
                    }
                    if (c.contactId.equals(contact.contactId)) {
                        ToastUtils.showToast(context, R.string.contact_already_exist);
                        return;
                    }
                }
                // Checks run in order: blank after trimming, then length over 30 counting spaces,
                // so a 31-character password with a space inside is refused as too long.
                if ("".equals(contactPassword.trim())) {
                    ToastUtils.showToast(context, R.string.input_password);
                } else if (contactPassword.length() > 30) {
                    ToastUtils.showToast(context, R.string.device_password_too_long);
                } else if (isCreatePassword) {
                    if (!contactPassword.equals(rePasswordInput.getText().toString())) {
                        ToastUtils.showToast(context, R.string.pwd_inconsistence);
                        return;
                    }
                    // The dialog is built once and reused while a request is pending.
                    if (progressDialog == null) {
                        progressDialog = new DialogHelper(this, getResources().getString(R.string.verification), "", "", "");
                        progressDialog.setDialogType(2);
                    }
                    progressDialog.showDialogByType();
                    // ipFlag is sent with the id; the answer comes back to the receiver above.
                    P2PHandler.getInstance().setInitPassword(contact.contactId, ipFlag, contactPassword);
                } else {
                    saveContact();
                }
                break;
        }
    }

    /**
     * Stores the device like a device added by hand and tells the lists.
     */
    void saveContact() {
        // Overwrites the Contact that came in the extra; this is the object added and broadcast
        // below.
        contact.contactName = contactName;
        contact.contactPassword = contactPassword;
        contact.activeUser = NetworkState.currentUserId;
        FriendManager.getInstance().addFriend(contact);
        FriendManager.getInstance().refreshFriendStates();

        Intent intent = new Intent();
        intent.setAction("com.bw.refresh.contants");
        // This broadcast and ADD_CONTACT_SUCCESS are limited to this app's package and carry the
        // Contact; the other two carry at most the id and have no package set.
        intent.setPackage(context.getPackageName());
        intent.putExtra("contact", contact);
        context.sendBroadcast(intent);
        Intent updateFlag = new Intent();
        updateFlag.setAction("com.bw.UPDATE_DEVICE_FALG");
        updateFlag.putExtra("threeNum", contact.contactId);
        context.sendBroadcast(updateFlag);
        Intent addSuccess = new Intent();
        addSuccess.setAction("com.bw.ADD_CONTACT_SUCCESS");
        addSuccess.setPackage(context.getPackageName());
        addSuccess.putExtra("contact", contact);
        context.sendBroadcast(addSuccess);
        Intent refreshNearlyTell = new Intent();
        refreshNearlyTell.setAction("com.bw.ACTION_REFRESH_NEARLY_TELL");
        context.sendBroadcast(refreshNearlyTell);
        ToastUtils.showToast(context, R.string.add_success);
        // The screen closes after the toast; on the receiver path the dialog was already
        // dismissed.
        finish();
    }

    @Override
    public int getActivityInfo_2() {
        return 62;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact_next);
        context = this;
        // Extras are read before initViews, which uses contact and isCreatePassword.
        contact = (Contact) getIntent().getSerializableExtra("contact");
        isCreatePassword = getIntent().getBooleanExtra("isCreatePassword", false);
        ipFlag = getIntent().getStringExtra("ipFlag");
        initViews();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bw.RET_SET_INIT_PASSWORD");
        filter.addAction("com.bw.ACK_RET_SET_INIT_PASSWORD");
        // Registered through context, which is this activity, and undone in onDestroy.
        context.registerReceiver(receiver, filter);
        receiverRegistered = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws for a receiver that is not registered; the flag guards that.
        if (receiverRegistered) {
            context.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }
}
