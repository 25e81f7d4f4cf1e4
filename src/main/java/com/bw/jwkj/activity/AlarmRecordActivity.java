/*
 * Lists the stored alarm records for the current user. initViews loads the records from DeviceDao
 * by NetworkState.currentUserId, hands that list to AlarmRecordAdapter and attaches the adapter to
 * alarmList. The clear button only opens a confirmation dialog. onCreate registers a receiver for
 * the REFRESH_ALARM_RECORD action, and onDestroy unregisters it behind a flag, so the receiver
 * lives only as long as the activity.
 */
package com.bw.jwkj.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bw.jwkj.adapter.AlarmRecordAdapter;
import com.bw.jwkj.db.DeviceDao;
import com.bw.jwkj.global.AccountManager;
import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.widget.DialogHelper;
import com.bw.lib.pullToRefresh.PullToRefreshListView;
import com.ipc.jsj.R;

import java.util.List;

/**
 * @category 【报警设置主界面】下的手机接收报警记录界面
 *
 */
public class AlarmRecordActivity extends BaseActivity implements View.OnClickListener {

    AlarmRecordAdapter adapter;
    ImageView backButton;
    ImageView clearButton;

    PullToRefreshListView refreshList;
    ListView alarmList;
    // 上下文
    Context context;
    /**
     * Raw List returned by DeviceDao.getAlarmRecords and shared with the adapter, which receives
     * this same reference.
     */
    List records;
    // 是否已经注册
    private boolean receiverRegistered = false;
    // 刷新历史记录的广播
    private BroadcastReceiver refreshReceiver = new AlarmRecordRefreshReceiver(this);
    RelativeLayout loadingLayout;

    // 该界面的初始化
    public void initViews() {
        backButton = (ImageView) findViewById(R.id.back_btn);
        clearButton = (ImageView) findViewById(R.id.clear);
        alarmList = (ListView) findViewById(R.id.list_allarm);
        refreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);
        clearButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Reads through the context field, so onCreate must set it first, as it does on the line
        // before calling initViews.
        records = DeviceDao.getAlarmRecords(context, NetworkState.currentUserId);
        // The adapter is built once here; a later change to the records has to go through this
        // adapter or its list.
        adapter = new AlarmRecordAdapter(AlarmRecordActivity.this, records, "");

        alarmList.setAdapter(adapter);
    }

    // 注册接收历史记录刷新的广播
    public void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bw.REFRESH_ALARM_RECORD");
        context.registerReceiver(refreshReceiver, filter);
        // The flag is set only after registerReceiver returns, so onDestroy never unregisters a
        // receiver that failed to register.
        receiverRegistered = true;
    }



    @Override
    public int getActivityInfo_2() {
        return 9;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.clear:
                // Clearing is not done here. The records are removed only by
                // AlarmRecordListener, after the user confirms in the dialog.
                DialogHelper dialog = new DialogHelper(context,
                        context.getResources().getString(R.string.delete_alarm_records), context.getResources()
                                .getString(R.string.confirm_clear), context.getResources().getString(R.string.clear),
                        context.getResources().getString(R.string.cancel));
                    /* 确认清空报警记录 */
                dialog.setConfirmListener(new AlarmRecordListener(this));

                // The dialog appears without blocking; the rest of onClick runs at once and the
                // work happens later in the confirm listener.
                dialog.showDialogByType();

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_record);
        this.context = this;
        initViews();
        registerRefreshReceiver();
        // AccountManager is initialised after the views and receiver, so nothing earlier in
        // onCreate can rely on it.
        AccountManager.getInstance().init(context);
        Log.e("my", "AlarmRecordActivity");
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered here and not in onPause, so refresh broadcasts still reach
        // the list while the screen is in the background.
        super.onDestroy();
        if(receiverRegistered){
            context.unregisterReceiver(refreshReceiver);
            receiverRegistered = false;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
