/*
 * Collects a device id, name and password, checks them, and saves the device as a contact of the
 * current user. initViews wires the back and ensure buttons and hands the password field to
 * MyPassLinearLayout. Tapping ensure or next runs submitContact, which checks the fields in a
 * fixed order and stops at the first failure with a toast. On success, pendingContact is added
 * through FriendManager, friend states are refreshed, sendContactBroadcasts announces it, and the
 * activity finishes.
 */
package com.bw.jwkj.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bw.jwkj.db.Contact;
import com.bw.jwkj.db.DeviceDao;
import com.bw.jwkj.global.FriendManager;
import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.utils.CommonUtils;
import com.bw.jwkj.utils.ToastUtils;
import com.bw.jwkj.widget.MyPassLinearLayout;
import com.ipc.jsj.R;

import java.io.File;
import java.util.List;

public class AddContactActivity extends BaseActivity implements
		View.OnClickListener {
	Context context;
	private ImageView backButton;
	Button ensureButton;
	EditText contactNameInput, deviceIdInput, passwordInput;
    private MyPassLinearLayout passLayout;

	Contact contact;

	// Contact being added
	Contact pendingContact = new Contact();

	public void initViews() {
		backButton = (ImageView) findViewById(R.id.back_btn);
		ensureButton = (Button) findViewById(R.id.bt_ensure);
		deviceIdInput = (EditText) findViewById(R.id.input_device_id);
		contactNameInput = (EditText) findViewById(R.id.input_contact_name);
		passwordInput = (EditText) findViewById(R.id.input_contact_pwd);
		// Masks the typed characters of the password.
		passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		backButton.setOnClickListener(this);
		ensureButton.setOnClickListener(this);

        passLayout = (MyPassLinearLayout) findViewById(R.id.ll_p);
        passLayout.setEditextListener(passwordInput);
	}

	public void submitContact() {
		String deviceId = deviceIdInput.getText().toString();
		String contactName = contactNameInput.getText().toString();
		String contactPassword = passwordInput.getText().toString();
		// getText().toString() gives a non-null string, so only blank text stops here; the else
		// branch always has at least one character for charAt(0).
		if (deviceId != null && deviceId.trim().equals("")) {
			ToastUtils.showToast(context, R.string.input_contact_id);
		} else {
            // Ids must be digits, must not start with '0', and must have at most nine characters;
            // for example, both "012" and "1234567890" are refused.
            if (deviceId.charAt(0) == '0' || deviceId.length() > 9||!CommonUtils.isNumeric(deviceId)) {
                ToastUtils.showToastWithDuration(context, R.string.device_id_invalid, Toast.LENGTH_SHORT);
            } else {
				// The first duplicate check asks FriendManager whether it already knows this id.
				Contact existContact = FriendManager.getInstance()
						.getFriendById(deviceId);
				if (existContact != null) {
					ToastUtils.showToast(context, R.string.contact_already_exist);
				} else {
					int type = 7;
					if (deviceId.charAt(0) == '0')
						type = 3;
					if (contactName != null
							&& contactName.trim().equals("")) {
						ToastUtils.showToast(context,
								R.string.input_contact_name);
					} else {
						// These fields are written before the name and password checks, so a
						// rejected submit leaves them set; the next successful submit overwrites
						// them.
						pendingContact.contactId = deviceId;
						pendingContact.contactType = type;
						pendingContact.activeUser = NetworkState.currentUserId;
						pendingContact.messageCount = 0;
						// Names are compared exactly, with no trimming or case folding, against
						// the contacts stored for this user; the method returns on the first
						// match.
						List<Contact> storedContacts = DeviceDao.getContacts(context, NetworkState.currentUserId);
						for (Contact contact : storedContacts) {
							if (contact.contactName
									.equals(contactName)) {
								ToastUtils.showToast(
										context,
										R.string.device_name_exist);
								return;
							}
						}
						// A blank password is refused; for any type other than 3, a password of 31
						// characters is refused, while 30 passes.
						if (contactPassword == null
								|| contactPassword.trim().equals("")) {
							ToastUtils.showToast(this,
									R.string.input_password);

						} else if (pendingContact.contactType != 3
								&& contactPassword != null
								&& !contactPassword.trim().equals("")
								&& contactPassword.length() > 30) {
							ToastUtils
									.showToast(context,
											R.string.device_password_too_long);

						} else {
							// Checks the id again against the contacts DeviceDao stores for this
							// user, in addition to the FriendManager lookup above.
							List<Contact> reloadedContacts = DeviceDao.getContacts(context, NetworkState.currentUserId);
							for (Contact contact : reloadedContacts) {
								if (contact.contactId
										.equals(pendingContact.contactId)) {
									ToastUtils
											.showToast(context,
													R.string.contact_already_exist);
									return;
								}
							}
							// The name and password are copied in only after every check has
							// passed.
							pendingContact.contactName = contactName;
							pendingContact.contactPassword = contactPassword;
							FriendManager.getInstance().addFriend(
									pendingContact);
							FriendManager.getInstance().refreshFriendStates();
                            // The broadcasts go out after addFriend and refreshFriendStates, so
                            // each one carries the completed pendingContact.
                            sendContactBroadcasts();
                            finish();
						}
					}
				}
			}
		}
	}

    public void sendContactBroadcasts() {
        // Four broadcasts are sent: the refresh and add-success actions are limited to this app's
        // package by setPackage, while the flag-update and nearly-tell actions are not; the flag
        // update carries only the id, under "threeNum".
        Intent intent = new Intent();
        intent.setAction("com.bw.refresh.contants");
        intent.setPackage(context.getPackageName());
        intent.putExtra("contact", pendingContact);
        context.sendBroadcast(intent);
        Intent updateFlag = new Intent();
        updateFlag.setAction("com.bw.UPDATE_DEVICE_FALG");
        updateFlag.putExtra("threeNum", pendingContact.contactId);
        context.sendBroadcast(updateFlag);
        Intent addSuccess = new Intent();
        addSuccess.setAction("com.bw.ADD_CONTACT_SUCCESS");
        addSuccess.setPackage(context.getPackageName());
        addSuccess.putExtra("contact", pendingContact);
        context.sendBroadcast(addSuccess);
        Intent refreshNearlyTell = new Intent();
        refreshNearlyTell.setAction("com.bw.ACTION_REFRESH_NEARLY_TELL");
        context.sendBroadcast(refreshNearlyTell);
        ToastUtils.showToast(context, R.string.add_success);
    }

	@Override
	public int getActivityInfo_2() {
		return 7;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		// The next and bt_ensure ids both submit; the bt_ensure case falls into default, which
		// only breaks.
		case R.id.next:
			submitContact();
			break;
		case R.id.bt_ensure:
			submitContact();
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact);
		// getSerializableExtra returns null when the starting Intent has no "contact" extra.
		contact = (Contact)getIntent().getSerializableExtra("contact");
		context = this;
		
		initViews();

        // This only writes a log line when the DCIM/Camera folder exists on external storage; it
        // does not create the folder.
        File file = new File(Environment
                .getExternalStorageDirectory().getPath()
                + "/DCIM/Camera");
        if(file.exists()){
            Log.e("file","------");
        }
	}
}
