/*
 * Builds the recording settings screen for one device: a recording type chosen with three radio
 * buttons, a duration chosen with three more, a daily plan time set on four wheels, and toggles
 * for manual recording and pre-recording. onCreateView reads the Contact from the arguments and
 * finds every view. It then registers the receiver for the record-related result actions and asks
 * P2PHandler for the device settings while the type row shows a spinner. Each click disables or
 * hides its control, stores the value it chose in a field and sends it through P2PHandler. The
 * show, hide and update methods restore the controls and are visible to other classes in the
 * package, such as the receiver. The toggle clicks read recordState and preRecordState to decide
 * which value to send.
 */
package com.bw.jwkj.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bw.jwkj.adapter.NumberRangeWheelAdapter;
import com.bw.jwkj.db.Contact;
import com.bw.jwkj.utils.CommonUtils;
import com.bw.jwkj.wheel.widget.WheelView;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

public class RecordControlFrag extends BaseFragment implements View.OnClickListener,
		View.OnTouchListener {

	Context context;
	Contact contact;

	/**
	 * Set right after registerReceiver and cleared on unregister, so onDestroyView unregisters at
	 * most once per registration.
	 */
	private boolean receiverRegistered = false;

	/**
	 * Called from onCreateView after context is set. The filter takes the ACK_RET_, RET_SET_ and
	 * RET_GET_ actions for record type, duration, plan time, remote record and pre-record, plus
	 * the NPC settings acknowledgement, all into the same receiver.
	 */
	public void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bw.ACK_RET_GET_NPC_SETTINGS");

		filter.addAction("com.bw.ACK_RET_SET_RECORD_TYPE");
		filter.addAction("com.bw.RET_SET_RECORD_TYPE");
		filter.addAction("com.bw.RET_GET_RECORD_TYPE");

		filter.addAction("com.bw.ACK_RET_SET_RECORD_TIME");
		filter.addAction("com.bw.RET_SET_RECORD_TIME");
		filter.addAction("com.bw.RET_GET_RECORD_TIME");

		filter.addAction("com.bw.ACK_RET_SET_RECORD_PLAN_TIME");
		filter.addAction("com.bw.RET_SET_RECORD_PLAN_TIME");
		filter.addAction("com.bw.RET_GET_RECORD_PLAN_TIME");

		filter.addAction("com.bw.ACK_RET_SET_REMOTE_RECORD");
		filter.addAction("com.bw.RET_SET_REMOTE_RECORD");
		filter.addAction("com.bw.RET_GET_REMOTE_RECORD");

		filter.addAction("com.bw.RET_GET_PRE_RECORD");
		filter.addAction("com.bw.ACK_RET_SET_PRE_RECORD");
		filter.addAction("com.bw.RET_SET_PRE_RECORD");

		context.registerReceiver(receiver, filter);
		receiverRegistered = true;
	}

	/**
	 * Any state other than 1 is stored as 0, so recordState is 0 or 1 afterwards, and the
	 * change_record click sends its opposite. Only the drawable changes here; the spinner shown by
	 * the click is left as it is.
	 */
	public void updateRecordState(int state) {
		if (state == 1) {
			recordState = 1;
			recordImg.setBackgroundResource(R.drawable.ic_checkbox_on);
		} else {
			recordState = 0;
			recordImg.setBackgroundResource(R.drawable.ic_checkbox_off);
		}
	}

	LinearLayout recordTypeRadio;
	LinearLayout recordTimeRadio;
	LinearLayout timePicker;

	/**
	 * Must run before any show, hide or update method, since they all dereference the views found
	 * here. initTimePicker uses context, so onCreateView sets context before calling this.
	 */
	public void initComponent(View view) {
		scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
		recordTypeLayout = (RelativeLayout) view
				.findViewById(R.id.change_record_type);
		recordTypeRadio = (LinearLayout) view
				.findViewById(R.id.record_type_radio);
		recordTypeProgress = (ProgressBar) view
				.findViewById(R.id.progressBar_record_type);
		recordTypeOne = (RadioButton) view.findViewById(R.id.radio_one);
		recordTypeTwo = (RadioButton) view.findViewById(R.id.radio_two);
		recordTypeThree = (RadioButton) view.findViewById(R.id.radio_three);

		recordTimeLayout = (RelativeLayout) view
				.findViewById(R.id.change_record_time);
		recordTimeRadio = (LinearLayout) view
				.findViewById(R.id.record_time_radio);
		recordTimeProgress = (ProgressBar) view
				.findViewById(R.id.progressBar_record_time);
		recordTimeOne = (RadioButton) view.findViewById(R.id.radio_one_time);
		recordTimeTwo = (RadioButton) view.findViewById(R.id.radio_two_time);
		recordTimeThree = (RadioButton) view
				.findViewById(R.id.radio_three_time);

		planTimeLayout = (RelativeLayout) view
				.findViewById(R.id.change_plan_time);
		planTimeTitleLayout = (RelativeLayout) view
				.findViewById(R.id.change_plan_time_title);
		planTimeProgress = (ProgressBar) view
				.findViewById(R.id.progressBar_plan_time);
		timePicker = (LinearLayout) view.findViewById(R.id.time_picker);
		timeText = (TextView) view.findViewById(R.id.time_text);
		initTimePicker(view);

		// Clicking the plan time row submits the current positions of the four wheels; see the
		// change_plan_time case in onClick.
		planTimeLayout.setOnClickListener(this);

		recordTypeOne.setOnClickListener(this);
		recordTypeTwo.setOnClickListener(this);
		recordTypeThree.setOnClickListener(this);

		recordTimeOne.setOnClickListener(this);
		recordTimeTwo.setOnClickListener(this);
		recordTimeThree.setOnClickListener(this);

		// 手动录像
		recordLayout = (RelativeLayout) view.findViewById(R.id.change_record);
		recordImg = (ImageView) view.findViewById(R.id.record_img);
		recordText = (TextView) view.findViewById(R.id.record_text);
		recordProgress = (ProgressBar) view
				.findViewById(R.id.progressBar_record);

		// 预录像
		preRecordLayout = (RelativeLayout) view
				.findViewById(R.id.change_pre_record);
		preRecordText = (TextView) view.findViewById(R.id.pre_record_text);
		preRecordImg = (ImageView) view.findViewById(R.id.pre_record_img);
		preRecordProgress = (ProgressBar) view
				.findViewById(R.id.progressBar_pre_record);
		recordLayout.setOnClickListener(this);
		preRecordLayout.setOnClickListener(this);
		// setOnClickListener makes a view clickable, so this call has to come after it for the
		// pre-record row to start out ignoring taps.
		preRecordLayout.setClickable(false);
	}

	/**
	 * Reverses showRecordTypeLoading and re-enables the three radios that every record-type click
	 * disables; until this runs, another type change can't be made.
	 */
	public void showRecordType() {
		recordTypeLayout
				.setBackgroundResource(R.drawable.selector_setting_item);
		recordTypeProgress.setVisibility(View.GONE);
		recordTypeRadio.setVisibility(View.VISIBLE);

		recordTypeOne.setEnabled(true);
		recordTypeTwo.setEnabled(true);
		recordTypeThree.setEnabled(true);
	}

	/**
	 * Checks the radio for type 0, 1 or 2 and shows only that type's section: 0 is manual
	 * recording, 1 is the duration choices (with pre-record if supported) and 2 is the plan time.
	 * Any other value changes nothing.
	 */
	void updateRecordType(int type) {
		if (type == 0) {
			recordTypeOne.setChecked(true);
			hideRecordTime();
			hidePlanTime();
			showManualRecord();
		} else if (type == 1) {
			recordTypeTwo.setChecked(true);
			hidePlanTime();
			hideManualRecord();
			showRecordTime();
		} else if (type == 2) {
			recordTypeThree.setChecked(true);
			hideRecordTime();
			hideManualRecord();
			showPlanTime();
		}

	}

	/**
	 * Each wheel is cyclic, so scrolling past 23 or 59 wraps around. The fragment's onTouch is
	 * attached to all four wheels so that drags on a wheel are not taken over by the surrounding
	 * ScrollView.
	 */
	public void initTimePicker(View view) {
		// 4个时间选择器控件
		hourFrom = (WheelView) view.findViewById(R.id.hour_from);
		hourFrom.setViewAdapter(new NumberRangeWheelAdapter(context, 0, 23));
		hourFrom.setCyclic(true);

		minuteFrom = (WheelView) view.findViewById(R.id.minute_from);
		minuteFrom.setViewAdapter(new NumberRangeWheelAdapter(context, 0, 59));
		minuteFrom.setCyclic(true);

		hourTo = (WheelView) view.findViewById(R.id.hour_to);
		hourTo.setViewAdapter(new NumberRangeWheelAdapter(context, 0, 23));
		hourTo.setCyclic(true);

		minuteTo = (WheelView) view.findViewById(R.id.minute_to);
		minuteTo.setViewAdapter(new NumberRangeWheelAdapter(context, 0, 59));
		minuteTo.setCyclic(true);

		hourFrom.setOnTouchListener(this);
		minuteFrom.setOnTouchListener(this);
		hourTo.setOnTouchListener(this);
		minuteTo.setOnTouchListener(this);
	}

	/**
	 * Shown from onCreateView while the settings request is outstanding; showRecordType reverses
	 * it.
	 */
	public void showRecordTypeLoading() {
		recordTypeLayout
				.setBackgroundResource(R.drawable.selector_setting_item);
		recordTypeProgress.setVisibility(View.VISIBLE);
		recordTypeRadio.setVisibility(View.GONE);
	}

	/**
	 * preRecordSupported decides whether the pre-record row appears alongside the duration
	 * choices; the field starts out false.
	 */
	public void showRecordTime() {
		recordTimeLayout.setVisibility(View.VISIBLE);
		recordTimeRadio.setVisibility(View.VISIBLE);
		recordTimeProgress.setVisibility(View.GONE);

		if (preRecordSupported) {
			preRecordLayout.setVisibility(View.VISIBLE);
		} else {
			preRecordLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Also hides the pre-record and manual rows, since plan mode shows neither, and brings back
	 * the time text that showPlanTimeLoading hid.
	 */
	public void showPlanTime() {
		preRecordLayout.setVisibility(View.GONE);
		recordLayout.setVisibility(View.GONE);
		timePicker.setVisibility(View.VISIBLE);
		planTimeLayout.setVisibility(View.VISIBLE);
		planTimeTitleLayout.setVisibility(View.VISIBLE);
		planTimeProgress.setVisibility(View.GONE);
		timeText.setVisibility(View.VISIBLE);
	}

	/**
	 * Disables the plan row so it can't be submitted again while a request is outstanding, and
	 * swaps the time text for the spinner.
	 */
	public void showPlanTimeLoading() {
		timePicker.setVisibility(View.VISIBLE);
		planTimeLayout.setVisibility(View.VISIBLE);
		planTimeLayout.setEnabled(false);
		planTimeProgress.setVisibility(View.VISIBLE);
		timeText.setVisibility(View.GONE);
	}

	public void showManualRecord() {
		recordLayout.setVisibility(View.VISIBLE);
		preRecordLayout.setVisibility(View.GONE);
	}

	/**
	 * Swaps the pre-record checkbox for its spinner; showPreRecordImg swaps them back.
	 */
	public void showPreRecordLoading() {
		preRecordProgress.setVisibility(View.VISIBLE);
		preRecordImg.setVisibility(View.GONE);
	}

	public void showPreRecordImg() {
		preRecordProgress.setVisibility(View.GONE);
		preRecordImg.setVisibility(View.VISIBLE);
	}

	public void hideRecordTime() {
		recordTimeLayout.setVisibility(View.GONE);
		recordTimeRadio.setVisibility(View.GONE);

	}

	public void hidePlanTime() {
		planTimeTitleLayout.setVisibility(View.GONE);
		planTimeLayout.setVisibility(View.GONE);
		timePicker.setVisibility(View.GONE);
	}

	public void hideManualRecord() {
		recordLayout.setVisibility(View.GONE);
	}

	/**
	 * Swaps the manual-record checkbox for its spinner, as the change_record click does; it is
	 * used when record type 0 is chosen.
	 */
	public void showRecordLoading() {
		recordProgress.setVisibility(View.VISIBLE);
		recordImg.setVisibility(View.GONE);
	}

	/**
	 * Every request here is asynchronous: the method only puts the control into its loading look,
	 * stores the value it sent and returns. The reply comes back through the registered receiver.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Type 0 shows the manual-record section (see updateRecordType), so the manual-record row
		// also gets a spinner.
		case R.id.radio_one:
			recordTypeProgress.setVisibility(View.VISIBLE);

			recordTypeOne.setEnabled(false);
			recordTypeTwo.setEnabled(false);
			recordTypeThree.setEnabled(false);

			recordType = 0;
			showRecordLoading();
			P2PHandler.getInstance().setRecordType(contact.contactId, contact.contactPassword,
					recordType);
			break;

		// Type 1 shows the duration section, which can include pre-record, so the pre-record
		// spinner is started.
		case R.id.radio_two:
			recordTypeProgress.setVisibility(View.VISIBLE);

			recordTypeOne.setEnabled(false);
			recordTypeTwo.setEnabled(false);
			recordTypeThree.setEnabled(false);

			recordType = 1;
			showPreRecordLoading();
			P2PHandler.getInstance().setRecordType(contact.contactId, contact.contactPassword,
					recordType);
			break;

		case R.id.radio_three:

			recordTypeOne.setEnabled(false);
			recordTypeTwo.setEnabled(false);
			recordTypeThree.setEnabled(false);
			recordTypeProgress.setVisibility(View.VISIBLE);

			recordType = 2;
			P2PHandler.getInstance().setRecordType(contact.contactId, contact.contactPassword,
					recordType);
			break;

		// Toggles from the last reported recordState: 1 sends 0 and anything else sends 1.
		// remoteRecordValue keeps the value that was sent.
		case R.id.change_record:
			recordProgress.setVisibility(View.VISIBLE);
			recordImg.setVisibility(View.GONE);
			if (recordState == 1) {
				remoteRecordValue = 0;
				P2PHandler.getInstance().setRemoteRecord(contact.contactId, contact.contactPassword,
						remoteRecordValue);
			} else {
				remoteRecordValue = 1;
				P2PHandler.getInstance().setRemoteRecord(contact.contactId, contact.contactPassword,
						remoteRecordValue);
			}
			break;

		// Unlike the manual toggle, only states 0 and 1 send a request; for any other
		// preRecordState the spinner appears but nothing is sent. preRecordEnabled is set to the
		// requested value before the device answers.
		case R.id.change_pre_record:
			showPreRecordLoading();
			if (preRecordState == 1) {
				preRecordValue = 0;
				P2PHandler.getInstance().setPreRecord(contact.contactId, contact.contactPassword,
						preRecordValue);
				preRecordEnabled = false;
			} else if (preRecordState == 0) {
				preRecordValue = 1;
				P2PHandler.getInstance().setPreRecord(contact.contactId, contact.contactPassword,
						preRecordValue);
				preRecordEnabled = true;
			}
			break;

		// The duration choices are sent as the indexes 0, 1 and 2 of the three radios, and all
		// three radios are disabled while the request is outstanding.
		case R.id.radio_one_time:
			recordTimeProgress.setVisibility(View.VISIBLE);

			recordTimeOne.setEnabled(false);
			recordTimeTwo.setEnabled(false);
			recordTimeThree.setEnabled(false);

			recordTime = 0;
			P2PHandler.getInstance().setRecordTime(contact.contactId, contact.contactPassword,
					recordTime);
			break;

		case R.id.radio_two_time:
			recordTimeProgress.setVisibility(View.VISIBLE);

			recordTimeOne.setEnabled(false);
			recordTimeTwo.setEnabled(false);
			recordTimeThree.setEnabled(false);

			recordTime = 1;
			P2PHandler.getInstance().setRecordTime(contact.contactId, contact.contactPassword,
					recordTime);
			break;

		case R.id.radio_three_time:
			recordTimeProgress.setVisibility(View.VISIBLE);

			recordTimeOne.setEnabled(false);
			recordTimeTwo.setEnabled(false);
			recordTimeThree.setEnabled(false);

			recordTime = 2;
			P2PHandler.getInstance().setRecordTime(contact.contactId, contact.contactPassword,
					recordTime);
			break;

		// The wheel positions are read in the order hour-from, minute-from, hour-to, minute-to.
		// CommonUtils.convertPlanTime combines them into the string sent to the device, which is
		// kept in planTime.
		case R.id.change_plan_time:
			showPlanTimeLoading();
			planTime = CommonUtils.convertPlanTime(hourFrom.getCurrentItem(),
					minuteFrom.getCurrentItem(), hourTo.getCurrentItem(),
					minuteTo.getCurrentItem());
			P2PHandler.getInstance().setRecordPlanTime(contact.contactId, contact.contactPassword,
					planTime);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// context and contact are set first because initComponent, registerBroadcast and the
		// request below all use them. The fragment must be created with a Contact stored under
		// "contact" in its arguments.
		context = getActivity();
		contact = (Contact) this.getArguments().getSerializable("contact");
		View rootView = inflater.inflate(R.layout.fragment_record_control,
				container, false);
		initComponent(rootView);

		registerBroadcast();

		// The type row shows its spinner until the reply to this settings request is handled.
		showRecordTypeLoading();
		P2PHandler.getInstance().getNpcSettings(contact.contactId, contact.contactPassword);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (receiverRegistered) {
			context.unregisterReceiver(receiver);
			receiverRegistered = false;
		}
	}

	/**
	 * Created with this fragment when the fragment is constructed, so it already exists when
	 * registerBroadcast passes it to registerReceiver.
	 */
	private BroadcastReceiver receiver = new RecordControlReceiver(this);
	/** ****************************************************** 录像类型控件 ***************************************************** */
	ScrollView scrollView;

	RelativeLayout recordTypeLayout;

	ProgressBar recordTypeProgress;

	RadioButton recordTypeOne;

	RadioButton recordTypeTwo;

	RadioButton recordTypeThree;

	int recordType;

	/**
	 * Holds 0 or 1 once updateRecordState has run; the change_record click reads it to pick the
	 * value to send.
	 */
	int recordState;

	int recordValue;

	int remoteRecordValue;

	/** ****************************************************** 录像时长控件 ***************************************************** */
	RelativeLayout recordTimeLayout;

	ProgressBar recordTimeProgress;

	RadioButton recordTimeOne;

	RadioButton recordTimeTwo;

	RadioButton recordTimeThree;

	int recordTime;

	/** ****************************************************** 录像计划控件 ***************************************************** */
	RelativeLayout planTimeLayout;

	RelativeLayout planTimeTitleLayout;

	ProgressBar planTimeProgress;

	TextView timeText;

	WheelView hourFrom;

	WheelView minuteFrom;

	WheelView hourTo;

	WheelView minuteTo;

	/**
	 * The last string built by convertPlanTime and sent with setRecordPlanTime.
	 */
	String planTime;

	/** ****************************************************** 手动录像控件 ***************************************************** */
	RelativeLayout recordLayout;

	TextView recordText;

	ImageView recordImg;

	ProgressBar recordProgress;

	/**
	 * Read by the change_pre_record click; only the values 0 and 1 lead to a request.
	 */
	int preRecordState;

	int preRecordValue;

	/** ****************************************************** 预录像控件 ***************************************************** */
	RelativeLayout preRecordLayout;

	TextView preRecordText;

	ImageView preRecordImg;

	ProgressBar preRecordProgress;

	/********** 记录上一次预录像开关状态 ******************************/
	boolean preRecordEnabled = false;

	/********** 设备是否支持预录像 ************************************/
	boolean preRecordSupported = false;

	/**
	 * While a finger is down on a wheel, the ScrollView is told not to intercept, so vertical
	 * drags turn the wheel instead of scrolling the page; ACTION_UP gives interception back. Any
	 * other action, ACTION_CANCEL included, keeps it blocked. Returning false leaves the event for
	 * the wheel to handle.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			scrollView.requestDisallowInterceptTouchEvent(false);
		} else {
			scrollView.requestDisallowInterceptTouchEvent(true);
		}
		return false;
	}

	/**
	 * Sends the com.bw.CONTROL_BACK broadcast when the fragment is destroyed, using the context
	 * saved in onCreateView.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Intent intent = new Intent();
		intent.setAction("com.bw.CONTROL_BACK");
		context.sendBroadcast(intent);
	}
}
