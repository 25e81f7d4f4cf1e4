/*
 * Shows and edits one device's alarm and linkage settings: the buzzer, motion detection, fill
 * lamp, infrared, wired alarm input and output, alarm email, push-account binding, and two groups
 * of defence-area items whose second group carries preset linkage. onCreateView reads the Contact
 * from the arguments, binds the views, loads saved preset names, registers two broadcast
 * receivers, shows spinners and sends the initial P2PHandler queries. Replies arrive as broadcasts
 * that SettingsReceiver and DefenceLinkReceiver handle; both are built with a reference to this
 * fragment and can call its public update methods. Each click shows a spinner and sends a set
 * request; the state fields read by the click logic are written by methods here or by those helper
 * classes. The receivers are unregistered in onDestroyView.
 */
package com.bw.jwkj.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bw.jwkj.activity.AlarmPushAccountActivity;
import com.bw.jwkj.activity.MainControlActivity;
import com.bw.jwkj.activity.ModifyBoundEmailActivity;
import com.bw.jwkj.db.Contact;
import com.bw.jwkj.db.DeviceDao;
import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.utils.CommonUtils;
import com.bw.jwkj.utils.PreferenceUtils;
import com.bw.jwkj.utils.ToastUtils;
import com.bw.jwkj.widget.BindDeviceDialog;
import com.bw.jwkj.widget.DialogHelper;
import com.bw.jwkj.widget.PresetDialog;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 布撤防联动
 */
public class DefenceLinkControlFrag extends BaseFragment implements OnClickListener {
	RelativeLayout buzzerLayout, motionLayout, emailLayout, addAlarmLayout,
			pirLayout, alarmInputLayout, alarmOutLayout;// 声音报警，移动侦测，邮箱，报警账号，人体侦测，有线报警输入，有线报警输出
	LinearLayout buzzerTimeLayout;// 声音报警开启选项
	RadioButton radioOne, radioTwo, radioThree;// 声音报警单选按钮
	
	ProgressBar buzzerProgress, motionProgress, emailProgress,pirProgress,alarmInputProgress,alarmOutProgress,receiveAlarmProgress;// 各功能的进度条
	ImageView buzzerImage,motionImage,pirImage,alarmInputImage,alarmOutImage,receiveAlarmImage;// 各功能的开关图标
	/**
	 * buzzerState is 0 when off and 1 to 3 for the selected radio option, as written by
	 * setBuzzerMode. A non-zero motionState makes the motion click send 0.
	 */
	int buzzerState, motionState;// 声音报警，移动侦测状态

	RelativeLayout defenceAreaLayout1;// 定义布防区域
	View defenceAreaView;// 定义布防区域布局视图

	private MainControlActivity mainActivity;
	
	/**
	 * The link text views, link layouts, switch views and the second list of clear icons each hold
	 * eight views. Index i in all of them refers to item i of area 1.
	 */
	private ArrayList linkTextViews; //联动内容
	private ArrayList linkLayouts;
	ArrayList switchViews;//开关
	private ArrayList clearOneViews;//清除编码或预置位
	private ArrayList clearTwoViews;
	/**
	 * clearViews is indexed by area first: index 0 holds clearOneViews (four icons) and index 1
	 * holds clearTwoViews (eight icons).
	 */
	private ArrayList clearViews;

	/**
	 * Holds one spinner per area-1 item, in the same order as switchViews.
	 */
	ArrayList presetProgressBars; //预置位
	
	/**
	 * This flag and sensorReceiverRegistered gate the unregister calls in onDestroyView, so each
	 * receiver is unregistered only while it is registered.
	 */
	private boolean settingsReceiverRegistered = false; //广播注册

	/**
	 * Element 1 must be an int[] of per-item flags; requestPresetPositions asks for positions only
	 * where the flag is not 1.
	 */
	ArrayList presetDataList; //预置位数据

	/**
	 * presetFlag0 to presetFlag8 are read and written only through isFlagSet and setFlag, using
	 * indices 0 to 8.
	 */
	boolean presetFlag1 = false;
	boolean presetFlag2 = false;
	boolean presetFlag3 = false;
	boolean presetFlag4 = false;
	boolean presetFlag5 = false;
	boolean presetFlag6 = false;
	boolean presetFlag7 = false;
	boolean presetFlag8 = false;
	boolean presetFlag0 = false;

	boolean unusedFlag1=true;
	boolean supportManualFlag=false;
	
	private boolean sensorReceiverRegistered = false;

	/**
	 * Chooses which branch the receive-alarm click takes: add the current user ID to the bound
	 * list, or remove it.
	 */
	boolean alarmPushOn=true;

	/**
	 * These email values and senderEmail, emailEncrypt and smtpPort are passed unchanged to
	 * ModifyBoundEmailActivity when the email row is tapped.
	 */
	String sendEmail="";
	String emailRoot="";
	String emailPassword="";
	/**
	 * parseAlarmFlags sets these three flags from the device's flag word.
	 */
	boolean smtpSupported = false;
	boolean emailLegal = true;
	boolean emailChecked = false;



	int	smtpPort;

	LinearLayout defenceAreaContent1;

	LinearLayout defenceAreaContent2;

	RelativeLayout defenceAreaLayout2;
	ProgressBar defenceAreaProgress1;
	ProgressBar defenceAreaProgress2;

	/**
	 * setAreaState records the index and state of its latest request here before sending it.
	 */
	int presetIndex;//设置的防区组
	int presetValue;//设置的防区项
	//设置状态
	int  bindStatus;

	int unusedCounter1;
	int unusedCounter2;
	int unusedCounter3;

	/**
	 * The add branch of the receive-alarm click refuses to add once alarmAccounts.length reaches
	 * this value.
	 */
	int alarmPushLimit; //报警账号绑定的数量限制

	/**
	 * Kept so that showLearnCodeDialog does not open a second dialog while one is still showing.
	 */
	private BindDeviceDialog learnCodeDialog;
	/**
	 * 联系人
	 */
	Contact contact;
	// 声音报警与补光灯的状态
	int buzzerMode, modifyLampState, lampState;
	// 移动侦测
	int motionMode;
	/**
	 * pirMode holds the value last sent in the infrared click.
	 */
	int pirMode;
	String senderEmail;
	int emailEncrypt;
	/**
	 * These flags choose the value that the infrared, wired input and wired output clicks send.
	 */
	boolean alarmInputEnabled,alarmOutEnabled,pirEnabled;
	/**
	 * The device's bound push-account IDs. A single entry "0" is treated as "no accounts" by the
	 * add-alarm click, and the remove branch writes that same form.
	 */
	String[] alarmAccounts;
	String[] alarmPushIds;
	Context context;

	
	
	/**
	 * Maps a preset index (Integer) to a state from 0 to 4, filled by savePreset and handed to
	 * PresetDialog.
	 */
	HashMap presetMap = new HashMap(); // 预置位



