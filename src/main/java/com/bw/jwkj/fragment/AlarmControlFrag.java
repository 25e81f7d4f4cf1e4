/*
 * Reads and changes one device's alarm settings through P2PHandler. onCreateView registers the
 * receiver and requests the NPC settings and the bound alarm ids, and onResume requests the alarm
 * e-mail each time. A tap swaps the row's check image for its progress bar, disables the row and
 * sends one set call; the matching refresh or update method later restores the row. bindAlarmIds,
 * maxAlarmIdCount, motionState, the SMTP fields and the infrared and wired Off flags are never
 * assigned here, so the rows that read them rely on being filled from outside first.
 */
package com.bw.jwkj.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bw.jwkj.activity.ModifyAlarmIdActivity;
import com.bw.jwkj.activity.ModifyBoundEmailActivity;
import com.bw.jwkj.db.Contact;
import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.utils.ToastUtils;
import com.bw.jwkj.widget.DialogHelper;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

/**
 * 报警设置: the device's push-alarm ids (this phone among them), alarm e-mail, motion
 * detection, buzzer, infrared and wired alarm in/out. Replies arrive in AlarmControlReceiver.
 * The *Off flags mean "currently off": a tap then sends 1.
 */
public class AlarmControlFrag extends BaseFragment implements View.OnClickListener {
	/**
	 * Set from getActivity() in onCreateView and used afterwards for registering, unregistering
	 * and the closing broadcast.
	 */
	Context context;
	/**
	 * Taken from the "contact" argument; every P2PHandler call sends its id and password, so the
	 * fragment cannot work without that argument.
	 */
	Contact contact;

	// 绑定的报警账号
	String[] bindAlarmIds;
	// 正在设置的报警账号
	String[] newAlarmIds;
	/**
	 * Upper bound on bound ids: adding this phone is refused once bindAlarmIds holds this many
	 * entries.
	 */
	int maxAlarmIdCount;

	/**
	 * A tap sends 0 when this is 1 and 1 for any other value; motionToSet keeps what was sent.
	 */
	int motionState;
	int motionToSet;
	/**
	 * 0 when off, otherwise the alarm time 1 to 3 stored by updateBuzzer; buzzerToSet keeps the
	 * last value sent, either a toggle 0 or 1 or a chosen time.
	 */
	int buzzerState;
	int buzzerToSet;

	String alarmEmail;
	String smtpServer;
	String smtpUser;
	String smtpPassword;
	int smtpPort;
	int smtpEncrypt;
	boolean supportSmtp;
	/**
	 * Until updateEmailState sees the SMTP bit, the address counts as unchecked and legal; both go
	 * to ModifyBoundEmailActivity as extras.
	 */
	boolean emailChecked = false;
	boolean emailLegal = true;

	/**
	 * Starts true, so a tap before any reply tries to add this phone's id.
	 */
	boolean receiveAlarmOff = true;
	boolean infraredOff;
	boolean wiredInputOff;
	boolean wiredOutputOff;

	/**
	 * Loading dialog for a bound-id change; a new one replaces it on each tap.
	 */
	DialogHelper progressDialog;

	TextView emailText;
	View alarmIdLayout, receiveAlarmLayout, emailLayout, motionLayout, buzzerLayout;
	View infraredLayout, wiredInputLayout, wiredOutputLayout;
	ImageView receiveAlarmCheck, motionCheck, buzzerCheck, infraredCheck, wiredInputCheck,
			wiredOutputCheck;
	ProgressBar alarmIdProgress, receiveAlarmProgress, emailProgress, motionProgress,
			buzzerProgress, infraredProgress, wiredInputProgress, wiredOutputProgress;
	LinearLayout buzzerTimeLayout;
	RadioButton radioOne, radioTwo, radioThree;

