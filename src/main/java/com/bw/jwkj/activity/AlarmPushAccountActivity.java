/*
 * Shows the alarm push ids bound to one device. onCreate reads contactId and contactPassword from
 * the launching intent, then sets up the views and list listeners. It then registers a receiver
 * for three bind-alarm-id broadcast actions and only after that asks P2PHandler for the bound ids,
 * so the receiver is already listening when replies arrive. onDestroy unregisters the receiver
 * only when the flag shows it was registered.
 */
package com.bw.jwkj.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bw.jwkj.widget.DialogHelper;
import com.bw.lib.addBar.AddBar;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

/**
 * 已设置的推送报警Id列表
 *
 */
public class AlarmPushAccountActivity extends BaseActivity implements View.OnClickListener{

    DialogHelper dialog;
    // 添加报警方式
    AddBar addBar;
    // 从底层获取报警方式的进度条
    ProgressBar progressBar;
    // 添加报警方式按钮
    RelativeLayout addAlarmItem;
    // 返回按钮
    ImageView backButton;
    String contactId;
    String contactPassword;
    String[] alarmIds;
    // 上下文
    Context context;
    /**
     * Lets onDestroy skip unregisterReceiver when registration never happened, since unregistering
     * an unknown receiver throws IllegalArgumentException.
     */
    boolean receiverRegistered = false;
    boolean initialized = false;
    /**
     * The same instance must go to both registerReceiver and unregisterReceiver; it is built with
     * this activity as its argument.
     */
    BroadcastReceiver receiver = new BindAlarmIdReceiver(this);

    // 初始化
    public void initViews() {
        // These lookups only work after setContentView, which is why onCreate calls initViews
        // after setting the layout.
        addBar = (AddBar) findViewById(R.id.add_bar);
        progressBar = (ProgressBar) findViewById(R.id.progressBar_alarmId);
        addAlarmItem = (RelativeLayout) findViewById(R.id.add_alarm_item);
        backButton = (ImageView) findViewById(R.id.back_btn);

        backButton.setOnClickListener(this);
        // Both addBar listeners are given this activity rather than the view.
        addBar.setOnItemChangeListener(new PushAlarmIdItemChangeListener(this));
        addBar.setOnLeftIconClickListener(new PushAlarmIdLeftIconClickListener(this));

    }

    // 注册接收报警推送id的广播
    public void registerAlarmReceiver() {
        receiverRegistered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bw.RET_GET_BIND_ALARM_ID");
        filter.addAction("com.bw.ACK_RET_SET_BIND_ALARM_ID");
        filter.addAction("com.bw.ACK_RET_GET_BIND_ALARM_ID");
        // Uses the context field, so onCreate must assign it before this method is called.
        context.registerReceiver(receiver, filter);
    }

    // 隐藏进度条
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }


    @Override
    public int getActivityInfo_2() {
        return 53;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_push_msg);
        context = this;
        // Either extra is null if the launching intent did not set it, and it is passed on
        // unchanged to getBindAlarmId.
        contactPassword = getIntent().getStringExtra("contactPassword");
        contactId = getIntent().getStringExtra("contactId");
        initViews();
        registerAlarmReceiver();
        // 获取报警设备id
        P2PHandler.getInstance().getBindAlarmId(contactId, contactPassword);
        initialized = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(receiverRegistered){
            context.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }
}
