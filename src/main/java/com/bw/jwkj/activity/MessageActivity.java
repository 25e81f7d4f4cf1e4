/*
 * Shows the alarm records stored for one contact of the current user, and keeps a broadcast
 * receiver registered for as long as the screen lives. onCreate reads the contact from the
 * launching intent, builds the list and its adapter, and then registers the receiver for the
 * refresh action. The receiverRegistered flag lets onDestroy unregister only a receiver that was
 * actually registered.
 */
package com.bw.jwkj.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import com.bw.jwkj.adapter.AlarmRecordAdapter;
import com.bw.jwkj.db.Contact;
import com.bw.jwkj.db.DeviceDao;
import com.bw.jwkj.global.NetworkState;
import com.ipc.jsj.R;

import java.util.List;

public class MessageActivity extends BaseActivity {
    private ImageView clearButton;

    private ImageView backButton;

    private ListView alarmList;

    AlarmRecordAdapter adapter;

    private List records;

    BroadcastReceiver receiver = new AlarmRecordReceiver(this);

    Contact contact;

    private boolean receiverRegistered = false;

    public void initViews() {
        clearButton = (ImageView) findViewById(R.id.clear);
        backButton = (ImageView) findViewById(R.id.back_btn);
        alarmList = (ListView) findViewById(R.id.list_allarm);
        // contact must already be set here, which is why onCreate reads the "contact" extra before
        // calling initViews.
        records = DeviceDao.findAlarmRecords(this, NetworkState.currentUserId,
                contact.contactId);


        adapter = new AlarmRecordAdapter(this, records, contact.contactId);
        alarmList.setAdapter(adapter);

        clearButton.setOnClickListener(new ClearAlarmListener(this));
        backButton.setOnClickListener(new BackClickListener(this));
    }

    public void registerAlarmReceiver() {
        IntentFilter filter = new IntentFilter();
        // The receiver hears only broadcasts that carry this exact action string.
        filter.addAction("com.bw.REFRESH_ALARM_RECORD");
        registerReceiver(receiver, filter);
        receiverRegistered = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard matters because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        if(receiverRegistered){
            receiverRegistered = false;
            unregisterReceiver(receiver);
        }
    }

    @Override
    public int getActivityInfo_2() {
        return 13;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_keyboard);
        contact = (Contact) getIntent().getSerializableExtra("contact");
        initViews();
        registerAlarmReceiver();

    }

}