	/**
	 * Makes unregistering happen only once and only after registering; Android throws
	 * IllegalArgumentException when asked to unregister an unknown receiver.
	 */
	private boolean receiverRegistered = false;
	/**
	 * One instance for the fragment's life, so the receiver unregistered is the same one that was
	 * registered.
	 */
	private AlarmControlReceiver receiver = new AlarmControlReceiver(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		contact = (Contact) getArguments().getSerializable("contact");
		View view = inflater.inflate(R.layout.fragment_alarm_control, container, false);
		initComponent(view);
		// The receiver is registered before the two requests go out, so no early reply is lost;
		// the e-mail request waits for onResume.
		registerReceiver();

		P2PHandler.getInstance().getNpcSettings(contact.contactId, contact.contactPassword);
		P2PHandler.getInstance().getBindAlarmId(contact.contactId, contact.contactPassword);
		return view;
	}

	public void initComponent(View view) {
		alarmIdLayout = view.findViewById(R.id.change_alarm_id);
		alarmIdProgress = (ProgressBar) view.findViewById(R.id.progressBar_alarm_id);
		receiveAlarmLayout = view.findViewById(R.id.layout_alarm_switch);
		receiveAlarmCheck = (ImageView) view.findViewById(R.id.img_receive_alarm);
		receiveAlarmProgress = (ProgressBar) view.findViewById(R.id.progressBar_receive_alarm);
		emailLayout = view.findViewById(R.id.change_email);
		emailText = (TextView) view.findViewById(R.id.email_text);
		emailProgress = (ProgressBar) view.findViewById(R.id.progressBar_email);
		motionLayout = view.findViewById(R.id.change_motion);
		motionCheck = (ImageView) view.findViewById(R.id.motion_img);
		motionProgress = (ProgressBar) view.findViewById(R.id.progressBar_motion);
		buzzerLayout = view.findViewById(R.id.change_buzzer);
		buzzerCheck = (ImageView) view.findViewById(R.id.buzzer_img);
		buzzerProgress = (ProgressBar) view.findViewById(R.id.progressBar_buzzer);
		buzzerTimeLayout = (LinearLayout) view.findViewById(R.id.buzzer_time);
		radioOne = (RadioButton) view.findViewById(R.id.radio_one);
		radioTwo = (RadioButton) view.findViewById(R.id.radio_two);
		radioThree = (RadioButton) view.findViewById(R.id.radio_three);
		infraredLayout = view.findViewById(R.id.change_pir);
		infraredCheck = (ImageView) view.findViewById(R.id.pir_img);
		infraredProgress = (ProgressBar) view.findViewById(R.id.progressBar_pir);
		wiredInputLayout = view.findViewById(R.id.alarm_input_switch);
		wiredInputCheck = (ImageView) view.findViewById(R.id.img_alarm_input);
		wiredInputProgress = (ProgressBar) view.findViewById(R.id.progressBar_alarm_input);
		wiredOutputLayout = view.findViewById(R.id.alarm_out_switch);
		wiredOutputCheck = (ImageView) view.findViewById(R.id.img_alarm_out);
		wiredOutputProgress = (ProgressBar) view.findViewById(R.id.progressBar_alarm_out);

		// The rows wait for the device: the bound-id rows become clickable with its list.
		alarmIdLayout.setClickable(false);
		receiveAlarmLayout.setClickable(false);
		// No layout is passed, so this row's enabled state is left alone and only its image is
		// swapped.
		showLoading(receiveAlarmProgress, receiveAlarmCheck, null);
		// Motion and buzzer start loading and disabled, while the infrared and wired rows stay
		// usable and only load after a tap.
		showLoading(motionProgress, motionCheck, motionLayout);
		showLoading(buzzerProgress, buzzerCheck, buzzerLayout);

		alarmIdLayout.setOnClickListener(this);
		receiveAlarmLayout.setOnClickListener(this);
		emailLayout.setOnClickListener(this);
		motionLayout.setOnClickListener(this);
		buzzerLayout.setOnClickListener(this);
		radioOne.setOnClickListener(this);
		radioTwo.setOnClickListener(this);
		radioThree.setOnClickListener(this);
		infraredLayout.setOnClickListener(this);
		wiredInputLayout.setOnClickListener(this);
		wiredOutputLayout.setOnClickListener(this);
	}