	/**
	 * One listener instance is shared by all eight link text views.
	 */
	private OnClickListener linkClickListener = new LinkClickListener(this);

	boolean unusedFlag2 = true;

	//广播接收者
	private BroadcastReceiver settingsReceiver = new SettingsReceiver(this);

	/**
	 * Created the first time setAreaState runs and reused for later area requests.
	 */
	DialogHelper tipDialog;



	RelativeLayout lampLayout;
	ImageView lampImage; // 补光灯开关状态
	ProgressBar lampProgress; // 补光灯的进度条

	private BroadcastReceiver defenceAreaReceiver=new DefenceLinkReceiver(this);



	RelativeLayout receiveAlarmLayout;


	/**
	 * Messages posted to this handler are processed by DefenceMessageHandler, which holds a
	 * reference to this fragment.
	 */
	public Handler handler=new Handler(new DefenceMessageHandler(this));

	/**
	 * Each field gets its own watcher carrying its index, so edits are stored under the matching
	 * preset slot.
	 */
	private void bindTextWatcher(EditText et,int index ){
		et.addTextChangedListener(new PresetNameWatcher(this,index));

	}

	/**
	 * Only states 0 to 4 are stored; any other value, for example 5 or -1, leaves the map
	 * untouched. Repeating an index overwrites its earlier state.
	 */
	final void savePreset(int index, int state) {
		if(state==0||state==1||state==2||state==3||state==4){

			presetMap.put(index, state);
		}
	}

	/**
	 * 预置位名称的显示与保存
	 */

	private void initPresetNames(View view){
		// Needs context and contact to be set, so onCreateView assigns them before calling this.
		EditText et1=(EditText)view.findViewById(R.id.et_item_name1);
		EditText et2=(EditText)view.findViewById(R.id.et_item_name2);
		EditText et3=(EditText)view.findViewById(R.id.et_item_name3);
		EditText et4=(EditText)view.findViewById(R.id.et_item_name4);
		EditText et5=(EditText)view.findViewById(R.id.et_item_name5);
		EditText et6=(EditText)view.findViewById(R.id.et_item_name6);
		EditText et7=(EditText)view.findViewById(R.id.et_item_name7);
		EditText et8=(EditText)view.findViewById(R.id.et_item_name8);
		ArrayList nameList=new ArrayList();

		nameList.add(et1);
		nameList.add(et2);
		nameList.add(et3);
		nameList.add(et4);
		nameList.add(et5);
		nameList.add(et6);
		nameList.add(et7);
		nameList.add(et8);
		// The saved names are written before any watcher is attached, so these setText calls do
		// not pass through PresetNameWatcher.
		for (int i = 0; i < 8; i++) {

			String presetName=CommonUtils.getPresetName(context, contact.contactId, i);
			((EditText)nameList.get(i)).setText(presetName);
		}

		// Watchers are attached only after the initial text is set, so later edits alone reach
		// PresetNameWatcher.
		for (int i = 0; i < 8; i++) {
			// 保存预置位

			bindTextWatcher((EditText) nameList.get(i),i);



		}
	}
	//发送点控数据
	final void sendMotorPosition( int deltaPan, int deltaTilt) {

		// The command starts with fixed header bytes and ends with the pan and tilt deltas cast to
		// byte. Values outside -128 to 127 wrap around, so 200 is sent as -56.
		byte cmd[] = { 90, 0, 1, 2, 0, (byte) deltaPan, (byte) deltaTilt };

		P2PHandler.getInstance().sMesgSetAlarmPresetMotorPos(contact.contactId,
				contact.contactPassword, cmd);
	}



	/**
	 * Shows a loading dialog, resets bindStatus to 0, stores the requested index and state, and
	 * then sends the area request.
	 */
	final void setAreaState(int index, int state) {
		if(tipDialog==null){
			tipDialog = new DialogHelper(context,
					context.getResources().getString(R.string.bind_title), "",
					"", "");
			tipDialog.setDialogType(2);
		}

		// The loading message is shown before the request goes out, so it is already visible if a
		// reply arrives quickly.
		tipDialog.showLoadingWithMessage(getString(R.string.bind_content));
		bindStatus=0;
		presetIndex=index;
		presetValue=state;


		P2PHandler.getInstance().setDefenceAreaState(contact.contactId,
				contact.contactPassword, index,state, 0);
	}

	//解析邮箱的SMTP标志位
	final void parseAlarmFlags(int flags){
		// Bit 1 marks SMTP support. When it is set, a zero in bit 4 means the address was checked,
		// and bit 2 then gives legality. For example, flags 6 (binary 00110) give supported,
		// checked and legal; flags 18 (binary 10010) give supported and not checked.
		byte flagSMTP=(byte) ((flags>>1)&(byte)1);

		// In this branch emailChecked and emailLegal keep whatever values they held before.
		if(flagSMTP==0){//not surport SMTP
			smtpSupported=false;
		}else{
			smtpSupported=true;

			if((byte)((flags>>4)&(byte)1)==0){

				emailChecked=true;
				byte flagCheck=(byte)((flags>>2)&(byte)1); //is legal or not

				if(flagCheck==0){
					emailLegal=false;
				}else{
					emailLegal=true;
				}

			}else{ //not checked
				// emailLegal is left at its previous value when the address has not been checked.
				emailChecked=false;
			}

		}



	}
	//布防区学码
	final void showLearnCodeDialog(final int areaIndex,final int index) {
		// The listener is created on every call, but a new dialog is built and shown only when
		// none exists or the previous one is no longer showing.
		LearnCodeListener lrListener = new LearnCodeListener(this, areaIndex, index);
		if (learnCodeDialog == null || !learnCodeDialog.isShowing()) {

			String title=context.getResources().getString(R.string.learing_code);
			// Area 0 uses its own title string; every other area keeps the generic learning title.
			if(areaIndex==0){
				title=context.getResources().getString(R.string.learing_code1);

			}

			learnCodeDialog = new BindDeviceDialog(
					context,
					areaIndex,
					title,
					context.getResources().getString(R.string.learing_code_prompt),
					context.getResources().getString(R.string.ensure),
					context.getResources().getString(R.string.cancel), lrListener,
					null);

			learnCodeDialog.show();
		}
	}

	//预置位设置提示
	final void showPresetTip(int index){
		// When the preference "showBindPresetTip" already holds "showed", only a success toast
		// appears. Otherwise a dialog offers to set a preset for this index
		// (DefencePresetCallback) and routes its other action to DefenceTipCallback.
		String tipState=PreferenceUtils.getInstance().getString("showBindPresetTip");
		if(tipState!=null&&tipState.equals("showed")){
			ToastUtils.showToast(context,
					R.string.learning_success);

		}else{
			DialogHelper dialogHelper=new DialogHelper(context,context.getString(R.string.bind_area_tip_title1),context.getString(R.string.alarm_preset_content),context.getString(R.string.yes)
					,context.getString(R.string.bind_area_tip_cancel));

			dialogHelper.setConfirmListener(new DefencePresetCallback(this,index));

			dialogHelper.setActionListener(new DefenceTipCallback(this));
			dialogHelper.showNormalDialog();
		}
	}

