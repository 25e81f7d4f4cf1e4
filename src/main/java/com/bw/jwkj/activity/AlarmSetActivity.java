/*
 * Alarm settings screen. initViews loads the stored alarm interval into a 1 to 90 seconds wheel
 * and its text label, and shows each alarm mask's deviceId from DeviceDao in addBar. onClick saves
 * the wheel value to AlarmPreferences when the interval row is tapped, and opens
 * AddAlarmMaskIdActivity or AlarmRecordActivity from the other rows. A receiver for
 * ADD_ALARM_MASK_ID_SUCCESS is registered after the views are built and unregistered in onDestroy
 * behind a flag. Turning the wheel changes nothing until the interval row is tapped.
 */
package com.bw.jwkj.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bw.jwkj.adapter.NumberRangeWheelAdapter;
import com.bw.jwkj.db.AlarmMask;
import com.bw.jwkj.db.AlarmPreferences;
import com.bw.jwkj.db.DeviceDao;
import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.utils.ToastUtils;
import com.bw.jwkj.wheel.widget.WheelView;
import com.bw.jwkj.widget.DialogHelper;
import com.bw.lib.addBar.AddBar;
import com.ipc.jsj.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AlarmSetActivity extends BaseActivity implements View.OnClickListener {

    // 添加报警方式按钮
    RelativeLayout addAlarmItem;
    // 报警记录
    RelativeLayout alarmRecordLayout;
    // 添加报警方式
    AddBar addBar;
    // 上下文
    Context context;
    // 对话框
    DialogHelper dialog;
    // 只修改间隔时间按钮
    RelativeLayout settingTimeLayout;
    // 报警间隔时间选择
    WheelView secondsWheel;
    // 显示的时间，对应的时间也有secondsWheel得到
    TextView timeText;
    // 从数据库读取的报警项
    List<AlarmMask> alarmItems = new ArrayList<AlarmMask>();
    // 返回按钮
    ImageView backButton;
    /**
     * Guards onDestroy so it only unregisters a receiver that registerAlarmMaskReceiver actually
     * registered.
     */
    private boolean receiverRegistered = false;
    // 广播接收器
    private BroadcastReceiver receiver = new AlarmMaskAddReceiver(this);

    // 初始化控件和对应的数据
    public void initViews() {
        // The interval is stored in seconds, starting at 1, while the wheel counts items from 0.
        int interval = AlarmPreferences.getInstance().getAlarmInterval(context);
        secondsWheel = (WheelView) findViewById(R.id.date_seconds);
        // The adapter's numbers start at 1, so item index i shows the value i + 1.
        secondsWheel.setViewAdapter(new NumberRangeWheelAdapter(context, 1, 90));
        // Maps the stored value to a wheel index, for example a stored 30 selects item 29.
        secondsWheel.setCurrentItem(interval - 1);
        // Cyclic lets the wheel wrap from the last value straight back to 1.
        secondsWheel.setCyclic(true);
        backButton = (ImageView) findViewById(R.id.back_btn);
        settingTimeLayout = (RelativeLayout) findViewById(R.id.setting_time);
        // 右边布局中，显示时间的TextView
        timeText = (TextView) findViewById(R.id.time_text);
        // The label shows the saved value, which may differ from the wheel position until the user
        // taps the interval row.
        timeText.setText(String.valueOf(interval));

        addAlarmItem = (RelativeLayout) findViewById(R.id.add_alarm_item);
        alarmRecordLayout = (RelativeLayout) findViewById(R.id.alarm_record);
        addBar = (AddBar) findViewById(R.id.add_bar);
        // 限制添加报警短信的数目
        addBar.setMax_count(999);
        // 不显示最右边的箭头
        addBar.setArrowVisiable(false);
        addBar.setOnItemChangeListener(new AlarmSetBarListener(this));
        addBar.setOnLeftIconClickListener(new AlarmSetItemClickListener(this));
        // 从数据库把已绑定的报警联系人取出来，并做处理
        // 提供给addBar 把需要显示的对象添加进去
        alarmItems = DeviceDao.getAlarmMasks(context, NetworkState.currentUserId);
        for (Iterator<AlarmMask> iterator = alarmItems.iterator(); iterator.hasNext();) {
            AlarmMask alarmMask = iterator.next();
            // Only the deviceId goes into addBar, one entry per mask, in the order DeviceDao
            // returned them.
            addBar.addItem(alarmMask.deviceId);
        }


        alarmRecordLayout.setOnClickListener(this);
        addAlarmItem.setOnClickListener(this);
        settingTimeLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }

    // 令接收器准备接收相关的广播消息
    public void registerAlarmMaskReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bw.ADD_ALARM_MASK_ID_SUCCESS");
        context.registerReceiver(receiver, filter);
        receiverRegistered = true;
    }


    @Override
    public int getActivityInfo_2() {
        return 10;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.add_alarm_item:
                // New masks are not read back here; this screen only learns of them through the
                // ADD_ALARM_MASK_ID_SUCCESS broadcast that receiver listens for.
                Intent addMaskIntent = new Intent(context, AddAlarmMaskIdActivity.class);
                context.startActivity(addMaskIntent);
                break;
            case R.id.setting_time:
                // 修改默认报警时间间隔
                AlarmPreferences.getInstance().setAlarmInterval(context, secondsWheel.getCurrentItem() + 1);
                // Logs the raw wheel index, which is one less than the value saved.
                Log.e("my", "" + (secondsWheel.getCurrentItem()));
                // Keeps the label in step with the value just saved, using the same index + 1
                // conversion.
                timeText.setText(String.valueOf(secondsWheel.getCurrentItem() + 1));
                // 弹出toast 显示修改成功（弹出默认时间的修改成功）
                ToastUtils.showToast(context, R.string.modify_success);

                break;
            case R.id.alarm_record:
                // 进入报警记录界面
                Intent intent = new Intent(context, AlarmRecordActivity.class);
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_set);
        context = this;
        initViews();
        // Registered after initViews, so addBar and the other views already exist before any
        // broadcast arrives.
        registerAlarmMaskReceiver();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        if (receiverRegistered) {
            context.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }
}
