/*
 * Lists recordings for one Contact. onCreate builds the date wheels and registers
 * PlayBackListReceiver, then reloadFiles fills a fresh RecordListFragment. Phone recordings come
 * from the directory AppPaths.recordPath + contactId, filtered by modification time. Device
 * recordings are requested from P2PHandler and arrive as broadcasts, with waiting and retryCount
 * telling the receiver a list is still due. updateScrollState and refreshFragment act on the
 * scrolling flag, locking the list while it is set and reloading once it is cleared.
 */
package com.bw.jwkj;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bw.jwkj.activity.BaseActivity;
import com.bw.jwkj.adapter.IncrementalRecordAdapter;
import com.bw.jwkj.adapter.NumberRangeWheelAdapter;
import com.bw.jwkj.adapter.RecordAdapter;
import com.bw.jwkj.db.Contact;
import com.bw.jwkj.fragment.FaultFragment;
import com.bw.jwkj.fragment.RecordListFragment;
import com.bw.jwkj.global.AppPaths;
import com.bw.jwkj.wheel.widget.WheelView;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The recordings of one device: those saved on this phone (playbackType 0) or those on the
 * device (playbackType 1), from the day chosen on the wheels until now.
 */
public class PlayBackListActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    Contact contact;
    RecordListFragment recordListFragment;
    FaultFragment faultFragment;
    List<String> recordList = new ArrayList<String>();
    /**
     * File lists still to be shown in the record fragment; each request allows one.
     */
    int retryCount = 0;
    /**
     * 0: recordings on this phone; 1: recordings on the device.
     */
    int playbackType = 1;
    /**
     * True while a device list has been requested and not yet shown; the phone path clears it.
     */
    boolean waiting = false;
    /**
     * Set while a wheel is turning; reloadFiles waits until it is false again.
     */
    boolean scrolling = false;
    /**
     * Cleared and refilled by reloadFiles along with recordList.
     */
    IncrementalRecordAdapter recordAdapter = new IncrementalRecordAdapter();
    /**
     * reloadFiles shows the record fragment under the first tag.
     */
    String[] fragments = new String[]{"record", "loading", "fault"};

    RadioGroup typeGroup;
    TextView loadingText;
    WheelView yearWheel, monthWheel, dayWheel;

    private boolean receiverRegistered = false;
    private PlayBackListReceiver receiver = new PlayBackListReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_play_back_list);
        // The "contact" extra is required: initViews and reloadFiles read its name and id.
        contact = (Contact) getIntent().getSerializableExtra("contact");
        initViews();
        registerReceiver();
        reloadFiles();
    }

    private void initViews() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        TextView name = (TextView) findViewById(R.id.contactName);
        name.setText(contact.contactName);
        loadingText = (TextView) findViewById(R.id.loading_text);
        typeGroup = (RadioGroup) findViewById(R.id.rg_type);
        // Checked before the listener is attached, so this first check does not reach
        // PlayBackListCheckListener.
        typeGroup.check(R.id.btnRemove);
        typeGroup.setOnCheckedChangeListener(new PlayBackListCheckListener(this));

        Calendar now = Calendar.getInstance();
        PlayBackListWheelListener wheelListener = new PlayBackListWheelListener(this);
        yearWheel = (WheelView) findViewById(R.id.date_year);
        yearWheel.setViewAdapter(new NumberRangeWheelAdapter(context, 2010, 2036));
        // Wheel positions are offsets: year item = year - 2010, month item = Calendar.MONTH (0 to
        // 11), day item = day - 1; 15 March 2024 gives items 14, 2 and 14.
        yearWheel.setCurrentItem(now.get(Calendar.YEAR) - 2010);
        yearWheel.addScrollingListener(wheelListener);
        monthWheel = (WheelView) findViewById(R.id.date_month);
        monthWheel.setViewAdapter(new NumberRangeWheelAdapter(context, 1, 12));
        monthWheel.setCurrentItem(now.get(Calendar.MONTH));
        monthWheel.addScrollingListener(wheelListener);
        dayWheel = (WheelView) findViewById(R.id.date_day);
        dayWheel.setViewAdapter(new NumberRangeWheelAdapter(context, 1, 31));
        dayWheel.setCurrentItem(now.get(Calendar.DAY_OF_MONTH) - 1);
        dayWheel.addScrollingListener(wheelListener);
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bw.RET_GET_PLAYBACK_FILES");
        filter.addAction("com.bw.ACK_RET_GET_PLAYBACK_FILES");
        filter.addAction("com.bw.P2P_ACCEPT");
        filter.addAction("com.bw.P2P_READY");
        filter.addAction("com.bw.P2P_REJECT");
        registerReceiver(receiver, filter);
        receiverRegistered = true;
    }

    /**
     * The first moment of the day chosen on the wheels.
     */
    Date getStartDate() {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the time fields, so the result is midnight at the start of the day.
        c.clear();
        // Day 1 is set first, so getActualMaximum measures the chosen month; year item 14, month
        // item 1, day item 30 gives min(31, 29), which is 29 February 2024.
        c.set(yearWheel.getCurrentItem() + 2010, monthWheel.getCurrentItem(), 1);
        int day = dayWheel.getCurrentItem() + 1;
        // A day past the month's end (e.g. 31 in April) is its last day.
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return c.getTime();
    }

    /**
     * Lists the files again for the chosen type and day: the phone's files at once, the device's
     * through P2PHandler (answered to PlayBackListReceiver).
     */
    void reloadFiles() {
        recordList = new ArrayList<String>();
        // The adapter is emptied at once, so the old day's entries disappear while the new ones
        // load.
        recordAdapter.setItems(new ArrayList());
        recordAdapter.notifyDataSetChanged();
        // A new list each time: the fragment takes its files when its view is made.
        recordListFragment = new RecordListFragment();
        recordListFragment.setContact(contact);
        Date start = getStartDate();
        // The start day is also handed to RecordAdapter through its static setter.
        RecordAdapter.setDate(start);
        if (playbackType == 0) {
            waiting = false;
            File dir = new File(AppPaths.recordPath + contact.contactId);
            // list() is null when the directory is missing; the list then stays empty and the
            // empty fragment is still shown.
            String[] names = dir.list();
            if (names != null) {
                for (String n : names) {
                    // Compares milliseconds: a file last changed at or after midnight of the
                    // chosen day is listed.
                    if (new File(dir, n).lastModified() >= start.getTime()) {
                        recordList.add(n);
                    }
                }
            }
            recordAdapter.setItems(recordList);
            recordListFragment.setFiles(recordList, playbackType);
            showFragment(recordListFragment, fragments[0]);
        } else {
            waiting = true;
            retryCount = 1;
            // The loading text stays until showFragment hides it.
            loadingText.setVisibility(View.VISIBLE);
            // Asks for the device's files from the chosen midnight up to this moment.
            P2PHandler.getInstance().getRecordFiles(contact.contactId, contact.contactPassword,
                    start, new Date());
        }
    }

    /**
     * While a wheel turns the list takes no touches.
     */
    void updateScrollState() {
        // Before the fragment is attached and its view is made there is no list to lock, so
        // nothing is done.
        if (recordListFragment != null && recordListFragment.isAdded()
                && recordListFragment.getView() != null) {
            if (scrolling) {
                recordListFragment.disableListTouch();
            } else {
                recordListFragment.enableListTouch();
            }
        }
    }

    /**
     * Once the wheels stand still, the list follows the chosen day.
     */
    void refreshFragment() {
        if (!scrolling) {
            reloadFiles();
        }
    }

    void showFragment(Fragment fragment, String tag) {
        loadingText.setVisibility(View.GONE);
        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.record_container, fragment, tag);
            ft.commit();
            // Runs the replace at once, so the fragment's view exists when this method returns.
            fm.executePendingTransactions();
        } catch (Exception e) {
            Log.e("my", "showFragment error");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiverRegistered) {
            // unregisterReceiver throws for a receiver that is not registered; the flag guards
            // that.
            unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }

    @Override
    public int getActivityInfo_2() {
        return 71;
    }
}