	//预置位选择对话框
	final void showPresetList(int index) {
		// Presets stored in DeviceDao for this contact are passed as the unUsed list, together
		// with presetMap. A choice in the dialog goes to PresetClickListener along with the item
		// index.
		List unUsed= DeviceDao.findPresets(context, contact.contactId);

		PresetDialog dialog=new PresetDialog(context,context.getResources().getString(R.string.alarm_preset_title)
				,presetMap,unUsed,new PresetClickListener(this,index));
		dialog.show();
	}
	//报警预置位首次设置提示
	final void showAlarmPresetTip(){
		// Uses the same shown-once pattern as showPresetTip, but under the preference key
		// "alarmPresetTip".
		String tipState=PreferenceUtils.getInstance().getString("alarmPresetTip");
		if(tipState!=null&&tipState.equals("showed")){
			ToastUtils.showToast(context,
					R.string.setting_success, 1);

		}else{
			DialogHelper dialogHelper=new DialogHelper(context,context.getString(R.string.bind_area_tip_title1),context.getString(R.string.bind_area_tip_content),context.getString(R.string.okay)
					,context.getString(R.string.bind_area_tip_cancel));

			dialogHelper.setConfirmListener(new AlarmPresetTipCallback(this));


			dialogHelper.showNormalDialog();
		}
	}

	final void requestPresetPositions() {
		// presetDataList must have at least two elements. Each flag of element 1 that is not 1
		// triggers one position request carrying the item index in byte 5; for example, flags
		// {1,0,1,0} request items 1 and 3.
		int[] areaFlags=(int[])presetDataList.get(1);
		for (int i = 0; i < areaFlags.length; i++) {
			if(areaFlags[i]!=1){//not learned

				byte cmd[] = { 89, 0, 1, 2, 0,( byte) i, 0 };
				P2PHandler.getInstance().sMesgGetAlarmPresetMotorPos(
						contact.contactId, contact.contactPassword, cmd);
			}
		}
	}



	/**
	 * Called from onResume, so the email is fetched again each time the fragment resumes, for
	 * example after ModifyBoundEmailActivity closes. The spinner stays visible until
	 * hideEmailLoading is called.
	 */
	private void loadAlarmEmail() {
		showEmailLoading();

		P2PHandler.getInstance()
				.getAlarmEmail(contact.contactId, contact.contactPassword);
	}

	/**
	 * Has no body, so the call in onCreateView has no effect.
	 */
	private void reserved() {
	}


	// 注册设置结果的广播接收者
	public void registerSettingsReceiver() {
		// Collects the reply actions for NPC settings, bound alarm IDs, alarm email, motion, lamp,
		// buzzer, infrared, wired input and output, and alarm presets into one filter for
		// settingsReceiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bw.ACK_RET_GET_NPC_SETTINGS");
        filter.addAction("com.bw.ACK_RET_SET_BIND_ALARM_ID");
       filter.addAction("com.bw.ACK_RET_GET_BIND_ALARM_ID");
        filter.addAction("com.bw.RET_SET_BIND_ALARM_ID");
        filter.addAction("com.bw.RET_GET_BIND_ALARM_ID");
		filter.addAction("com.bw.ACK_RET_GET_ALARM_EMAIL");
		filter.addAction("com.bw.RET_GET_ALARM_EMAIL_WITHSMTP");
		//移动侦测 遮挡报警
		filter.addAction("com.bw.ACK_RET_SET_MOTION");
		filter.addAction("com.bw.RET_SET_MOTION");
		filter.addAction("com.bw.RET_GET_MOTION");
		// 补光灯
		filter.addAction("com.bw.ACK_SET_LAMP_STATUS");
		filter.addAction("com.bw.GET_LAMP_STATUS");
		filter.addAction("com.bw.SET_LAMP_STATUS");
		// 声音侦测
		filter.addAction("com.bw.RET_SET_BUZZER");
		filter.addAction("com.bw.ACK_RET_SET_BUZZER");
		filter.addAction("com.bw.RET_GET_BUZZER");
		//pir
		filter.addAction("com.bw.RET_GET_INFRARED_SWITCH");
		filter.addAction("com.bw.ACK_RET_SET_INFRARED_SWITCH");
		//alarmIn
		filter.addAction("com.bw.RET_GET_WIRED_ALARM_INPUT");
		//alarmOut
		filter.addAction("com.bw.RET_GET_WIRED_ALARM_OUT");
		filter.addAction("com.bw.ACK_RET_GET_WIRED_ALARM_INPUT");
		filter.addAction("com.bw.ACK_RET_GET_WIRED_ALARM_OUT");
		//联动情况
		filter.addAction("com.bw.GET_ALARM_PRESET_STATUS");
		filter.addAction("com.bw.SET_ALARM_PRESET");

		registerAppReceiver(settingsReceiver, filter);
		// The flag is set right after registration so that onDestroyView knows to unregister this
		// receiver.
		settingsReceiverRegistered = true;
	}

	//设置蜂鸣器状态
	public void setBuzzerMode(int state) {

		// Values 1 to 3 show the option row and check the matching radio button. Any other value,
		// including 0 or a negative number, falls into the off branch, which stores 0 and hides
		// the options.
		if (state == 1) {

			buzzerState = 1;
			buzzerImage.setBackgroundResource(R.drawable.ic_checkbox_on);
			buzzerLayout
					.setBackgroundResource(R.drawable.selector_setting_item);
			buzzerTimeLayout.setVisibility(View.VISIBLE);
			radioOne.setChecked(true);
			 
		} else if (state == 2) {

			buzzerState = 2;
			buzzerImage.setBackgroundResource(R.drawable.ic_checkbox_on);
			buzzerLayout
					.setBackgroundResource(R.drawable.selector_setting_item);
			buzzerTimeLayout.setVisibility(View.VISIBLE);
			radioTwo.setChecked(true);
		} else if(state==3){
			buzzerState = 3;
			buzzerImage.setBackgroundResource(R.drawable.ic_checkbox_on);
			buzzerLayout
					.setBackgroundResource(R.drawable.selector_setting_item);
			buzzerTimeLayout.setVisibility(View.VISIBLE);
			radioThree.setChecked(true);
		}else {
			// buzzerState is normalised to 0 here, so the buzzer click always reads an unknown
			// mode as off and turns it on.
			buzzerState = 0;
			buzzerImage.setBackgroundResource(R.drawable.ic_checkbox_off);
			buzzerLayout
					.setBackgroundResource(R.drawable.selector_setting_item);
			buzzerTimeLayout.setVisibility(View.GONE);

		}
	}
	