	/**
	 * Subscribes to the get, set and ACK actions for every row; the flag lets onDestroyView
	 * unregister exactly once.
	 */
	public void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bw.ACK_RET_GET_NPC_SETTINGS");
		filter.addAction("com.bw.RET_GET_BIND_ALARM_ID");
		filter.addAction("com.bw.RET_SET_BIND_ALARM_ID");
		filter.addAction("com.bw.ACK_RET_SET_BIND_ALARM_ID");
		filter.addAction("com.bw.ACK_RET_GET_BIND_ALARM_ID");
		filter.addAction("com.bw.RET_GET_ALARM_EMAIL");
		filter.addAction("com.bw.RET_GET_ALARM_EMAIL_WITHSMTP");
		filter.addAction("com.bw.RET_SET_ALARM_EMAIL");
		filter.addAction("com.bw.ACK_RET_GET_ALARM_EMAIL");
		filter.addAction("com.bw.RET_GET_MOTION");
		filter.addAction("com.bw.RET_SET_MOTION");
		filter.addAction("com.bw.ACK_RET_SET_MOTION");
		filter.addAction("com.bw.RET_GET_BUZZER");
		filter.addAction("com.bw.RET_SET_BUZZER");
		filter.addAction("com.bw.ACK_RET_SET_BUZZER");
		filter.addAction("com.bw.RET_GET_INFRARED_SWITCH");
		filter.addAction("com.bw.ACK_RET_SET_INFRARED_SWITCH");
		filter.addAction("com.bw.RET_GET_WIRED_ALARM_INPUT");
		filter.addAction("com.bw.RET_GET_WIRED_ALARM_OUT");
		filter.addAction("com.bw.ACK_RET_GET_WIRED_ALARM_INPUT");
		filter.addAction("com.bw.ACK_RET_GET_WIRED_ALARM_OUT");
		// Registered on the activity context, so it outlives the view unless onDestroyView removes
		// it.
		context.registerReceiver(receiver, filter);
		receiverRegistered = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Passes the bound list as it is now; before the list arrives, the "data" extra is null.
		case R.id.change_alarm_id:
			Intent alarmIdIntent = new Intent(context, ModifyAlarmIdActivity.class);
			alarmIdIntent.putExtra("contact", contact);
			alarmIdIntent.putExtra("data", bindAlarmIds);
			startActivity(alarmIdIntent);
			break;
		case R.id.layout_alarm_switch:
			// receiveAlarmOff chooses between appending this phone's id and removing every copy of
			// it.
			if (receiveAlarmOff) {
				// 添加本机账号
				if (bindAlarmIds.length >= maxAlarmIdCount) {
					ToastUtils.showToast(context, R.string.alarm_push_limit);
					return;
				}
				// Copies into an array one slot longer with NetworkState.currentUserId last, e.g.
				// [a, b] becomes [a, b, me].
				newAlarmIds = new String[bindAlarmIds.length + 1];
				for (int i = 0; i < bindAlarmIds.length; i++) {
					newAlarmIds[i] = bindAlarmIds[i];
				}
				newAlarmIds[newAlarmIds.length - 1] = NetworkState.currentUserId;
			} else {
				// 删除本机账号
				int count = 0;
				for (int i = 0; i < bindAlarmIds.length; i++) {
					if (bindAlarmIds[i].equals(NetworkState.currentUserId)) {
						count++;
					}
				}
				newAlarmIds = new String[bindAlarmIds.length - count];
				int index = 0;
				for (int i = 0; i < bindAlarmIds.length; i++) {
					if (!bindAlarmIds[i].equals(NetworkState.currentUserId)) {
						newAlarmIds[index] = bindAlarmIds[i];
						index++;
					}
				}
				// An empty result is sent as the single id "0" with count 1 rather than as a
				// zero-length array, e.g. [me] becomes ["0"].
				if (newAlarmIds.length == 0) {
					newAlarmIds = new String[]{"0"};
				}
			}
			// The count argument is always the length of newAlarmIds.
			progressDialog = new DialogHelper(context);
			progressDialog.showSimpleLoading();
			P2PHandler.getInstance().setBindAlarmId(contact.contactId, contact.contactPassword,
					newAlarmIds.length, newAlarmIds);
			break;
		case R.id.change_email:
			// Hands the shown address and the SMTP details to the edit screen; no result is
			// awaited, because onResume reads the e-mail again on return.
			Intent emailIntent = new Intent(context, ModifyBoundEmailActivity.class);
			emailIntent.putExtra("contact", contact);
			emailIntent.putExtra("email", emailText.getText().toString());
			emailIntent.putExtra("emailRoot", smtpServer);
			emailIntent.putExtra("emailPwd", smtpPassword);
			emailIntent.putExtra("isEmailLegal", emailLegal);
			emailIntent.putExtra("isSurportSMTP", supportSmtp);
			emailIntent.putExtra("isEmailChecked", emailChecked);
			emailIntent.putExtra("senderEmail", smtpUser);
			emailIntent.putExtra("encrypt", smtpEncrypt);
			emailIntent.putExtra("smtpport", smtpPort);
			context.startActivity(emailIntent);
			break;
		case R.id.change_motion:
			showLoading(motionProgress, motionCheck, motionLayout);
			// 1 sends 0; 0 or any other value sends 1.
			motionToSet = (motionState == 1) ? 0 : 1;
			P2PHandler.getInstance().setMotion(contact.contactId, contact.contactPassword,
					motionToSet);
			break;
		case R.id.change_buzzer:
			showLoading(buzzerProgress, buzzerCheck, buzzerLayout);
			// Any nonzero state, i.e. a set alarm time, sends 0; off sends 1.
			buzzerToSet = (buzzerState != 0) ? 0 : 1;
			P2PHandler.getInstance().setBuzzer(contact.contactId, contact.contactPassword,
					buzzerToSet);
			break;
		// The radio buttons send the alarm time itself, 1, 2 or 3, as the buzzer value.
		case R.id.radio_one:
			setBuzzerTime(1);
			break;
		case R.id.radio_two:
			setBuzzerTime(2);
			break;
		case R.id.radio_three:
			setBuzzerTime(3);
			break;
		case R.id.change_pir:
			showLoading(infraredProgress, infraredCheck, infraredLayout);
			P2PHandler.getInstance().setInfraredSwitch(contact.contactId,
					contact.contactPassword, infraredOff ? 1 : 0);
			break;
		case R.id.alarm_input_switch:
			showLoading(wiredInputProgress, wiredInputCheck, wiredInputLayout);
			P2PHandler.getInstance().setWiredAlarmInput(contact.contactId,
					contact.contactPassword, wiredInputOff ? 1 : 0);
			break;
		case R.id.alarm_out_switch:
			showLoading(wiredOutputProgress, wiredOutputCheck, wiredOutputLayout);
			P2PHandler.getInstance().setWiredAlarmOut(contact.contactId,
					contact.contactPassword, wiredOutputOff ? 1 : 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Uses the buzzer row's loading state, so a time change also disables the row until
	 * refreshBuzzerView.
	 */
	private void setBuzzerTime(int time) {
		showLoading(buzzerProgress, buzzerCheck, buzzerLayout);
		buzzerToSet = time;
		P2PHandler.getInstance().setBuzzer(contact.contactId, contact.contactPassword,
				buzzerToSet);
	}

	/**
	 * A null layout leaves the row's enabled state unchanged.
	 */
	private void showLoading(ProgressBar progress, ImageView check, View layout) {
		progress.setVisibility(View.VISIBLE);
		check.setVisibility(View.GONE);
		if (layout != null) {
			layout.setEnabled(false);
		}
	}

	/**
	 * Reverse of showLoading; the motion, buzzer, infrared, wired and receive-alarm refreshes all
	 * go through it.
	 */
	private void hideLoading(ProgressBar progress, ImageView check, View layout) {
		progress.setVisibility(View.GONE);
		check.setVisibility(View.VISIBLE);
		if (layout != null) {
			layout.setEnabled(true);
		}
	}

	/**
	 * Only hides the bar; alarmIdLayout's clickable state is not touched.
	 */
	public void hideAlarmIdProgress() {
		alarmIdProgress.setVisibility(View.GONE);
	}

	/**
	 * Restores the receive-alarm row after a bound-id reply so it accepts the next tap.
	 */
	public void refreshAlarmIdView() {
		hideLoading(receiveAlarmProgress, receiveAlarmCheck, receiveAlarmLayout);
	}

	/**
	 * Ends onResume's loading state; the address text itself is not set here.
	 */
	public void refreshEmailView() {
		emailProgress.setVisibility(View.GONE);
		emailLayout.setEnabled(true);
	}

	public void refreshMotionView() {
		hideLoading(motionProgress, motionCheck, motionLayout);
	}

	/**
	 * Also re-enables the time radios, which showLoading never disables.
	 */
	public void refreshBuzzerView() {
		hideLoading(buzzerProgress, buzzerCheck, buzzerLayout);
		radioOne.setEnabled(true);
		radioTwo.setEnabled(true);
		radioThree.setEnabled(true);
	}

	public void refreshInfraredView() {
		hideLoading(infraredProgress, infraredCheck, infraredLayout);
	}

	public void refreshWiredInputView() {
		hideLoading(wiredInputProgress, wiredInputCheck, wiredInputLayout);
	}

	public void refreshWiredOutputView() {
		hideLoading(wiredOutputProgress, wiredOutputCheck, wiredOutputLayout);
	}

	/**
	 * 0 off; 1 to 3 on with that alarm time checked.
	 */
	public void updateBuzzer(int state) {
		// Any value outside 1 to 3, not only 0, counts as off, e.g. 5 stores 0 and hides the time
		// choices.
		if (state == 1 || state == 2 || state == 3) {
			buzzerState = state;
			buzzerCheck.setBackgroundResource(R.drawable.ic_checkbox_on);
			buzzerTimeLayout.setVisibility(View.VISIBLE);
			if (state == 1) {
				radioOne.setChecked(true);
			} else if (state == 2) {
				radioTwo.setChecked(true);
			} else {
				radioThree.setChecked(true);
			}
		} else {
			buzzerState = 0;
			buzzerCheck.setBackgroundResource(R.drawable.ic_checkbox_off);
			buzzerTimeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The e-mail flags: with bit 1 (SMTP) set, bit 4 clear means the address was checked and bit
	 * 2 then says whether it is legal.
	 */
	public void updateEmailState(int flags) {
		// E.g. flags 6 (binary 00110): bit 1 is set, bit 4 clear and bit 2 set, so the address is
		// checked and legal; 18 (10010) marks it unchecked and keeps emailLegal; without bit 1
		// neither flag changes.
		if (((flags >> 1) & 1) != 0) {
			if (((flags >> 4) & 1) == 0) {
				emailChecked = true;
				emailLegal = ((flags >> 2) & 1) != 0;
			} else {
				emailChecked = false;
			}
		}
	}

	/**
	 * True while attached and not being removed, so reply handling can skip a fragment on its way
	 * out.
	 */
	public boolean isFragmentActive() {
		return isAdded() && !isRemoving();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The e-mail is read again on each return, also from ModifyBoundEmailActivity.
		emailProgress.setVisibility(View.VISIBLE);
		emailLayout.setEnabled(false);
		P2PHandler.getInstance().getAlarmEmail(contact.contactId, contact.contactPassword);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistered with the view even though the fragment object may live on; a later
		// onCreateView registers again.
		if (receiverRegistered) {
			receiverRegistered = false;
			context.unregisterReceiver(receiver);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Sent on every destroy, after the receiver is gone; context is still the activity set in
		// onCreateView.
		Intent intent = new Intent();
		intent.setAction("com.bw.CONTROL_BACK");
		context.sendBroadcast(intent);
	}
}
