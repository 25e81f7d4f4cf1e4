/*
 * Screen for one device, passed in the contact argument, that opens the admin and visitor password
 * editors and toggles automatic upgrade. onCreateView binds the views, registers
 * SecurityControlReceiver and then asks the device for all settings. Replies fill the visitor
 * password and upgrade state through hideLoading and refreshAutoUpgradeView. The receiver is
 * unregistered in onDestroyView, and onDestroy broadcasts a back action.
 */
package com.bw.jwkj.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bw.jwkj.activity.ModifyNpcPasswordActivity;
import com.bw.jwkj.activity.ModifyNpcVisitorPasswordActivity;
import com.bw.jwkj.db.Contact;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

/**
 * 安全设置: the device's admin password, its visitor password and automatic upgrade. Replies
 * arrive in SecurityControlReceiver. autoUpgradeOff means "currently off": a tap then sends 1.
 */
public class SecurityControlFrag extends BaseFragment implements View.OnClickListener {
	/**
	 * Request code matched in onActivityResult to pick out the visitor password screen's answer.
	 */
	static final int REQUEST_VISITOR_PASSWORD = 1;

	Context context;
	Contact contact;

	View adminPasswordLayout;
	View visitorPasswordLayout;
	TextView visitorPasswordText;
	ProgressBar visitorProgress;
	View autoUpgradeLayout;
	ImageView autoUpgradeCheckbox;
	ProgressBar autoUpgradeProgress;

	boolean autoUpgradeOff;
	boolean hasVisitorPassword;
	/**
	 * Starts empty and is shown only when hasVisitorPassword is true.
	 */
	String visitorPassword = "";

	/**
	 * Guards unregisterReceiver so it runs at most once per registration; unregistering a receiver
	 * that is not registered throws IllegalArgumentException.
	 */
	private boolean receiverRegistered = false;
	/**
	 * Created once with the fragment and registered again each time the view is created.
	 */
	private SecurityControlReceiver receiver = new SecurityControlReceiver(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// Requires a contact argument; its id and password go with every request this screen
		// sends.
		contact = (Contact) getArguments().getSerializable("contact");
		View view = inflater.inflate(R.layout.fragment_security_control, container, false);
		adminPasswordLayout = view.findViewById(R.id.change_password);
		visitorPasswordLayout = view.findViewById(R.id.change_visitor_password);
		visitorPasswordText = (TextView) view.findViewById(R.id.visitor_password_text);
		visitorProgress = (ProgressBar) view.findViewById(R.id.progressBar_visitor_password);
		autoUpgradeLayout = view.findViewById(R.id.change_auto_update);
		autoUpgradeCheckbox = (ImageView) view.findViewById(R.id.auto_update_img);
		autoUpgradeProgress = (ProgressBar) view.findViewById(R.id.progressBar_auto_update);

		adminPasswordLayout.setOnClickListener(this);
		visitorPasswordLayout.setOnClickListener(this);
		autoUpgradeLayout.setOnClickListener(this);
		// The visitor row stays disabled until hideLoading runs after the device replies.
		visitorPasswordLayout.setEnabled(false);
		// Registered before the settings request so the reply has a listener when it arrives.
		registerReceiver();

		P2PHandler.getInstance().getNpcSettings(contact.contactId, contact.contactPassword);
		return view;
	}

	public void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bw.refresh.contants");
		filter.addAction("com.bw.RET_GET_AUTOMATIC_UPGRAD");
		filter.addAction("com.bw.ACK_RET_GET_AUTOMATIC_UPGRADE");
		filter.addAction("com.bw.RET_GET_VISTOR_PASSWORD");
		context.registerReceiver(receiver, filter);
		receiverRegistered = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_password:
			Intent passwordIntent = new Intent(context, ModifyNpcPasswordActivity.class);
			passwordIntent.putExtra("contact", contact);
			startActivity(passwordIntent);
			break;
		case R.id.change_visitor_password:
			Intent visitorIntent = new Intent(context, ModifyNpcVisitorPasswordActivity.class);
			visitorIntent.putExtra("contact", contact);
			startActivityForResult(visitorIntent, REQUEST_VISITOR_PASSWORD);
			break;
		case R.id.change_auto_update:
			autoUpgradeProgress.setVisibility(View.VISIBLE);
			autoUpgradeCheckbox.setVisibility(View.GONE);
			autoUpgradeLayout.setEnabled(false);
			// Sends the opposite of the current state: 1 when autoUpgradeOff is true, else 0. The
			// row stays disabled until refreshAutoUpgradeView runs.
			P2PHandler.getInstance().setAutomaticUpgrade(contact.contactId,
					contact.contactPassword, autoUpgradeOff ? 1 : 0);
			break;
		default:
			break;
		}
	}

	/**
	 * The visitor password screen returns the new password, or "0" when it was cleared.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_VISITOR_PASSWORD && resultCode == Activity.RESULT_OK
				&& data != null) {
			String pwd = data.getStringExtra("visitorpwd");
			// A null extra changes nothing, "0" clears the password, and any other string is shown
			// as the new one.
			if (pwd != null && !pwd.equals("0")) {
				hasVisitorPassword = true;
				visitorPassword = pwd;
				showVisitorPassword();
			} else if (pwd != null) {
				hasVisitorPassword = false;
				visitorPassword = "";
				showVisitorPassword();
			}
		}
	}

	/**
	 * Ends the visitor password loading state and redraws the text from the stored fields.
	 */
	void hideLoading() {
		visitorProgress.setVisibility(View.GONE);
		visitorPasswordLayout.setEnabled(true);
		showVisitorPassword();
	}

	private void showVisitorPassword() {
		if (hasVisitorPassword) {
			visitorPasswordText.setText(visitorPassword);
		} else {
			visitorPasswordText.setText(R.string.no_visitor_password);
		}
	}

	/**
	 * Ends upgrade loading by restoring visibility and the click; it does not change the checkbox
	 * image itself.
	 */
	void refreshAutoUpgradeView() {
		autoUpgradeProgress.setVisibility(View.GONE);
		autoUpgradeCheckbox.setVisibility(View.VISIBLE);
		autoUpgradeLayout.setEnabled(true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (receiverRegistered) {
			receiverRegistered = false;
			context.unregisterReceiver(receiver);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Broadcasts the back action when the fragment is destroyed, after its view and receiver
		// are already gone.
		Intent intent = new Intent();
		intent.setAction("com.bw.CONTROL_BACK");
		context.sendBroadcast(intent);
	}
}