	/**
	 * Area 0 has clear icons only for items 0 to 3, and area 1 for items 0 to 7, so the guard
	 * skips items of area 0 from 4 up. Other type values are ignored.
	 */
	public void updateAlarmDeleteIcons(int type,int index){
		if((type == 0&&index<4)||(type==1)){

			((ImageView) ((ArrayList)clearViews.get(type)).get(index))
			.setImageResource(R.drawable.delete_item);
	              ((ImageView) ((ArrayList)clearViews.get(type)).get(index))
			.setOnClickListener(new DefenceClickListener(this,type,index));
			// Only area 1 items have a switch and a link row, and both are shown together with the
			// delete icon.
			if(type==1){
				((ImageView) switchViews
						.get(index))
						.setVisibility(View.VISIBLE);

				((View) linkLayouts.get(index))
				.setVisibility(View.VISIBLE);

			}
		}
	}
	/**
	 * Only area 1 is handled; calls for any other area do nothing. The new PresetSwitchListener
	 * carries the state just shown, so the next tap knows which state it is changing from.
	 */
	public void updatePresetState(int area,int index,int state){
		if(area==1){//only update present num in type link
			//hide progress bar,change switch icon
			((ProgressBar) presetProgressBars
					.get(index)).setVisibility(View.GONE);

				if(state==1){//enabled
					((ImageView) switchViews.get(index)).setImageResource(R.drawable.check_on);
				}else{//disabled
					((ImageView) switchViews.get(index)).setImageResource(R.drawable.check_off);
				}
				((ImageView) switchViews.get(index))
				.setOnClickListener(new PresetSwitchListener(this, index, state,area));
		}

	}

	/**
	 * ClearCodeListener receives the type, index and view, and acts only if the user confirms.
	 */
	public void confirmClearCode(final int type,final int index,final View view) {
		DialogHelper dialogHelper=new DialogHelper(context,context.getResources().getString(R.string.clear_code), context.getResources().getString(R.string.clear_code_prompt),
				context.getResources().getString(R.string.ensure), context.getResources().getString(R.string.cancel));

		dialogHelper.setConfirmListener(new ClearCodeListener(this,type,index,view));
		dialogHelper.showNormalDialog();
		dialogHelper.setCancelable(false);

	}


	/**
	 * Indices outside 0 to 8 match no case and are ignored.
	 */
	public void setFlag(int index,boolean flag){
		
		switch (index) {
		case 0:
			presetFlag0=flag;
			break;
			
		case 1:
			presetFlag1=flag;
			break;
		case 2: 
			presetFlag2=flag;
			break;
		case 3: 
			presetFlag3=flag;
			break;
		case 4: 
			presetFlag4=flag;
			break;
		case 5: 
			presetFlag5=flag;
			break;
		case 6: 
			presetFlag6=flag;
			break;
		case 7: 
			presetFlag7=flag;
			break;
		case 8: 
			presetFlag8=flag;
			break;

		}
		
	
	}

	
	/**
	 * Must run on the inflated layout before any show or hide loading method, because those
	 * methods use the fields assigned here.
	 */
	public void bindViews(View layout) {
		lampLayout = (RelativeLayout) layout.findViewById(R.id.change_lamp); // 补光灯层
		lampImage = (ImageView) layout.findViewById(R.id.lamp_img);

		lampProgress = (ProgressBar) layout.findViewById(R.id.progressBar_lamp); // 补光灯的进度progressBar

		buzzerLayout = (RelativeLayout) layout.findViewById(R.id.change_buzzer); // 声音报警切换
																					// 所在层
		buzzerImage = (ImageView) layout.findViewById(R.id.buzzer_img);
		buzzerProgress = (ProgressBar) layout
				.findViewById(R.id.progressBar); // 声音报警进度条
		buzzerTimeLayout = (LinearLayout) layout.findViewById(R.id.buzzer_time);
		motionLayout = (RelativeLayout) layout.findViewById(R.id.change_motion); // 移动侦测切换
																					// 所在层

		motionImage = (ImageView) layout.findViewById(R.id.motion_img);
		motionProgress = (ProgressBar) layout
				.findViewById(R.id.progressBar_motion); // 移动侦测进度条
		radioOne = (RadioButton) layout.findViewById(R.id.radio_one);
		radioTwo = (RadioButton) layout.findViewById(R.id.radio_two);
		radioThree = (RadioButton) layout.findViewById(R.id.radio_three);
		emailLayout = (RelativeLayout) layout.findViewById(R.id.change_email);
		// emailText is declared further down in the class; hideEmailLoading, showEmailLoading and
		// the email click all use it.
		emailText = (TextView) layout.findViewById(R.id.email_text);
		emailProgress = (ProgressBar) layout
				.findViewById(R.id.progressBar_email);
		addAlarmLayout=(RelativeLayout)layout.findViewById(R.id.add_alarm_item);


		pirLayout=(RelativeLayout)layout.findViewById(R.id.change_pir);
		pirImage=(ImageView)layout.findViewById(R.id.pir_img);
		pirProgress=(ProgressBar)layout.findViewById(R.id.progressBar_pir);

		alarmInputLayout=(RelativeLayout)layout.findViewById(R.id.alarm_input_switch);
		alarmInputImage=(ImageView)layout.findViewById(R.id.img_alarm_input);
		alarmInputProgress=(ProgressBar)layout.findViewById(R.id.progressBar_alarm_input);

		alarmOutLayout=(RelativeLayout)layout.findViewById(R.id.alarm_out_switch);
		alarmOutImage=(ImageView)layout.findViewById(R.id.img_alarm_out);
		alarmOutProgress=(ProgressBar)layout.findViewById(R.id.progressBar_alarm_out);


        receiveAlarmImage=(ImageView)layout.findViewById(R.id.img_receive_alarm);
        receiveAlarmLayout=(RelativeLayout)layout.findViewById(R.id.layout_alarm_switch);
        receiveAlarmProgress=(ProgressBar)layout.findViewById(R.id.progressBar_receive_alarm);

		// 添加布局点击事件
		addAlarmLayout.setOnClickListener(this);
		emailLayout.setOnClickListener(this);
		motionLayout.setOnClickListener(this);
		lampLayout.setOnClickListener(this);

		buzzerLayout.setOnClickListener(this);
		radioOne.setOnClickListener(this);
		radioTwo.setOnClickListener(this);
		radioThree.setOnClickListener(this);

		pirLayout.setOnClickListener(this);
		alarmInputLayout.setOnClickListener(this);
		alarmOutLayout.setOnClickListener(this);


        receiveAlarmLayout.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so these two setClickable(false) calls must
        // come after the listeners are set, or the rows would accept taps at once.
        receiveAlarmLayout.setClickable(false);
		addAlarmLayout.setClickable(false);
		// The receive-alarm row is hidden when the current user ID equals this fixed value;
		// currentUserId must be non-null at this point.
		if(NetworkState.currentUserId.equals("517400")){

			receiveAlarmLayout.setVisibility(View.GONE);
		}

	}
	/**
	 * Each element of dataList is an int[] for one area, with i as the area and j as the item. A
	 * flag of 1 gives the add icon and any other value the delete icon. For example, {1,0} in
	 * element 0 gives item 0 an add icon and item 1 a delete icon.
	 */
	public void refreshPresetStates(ArrayList dataList) {
		for (int i = 0; i < dataList.size(); i++) {
			int[] areaFlags = (int[]) dataList.get(i);
			for (int j = 0; j < areaFlags.length; j++) {

				if (areaFlags[j] == 1) {//used
					
					updateAddIcons(i,j);
					
				} else {//not used
					updateAlarmDeleteIcons(i,j);
					
				}
			}
		}

	}
	
