/*
 * Lets the user add a numeric device id to the current user's alarm mask list. onCreate sets the
 * layout, wires the back and save buttons, and registers alarmMaskReceiver. onDestroy unregisters
 * the receiver only when the flag says it was registered. Saving validates the text, rejects ids
 * already stored for currentUserId, inserts a new AlarmMask through DeviceDao, broadcasts it and
 * closes the screen.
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

import com.bw.jwkj.db.AlarmMask;
import com.bw.jwkj.db.DeviceDao;
import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.utils.CommonUtils;
import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;

import java.util.List;

public class AddAlarmMaskIdActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    ImageView backButton;
    Button saveButton;
    EditText alarmIdInput;
    /**
     * Set after registerReceiver and cleared after unregisterReceiver, so onDestroy unregisters
     * only a receiver that this activity registered.
     */
    private boolean receiverRegistered = false;

    public void initViews(){
        backButton =  (ImageView) findViewById(R.id.back_btn);
        saveButton = (Button) findViewById(R.id.save);
        alarmIdInput = (EditText) findViewById(R.id.alarmId);

        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    public void registerAlarmReceiver(){
        IntentFilter intentfilter = new IntentFilter();
        context.registerReceiver(alarmMaskReceiver, intentfilter);
        receiverRegistered=true;
    }

    /**
     * Built with the instance, before onCreate runs, and holds a reference to this activity.
     */
    private BroadcastReceiver alarmMaskReceiver = new AddAlarmMaskIdReceiver(this);


    @Override
    public int getActivityInfo_2() {
        return 6;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.save:
                String alarmId = alarmIdInput.getText().toString();
                // Trimming makes input of spaces only count as empty.
                if("".equals(alarmId.trim())){
                    ToastUtils.showToast(context, R.string.input_alarm_mask_id);
                    break;
                }else{
                    // The leading '0' check runs on the untrimmed text, which is non-empty here,
                    // so charAt(0) always has a character. Only digits make an id alarms can match.
                    if(alarmId.charAt(0) == '0' || !CommonUtils.isNumeric(alarmId)){
                        ToastUtils.showToast(context, R.string.format_error);
                        break;
                    }

                    // At most nine digits with no leading zero keeps the id between 1 and
                    // 999,999,999; for example, "123456789" passes and "1234567890" is refused.
                    if(alarmId.length() > 9){
                        ToastUtils.showToast(context, R.string.alarm_mask_id_too_long);
                        break;
                    }else{
                        List<AlarmMask> maskList = DeviceDao
                                .getAlarmMasks(context, NetworkState.currentUserId);


                        // Compares the raw input with each deviceId stored for this user; on a
                        // match it returns without finishing, so the screen stays open with the
                        // text still there.
                        for(AlarmMask element : maskList){
                            if(alarmId.equals(element.deviceId)){
                                ToastUtils.showToast(context,
                                        R.string.account_already_exists_in_mask_list);
                                return;
                            }
                        }
                        AlarmMask alarmMask = new AlarmMask();
                        alarmMask.deviceId = alarmId;
                        // Tying the entry to currentUserId is what lets getAlarmMasks for that
                        // user find it in the duplicate check above.
                        alarmMask.activeUser = NetworkState.currentUserId;
                        DeviceDao.insertAlarmMask(context, alarmMask);
                        // The new AlarmMask travels as the "alarmMask" extra; unlike the contact
                        // broadcasts, no package is set on this Intent.
                        Intent intent = new Intent();
                        intent.setAction("com.bw.ADD_ALARM_MASK_ID_SUCCESS");
                        intent.putExtra("alarmMask", alarmMask);
                        context.sendBroadcast(intent);
                        ToastUtils.showToast(context, R.string.add_success);
                        // Only this success path closes the screen; every failure shows a toast
                        // and leaves the screen open.
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_alarm_mask_id);
        context = this;

        initViews();
        registerAlarmReceiver();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        if(receiverRegistered){
            context.unregisterReceiver(alarmMaskReceiver);
            receiverRegistered = false;
        }

    }
}