	/**
	 * 显示声音侦测开关的转换ProgressBar，并设置声音侦测开关按钮和选择按钮是否为可用状态
	 */
	public void showBuzzerLoading() {
		// The row and the three radio buttons are disabled until hideBuzzerLoading re-enables
		// them, so a second request cannot be sent while one is pending.
		buzzerProgress.setVisibility(View.VISIBLE);
		buzzerImage.setVisibility(View.GONE);
		buzzerLayout.setEnabled(false); // 不可用
		radioOne.setEnabled(false);
		radioTwo.setEnabled(false);
		radioThree.setEnabled(false);
	}

	/**
	 * areaIndex must be 0 or 1, because getContentLayout returns null for any other value. The
	 * first call for an index marks it in the preset flags; every call flips the visibility of the
	 * content.
	 */
	public void toggleAreaContent(int areaIndex){
		if(!isFlagSet(areaIndex)){//needs request
			setFlag(areaIndex,true);
		}
		LinearLayout areaContentLo=getContentLayout(areaIndex);
		if(areaContentLo.getVisibility()==View.VISIBLE){//close
			areaContentLo.setVisibility(View.GONE);
		}else{//open
			areaContentLo.setVisibility(View.VISIBLE);
		}
		

	}
	
	/**
	 * Uses the same bounds as updateAlarmDeleteIcons: items 0 to 3 of area 0 and all items of area
	 * 1.
	 */
	public void updateAddIcons(int areaIndex,int itemIndex) {
		if((areaIndex == 0&&itemIndex<4)||(areaIndex==1)){
		((ImageView) ((ArrayList)clearViews.get(areaIndex)).get(itemIndex))
		.setImageResource(R.drawable.tianjia);
		((ImageView) ((ArrayList)clearViews.get(areaIndex)).get(itemIndex))
		.setOnClickListener(new AddIconClickListener(this, areaIndex, itemIndex));
		// INVISIBLE keeps the space of the link row and switch, so the item rows do not shift when
		// they are hidden.
		if(areaIndex==1){//only hide switch in type link
			((View) linkLayouts.get(itemIndex))
			.setVisibility(View.INVISIBLE);
			((ImageView) switchViews.get(itemIndex)).setVisibility(View.INVISIBLE);
		}
		
		}
	}
	
	/**
	 * Works like updatePresetState, but also makes the switch visible and attaches a
	 * PresetLinkListener instead.
	 */
	public void updatePresetChecked(int type,int index,int state) {
		if(type==1){//only update present num in type link
			//hide progress bar,change switch icon visible
			((ProgressBar) presetProgressBars
					.get(index)).setVisibility(View.GONE);

				if(state==1){//enabled
					((ImageView) switchViews.get(index)).setImageResource(R.drawable.check_on);
				}else{//disabled
					((ImageView) switchViews.get(index)).setImageResource(R.drawable.check_off);
				}
			((ImageView) switchViews.get(index)).setVisibility(View.VISIBLE);
			((ImageView) switchViews.get(index))
			.setOnClickListener(new PresetLinkListener(this, index, state,type));
		}
		
	}


	/**
	 * Builds the parallel view lists used by the update methods. It must run before
	 * refreshPresetStates, refreshSwitchStates or any icon update, because those methods index
	 * these lists.
	 */
	public void bindDefenceAreaViews(View  view) {
		defenceAreaView=view.findViewById(R.id.defence_area);
		defenceAreaLayout1=(RelativeLayout) view.findViewById(R.id.change_defence_area1);
	    defenceAreaContent1=(LinearLayout) view.findViewById(R.id.defence_area_content1);//defence area one area content
		defenceAreaProgress1=(ProgressBar) view.findViewById(R.id.progressBar_defence_area1);
		defenceAreaLayout2=(RelativeLayout) view.findViewById(R.id.change_defence_area2);
		defenceAreaContent2=(LinearLayout) view.findViewById(R.id.defence_area_content2);//defence area two area content
		defenceAreaProgress2=(ProgressBar) view.findViewById(R.id.progressBar_defence_area2);


		switchViews = new ArrayList();
		switchViews.add((ImageView) view
				.findViewById(R.id.switch_two1));
		switchViews.add((ImageView) view
				.findViewById(R.id.switch_two2));
		switchViews.add((ImageView) view
				.findViewById(R.id.switch_two3));
		switchViews.add((ImageView) view
				.findViewById(R.id.switch_two4));
		switchViews.add((ImageView) view
				.findViewById(R.id.switch_two5));
		switchViews.add((ImageView) view
				.findViewById(R.id.switch_two6));
		switchViews.add((ImageView) view
				.findViewById(R.id.switch_two7));
		switchViews.add((ImageView) view
				.findViewById(R.id.switch_two8));

		clearOneViews = new ArrayList();
		clearTwoViews = new ArrayList();

		// The order of these two adds fixes the area index used by clearViews.get(type) elsewhere
		// in the class.
		clearViews = new ArrayList();
		clearViews.add(clearOneViews);
		clearViews.add(clearTwoViews);

		clearOneViews.add((ImageView) view
				.findViewById(R.id.clear_one1));
		clearOneViews.add((ImageView) view
				.findViewById(R.id.clear_one2));
		clearOneViews.add((ImageView) view
				.findViewById(R.id.clear_one3));
		clearOneViews.add((ImageView) view
				.findViewById(R.id.clear_one4));

		clearTwoViews
				.add((ImageView) view
						.findViewById(R.id.clear_two1));
		clearTwoViews
				.add((ImageView) view
						.findViewById(R.id.clear_two2));
		clearTwoViews
				.add((ImageView) view
						.findViewById(R.id.clear_two3));
		clearTwoViews
				.add((ImageView) view
						.findViewById(R.id.clear_two4));
		clearTwoViews
				.add((ImageView) view
						.findViewById(R.id.clear_two5));
		clearTwoViews
				.add((ImageView) view
						.findViewById(R.id.clear_two6));
		clearTwoViews
				.add((ImageView) view
						.findViewById(R.id.clear_two7));
		clearTwoViews
				.add((ImageView) view
						.findViewById(R.id.clear_two8));

		// add present progress bars
		presetProgressBars = new ArrayList();
		presetProgressBars
				.add((ProgressBar) view
						.findViewById(R.id.pre_two1));
		presetProgressBars
				.add((ProgressBar) view
						.findViewById(R.id.pre_two2));
		presetProgressBars
				.add((ProgressBar) view
						.findViewById(R.id.pre_two3));
		presetProgressBars
				.add((ProgressBar) view
						.findViewById(R.id.pre_two4));
		presetProgressBars
				.add((ProgressBar) view
						.findViewById(R.id.pre_two5));
		presetProgressBars
				.add((ProgressBar) view
						.findViewById(R.id.pre_two6));
		presetProgressBars
				.add((ProgressBar) view
						.findViewById(R.id.pre_two7));
		presetProgressBars
				.add((ProgressBar) view
						.findViewById(R.id.pre_two8));

		linkLayouts = new ArrayList();
		linkLayouts.add(view.findViewById(R.id.ll_link1));
		linkLayouts.add(view.findViewById(R.id.ll_link2));
		linkLayouts.add(view.findViewById(R.id.ll_link3));
		linkLayouts.add(view.findViewById(R.id.ll_link4));
		linkLayouts.add(view.findViewById(R.id.ll_link5));
		linkLayouts.add(view.findViewById(R.id.ll_link6));
		linkLayouts.add(view.findViewById(R.id.ll_link7));
		linkLayouts.add(view.findViewById(R.id.ll_link8));

		View link1 = view.findViewById(R.id.tv_link1);
		View link2 = view.findViewById(R.id.tv_link2);
		View link3 = view.findViewById(R.id.tv_link3);
		View link4 = view.findViewById(R.id.tv_link4);
		View link5 = view.findViewById(R.id.tv_link5);
		View link6 = view.findViewById(R.id.tv_link6);
		View link7 = view.findViewById(R.id.tv_link7);
		View link8 = view.findViewById(R.id.tv_link8);
		linkTextViews = new ArrayList();
		linkTextViews.add(link1);
		linkTextViews.add(link2);
		linkTextViews.add(link3);
		linkTextViews.add(link4);
		linkTextViews.add(link5);
		linkTextViews.add(link6);
		linkTextViews.add(link7);
		linkTextViews.add(link8);
		// The same linkClickListener is attached to every link text view.
		for (int i = 0; i < linkTextViews.size(); i++) {
			((View) linkTextViews.get(i)).setOnClickListener(linkClickListener);
		}

	}
	
	/**
	 * Element i is passed on as area i+1, so only the first array reaches the area 1 branch of
	 * updatePresetState. Each array must hold at least eight flags; for example, flagArray[7]
	 * drives item 0 and flagArray[0] drives item 7.
	 */
	public void refreshSwitchStates(ArrayList dataList){
		for (int i = 0; i < dataList.size(); i++) {
			int[] flagArray = (int[]) dataList.get(i);
			for (int j = 0; j < flagArray.length; j++) {
				// 标志位按倒序存放
				updatePresetState(i+1,j,flagArray[7-j]);
			}
			
			
		}

	}
	
	/**
	 * Returns null for any index other than 0 or 1.
	 */
	public RelativeLayout getAreaLayout(int index){
		RelativeLayout layout=null;
		switch (index) {
		case 0:
			layout=defenceAreaLayout1;
			break;
		case 1:
			layout=defenceAreaLayout2;
			break;
		}
		
		return layout;
	}
	
	/**
	 * Reverses showBuzzerLoading: the spinner is hidden, and the row and radio buttons are enabled
	 * again.
	 */
	public void hideBuzzerLoading() {
		buzzerProgress.setVisibility(View.GONE);
		buzzerImage.setVisibility(View.VISIBLE);
		buzzerLayout.setEnabled(true); // 可用
		radioOne.setEnabled(true);
		radioTwo.setEnabled(true);
		radioThree.setEnabled(true);
	}
	/**
	 * Returns null for any index other than 0 or 1.
	 */
	public LinearLayout getContentLayout(int index){
		LinearLayout layout=null;
		switch (index) {
		case 0:
			layout=defenceAreaContent1;
			break;
		case 1:
			layout=defenceAreaContent2;
			break;
		}
		
		return layout;
	}
	/**
	 * 隐藏移动侦测的转动ProgressBar
	 */
	public void hideMotionLoading() {
		motionProgress.setVisibility(View.GONE);
		motionImage.setVisibility(View.VISIBLE);
		motionLayout.setEnabled(true);
	}
	
	/**
	 * 显示移动侦测的转动ProgressBar，并设置移动侦测开关是否可用
	 */
	public void showMotionLoading() {

		motionProgress.setVisibility(View.VISIBLE);
		motionImage.setVisibility(View.GONE);
		motionLayout.setEnabled(false);

	}
	
	/**
	 * Indices outside 0 to 8 return true, so toggleAreaContent never calls setFlag for them.
	 */
	public boolean isFlagSet(int index){
		
		boolean isSet=true;
		
		switch (index) {
		case 0:
			isSet=presetFlag0;
			break;
			
		case 1:
			isSet=presetFlag1;
			break;
		case 2: 
			isSet=presetFlag2;
			break;
		case 3: 
			isSet=presetFlag3;
			break;
		case 4: 
			isSet=presetFlag4;
			break;
		case 5: 
			isSet=presetFlag5;
			break;
		case 6: 
			isSet=presetFlag6;
			break;
		case 7: 
			isSet=presetFlag7;
			break;
		case 8: 
			isSet=presetFlag8;
			break;
			
		}
		
		return isSet;
	}
	
	/**
	 * 显示补光灯的ProgressBar，隐藏补光灯的开关图标，补光灯的开关设置为不可用
	 */
	public void showLampLoading() {
		// Disables the lamp row so that no second lamp request can be sent while this one is
		// pending.
		lampProgress.setVisibility(View.VISIBLE);
		lampImage.setVisibility(View.GONE);
		lampLayout.setEnabled(false);

	}

	/**
	 * 隐藏邮箱的Progressbar
	 */
	public void hideEmailLoading() {
		emailProgress.setVisibility(View.GONE);
		emailText.setVisibility(View.VISIBLE);
		emailLayout.setEnabled(true);
		
	}
	public void showEmailLoading() {
		emailProgress.setVisibility(View.VISIBLE);
		emailText.setVisibility(View.GONE);
		emailLayout.setEnabled(false);
	}
	TextView emailText;
	/**
	 * Only swaps the spinner and the icon; unlike the buzzer and motion methods, the row stays
	 * enabled.
	 */
	public void showPirLoading() {
		pirProgress.setVisibility(View.VISIBLE);
		pirImage.setVisibility(View.GONE);
	}
	public void hidePirLoading() {
		pirProgress.setVisibility(View.GONE);
		pirImage.setVisibility(View.VISIBLE);
	}
	/**
	 * Like the infrared pair, the wired input and output methods swap only the spinner and the
	 * icon.
	 */
	public void showAlarmInputLoading() {
		alarmInputProgress.setVisibility(View.VISIBLE);
		alarmInputImage.setVisibility(View.GONE);
	}
	public void hideAlarmInputLoading() {
		alarmInputProgress.setVisibility(View.GONE);
		alarmInputImage.setVisibility(View.VISIBLE);
	}

	public void showAlarmOutLoading() {
		alarmOutProgress.setVisibility(View.VISIBLE);
		alarmOutImage.setVisibility(View.GONE);
	}
	public void hideAlarmOutLoading() {
		alarmOutProgress.setVisibility(View.GONE);
		alarmOutImage.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * hideReceiveLoading reverses this, for example when the account limit is reached.
	 */
	public void showReceiveLoading(){
        receiveAlarmProgress.setVisibility(View.VISIBLE);
        receiveAlarmImage.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
        case R.id.add_alarm_item:
        	// Opens the account screen only if the list contains an entry other than a lone "0".
        	// For example, {"0"} and {} both show a toast, while {"0","x"} opens the screen.
        	// alarmAccounts must be non-null.
        	if(alarmAccounts.length>0&&!(alarmAccounts[0].equals("0")&&alarmAccounts.length==1)){
        		 
        		 Intent alarmIntent=new Intent(context,AlarmPushAccountActivity.class);
        		 alarmIntent.putExtra("contactId",contact.contactId);
        		 alarmIntent.putExtra("contactPassword",contact.contactPassword);
        		 startActivity(alarmIntent);
        	}else{
        		ToastUtils.showToast(context, R.string.no_alarm_account);
 		       
        	}
        	break;
	    case R.id.change_email:

		    // Passes the currently displayed address and all stored email and SMTP state to the
		    // edit screen.
		    Intent intent = new Intent(context,
				ModifyBoundEmailActivity.class);
		intent.putExtra("contact", this.contact);
		intent.putExtra("email", emailText.getText().toString());
		intent.putExtra("sendEmail", sendEmail);
		intent.putExtra("emailRoot", emailRoot);
		intent.putExtra("emailPwd", emailPassword);
		intent.putExtra("isEmailLegal", emailLegal);
		intent.putExtra("isSurportSMTP", smtpSupported);
		intent.putExtra("isEmailChecked", emailChecked);
		//add for send email
		intent.putExtra("senderEmail",senderEmail);
		intent.putExtra("encrypt",emailEncrypt);
		intent.putExtra("smtpport",smtpPort);
		intent.putExtra("isSupportManual",supportManualFlag);
		context.startActivity(intent);
		break;
	// A non-zero motionState sends 0, and 0 sends 1. motionState itself is not changed here.
	case R.id.change_motion: // 移动侦测
		
		showMotionLoading();
		

		if (motionState != 0) {
			motionMode = 0;

			P2PHandler.getInstance().setMotion(
					contact.contactId, contact.contactPassword,
					motionMode);
		} else {
			motionMode = 1;

			P2PHandler.getInstance().setMotion(
					contact.contactId, contact.contactPassword,
					motionMode);
		}

		break;
	case R.id.change_lamp: // 补光灯
		showLampLoading();
		// Any non-zero lampState sends 0 and 0 sends 1; the value sent is kept in modifyLampState.
		if (lampState != 0) {
			modifyLampState = 0;

			P2PHandler.getInstance().vsetLampStatus(
					contact.contactId, contact.contactPassword,
					modifyLampState);
					Log.i("dxslamp", "cur_modify_lamp_state"
							+ modifyLampState);
		} else {
			modifyLampState = 1;

			P2PHandler.getInstance().vsetLampStatus(
					contact.contactId, contact.contactPassword,
					modifyLampState);
					Log.i("dxslamp", "cur_modify_lamp_state"
							+ modifyLampState);
		}
		break;
	case R.id.change_buzzer: // 声音报警
		showBuzzerLoading();

		// Any non-zero buzzerState (1 to 3) sends 0, and off sends mode 1, which matches the first
		// radio option.
		if (buzzerState != 0) {
			buzzerMode = 0;
		} else {
			buzzerMode = 1;
		}

		P2PHandler.getInstance().setBuzzer(contact.contactId,
				contact.contactPassword, buzzerMode);

		break;
	// Each radio button sends its own mode directly, 1 to 3, without checking the current
	// buzzerState.
	case R.id.radio_one:

		showBuzzerLoading();
		buzzerMode = 1;

		P2PHandler.getInstance().setBuzzer(contact.contactId,
				contact.contactPassword, buzzerMode);
		break;

	case R.id.radio_two:
		showBuzzerLoading();
		buzzerMode = 2;

		P2PHandler.getInstance().setBuzzer(contact.contactId,
				contact.contactPassword, buzzerMode);
		break;
	case R.id.radio_three:
		showBuzzerLoading();
		buzzerMode = 3;

		P2PHandler.getInstance().setBuzzer(contact.contactId,
				contact.contactPassword, buzzerMode);
		break;
	case R.id.change_pir:
		showPirLoading();

		

		// pirEnabled true sends mode 1 and false sends 0.
		if (pirEnabled) {
			pirMode = 1;

			P2PHandler.getInstance().setInfraredSwitch(contact.contactId, contact.contactPassword, pirMode);
		} else {
			pirMode = 0;

			P2PHandler.getInstance().setInfraredSwitch(contact.contactId, contact.contactPassword, pirMode);
		}
		break;
	case R.id.alarm_input_switch:


		showAlarmInputLoading();
		// alarmInputEnabled true sends 1 and false sends 0; the wired output case below uses the
		// same mapping with alarmOutEnabled.
		if (alarmInputEnabled) {
		

			P2PHandler.getInstance().setWiredAlarmInput(
					contact.contactId, contact.contactPassword, 1);
		} else {


			P2PHandler.getInstance().setWiredAlarmInput(
					contact.contactId, contact.contactPassword, 0);
		}
		break;

	case R.id.alarm_out_switch:


		showAlarmOutLoading();
		if (alarmOutEnabled) {
			
			P2PHandler.getInstance().setWiredAlarmOut(
					contact.contactId, contact.contactPassword, 1);
		} else {

			P2PHandler.getInstance().setWiredAlarmOut(
					contact.contactId, contact.contactPassword, 0);
		}
		break;
        case R.id.layout_alarm_switch:
            showReceiveLoading();
    		if(alarmPushOn){//on to off
    			
				// At or above the limit no request is sent, and the spinner is hidden at once.
				if (alarmAccounts.length >= alarmPushLimit) {
					ToastUtils.showToast(context, R.string.alarm_push_limit);
					hideReceiveLoading();
				} else {

					// Copies the bound IDs and appends the current user ID; for example, {"a","b"}
					// becomes {"a","b",currentUserId}, sent with a count of 3.
					alarmPushIds = new String[alarmAccounts.length + 1];
					
					for (int i = 0; i < alarmAccounts.length; i++) {
						alarmPushIds[i] = alarmAccounts[i];
					}
					alarmPushIds[alarmPushIds.length - 1] = NetworkState.currentUserId;

					P2PHandler.getInstance().setBindAlarmId(
							contact.contactId,
							contact.contactPassword,
							alarmPushIds.length, alarmPushIds);
				}
    		}else{//off to on
    			
    			// The new array is one slot shorter than alarmAccounts, so it expects the current
    			// user ID to appear exactly once. For example, {"a",currentUserId} becomes {"a"}.
    			alarmPushIds=new String[alarmAccounts.length-1];
    			int deletedId=0;
    			for (int j =0;j<alarmAccounts.length;j++) {
    				if(!(alarmAccounts[j].equals(NetworkState.currentUserId))){
    					alarmPushIds[deletedId]=alarmAccounts[j];
    					deletedId++;
    				}
				}
    			
    			// An empty result is sent as {"0"} with a count of 1, the same form that the
    			// add-alarm click treats as "no accounts".
    			if(alarmPushIds.length==0){
    				alarmPushIds=new String[]{"0"};
    			}
    				P2PHandler.getInstance().setBindAlarmId(
    						contact.contactId,
    						contact.contactPassword,
    						alarmPushIds.length, alarmPushIds);
    				
    		}
            
            break;


		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		// The arguments must contain a serialised Contact under "contact". context and contact are
		// assigned first because the view binding, initPresetNames and the requests below all use
		// them.
		context = getActivity();
		mainActivity = (MainControlActivity) getActivity();
		Bundle bundle = getArguments();
		contact = (Contact) bundle.getSerializable("contact");
		
		View view=inflater.inflate(R.layout.fragment_defence_link_control,
				parent, false);

		reserved();
		bindDefenceAreaViews(view);

		bindViews(view);
		initPresetNames(view);
		// Both receivers are registered before any request is sent, so replies that arrive soon
		// afterwards still reach them.
		registerDefenceReceiver();
		
		
		
		registerSettingsReceiver();

		// These spinners stay visible until the matching replies are handled.
		showBuzzerLoading();
		showMotionLoading();
		showLampLoading();
		
		// 获得当前的布防状态
		P2PHandler.getInstance().getNpcSettings(contact.contactId,
				contact.contactPassword);

		// Requests the bound alarm IDs, the sensor switch states and the defence-area data; their
		// replies go to the two receivers.
		P2PHandler.getInstance().getBindAlarmId(
				contact.contactId, contact.contactPassword);
		
		P2PHandler.getInstance().getDefenceAreaAlarmSwitch(contact.contactId, contact.contactPassword);
		P2PHandler.getInstance().getDefenceArea(contact.contactId, contact.contactPassword);
		
		return view;
	}
	@Override
	public void onDestroy() {
		// Broadcasts "com.bw.CONTROL_BACK" after the fragment is destroyed; context is still the
		// activity assigned in onCreateView.
		super.onDestroy();
		Intent intent = new Intent();
		intent.setAction("com.bw.CONTROL_BACK");
		context.sendBroadcast(intent);
	}
	@Override
	public void onDestroyView() {
		// Each receiver is unregistered only while its flag is set, and the flag is then cleared;
		// unregistering a receiver that is not registered throws IllegalArgumentException.
		super.onDestroyView();
		if(sensorReceiverRegistered){
			context.unregisterReceiver(defenceAreaReceiver);
			sensorReceiverRegistered = false;
		}
		
		if (settingsReceiverRegistered) {
			context.unregisterReceiver(settingsReceiver);
			settingsReceiverRegistered = false;
		}

	}
	@Override
	public void onResume(){
		super.onResume();
		// Reloads the email on every resume, including the first one after onCreateView.
		loadAlarmEmail();
	}

    public void hideReceiveLoading() {
        receiveAlarmProgress.setVisibility(View.GONE);
        receiveAlarmImage.setVisibility(View.VISIBLE);


    }
	/**
	 * Collects the defence-area set, get and clear replies, the unsupported-device notice and the
	 * sensor-switch replies for defenceAreaReceiver.
	 */
	public void registerDefenceReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bw.ACK_RET_SET_DEFENCE_AREA");
		filter.addAction("com.bw.ACK_RET_GET_DEFENCE_AREA");
		filter.addAction("com.bw.ACK_RET_CLEAR_DEFENCE_AREA");
		filter.addAction("com.bw.RET_CLEAR_DEFENCE_AREA");
		filter.addAction("com.bw.RET_SET_DEFENCE_AREA");
		filter.addAction("com.bw.RET_GET_DEFENCE_AREA");

		filter.addAction("com.bw.RET_DEVICE_NOT_SUPPORT");
		
		
		//sensor switch
		filter.addAction("com.bw.ACK_RET_GET_SENSOR_SWITCH");
		filter.addAction("com.bw.ACK_RET_SET_SENSOR_SWITCH");
		filter.addAction("com.bw.RET_GET_SENSOR_SWITCH");
		filter.addAction("com.bw.RET_SET_SENSOR_SWITCH");
		registerAppReceiver(defenceAreaReceiver, filter);

		// onDestroyView reads this flag to decide whether defenceAreaReceiver must be
		// unregistered.
		sensorReceiverRegistered=true;
	}

	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// From API level 33 the three-argument form is used; RECEIVER_NOT_EXPORTED limits delivery
		// to broadcasts sent from within the app.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}
	

	public void initLinkLayouts(){
		// Must run after bindDefenceAreaViews. It hides both area spinners and attaches tap and
		// long-press listeners to areas 0 and 1.
		defenceAreaProgress1.setVisibility(View.GONE);
		defenceAreaProgress2.setVisibility(View.GONE);
		for (int i = 0; i< 2; i++) {
			//set click listeners
			RelativeLayout areaLayout=getAreaLayout(i);
			areaLayout.setOnClickListener(new AreaClickListener(this,i));
			areaLayout.setOnLongClickListener(new AreaLongClickListener(this,i));
			
		}
		if(mainActivity.getDeviceType()==35){//device type 35 opens the link area by default
			// toggleAreaContent flips the visibility, so calling this method a second time would
			// close the area again.
			toggleAreaContent(1);
		}
	
	}
	


}
