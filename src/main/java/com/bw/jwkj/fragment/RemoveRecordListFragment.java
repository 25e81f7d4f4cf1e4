/*
 * Lists a device's recorded playback files for the contact supplied by the host
 * TestPlayBackListActivity. onCreateView builds the list and adapter, registers a receiver for
 * playback-file replies, P2P connection events and screen-off, then asks the device through
 * P2PHandler for the last day of records. Broadcasts with those actions go to a
 * RemoveRecordReceiver built with this fragment. onScroll tracks the position just past the last
 * visible row. When scrolling stops with that position equal to the adapter's count, another
 * request is sent, from the saved start date to the adapter's latest time. The receiver is
 * released in onDestroy.
 */
package com.bw.jwkj.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bw.jwkj.activity.TestPlayBackListActivity;
import com.bw.jwkj.adapter.RecordAdapter;
import com.bw.jwkj.db.Contact;
import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 录像文件列表
 */
public class RemoveRecordListFragment extends Fragment implements
        AbsListView.OnScrollListener {

    /**
     * The view.
     */
    View view;

    /**
     * The layout inflater.
     */
    LayoutInflater layoutInflater;

    /**
     * The activity.
     */
    TestPlayBackListActivity activity;

    /**
     * The contact.
     */
    Contact contact;

    /**
     * The record adapter.
     */
    RecordAdapter adapter;

    /**
     * The visible item count.
     */
    private int visibleItemCount;// 滑动的时候，一屏中现实的item数量

    /**
     * The loading layout.
     */
    RelativeLayout loadingLayout;// 最底部的“..加载中”

    /**
     * The record list.
     */
    List recordList;// 数据list

    /**
     * The record list view.
     */
    ListView recordListView;// 数据listview

    /**
     * The dialog.
     */
    AlertDialog dialog;

    /**
     * The dialog showing.
     */
    boolean dialogShowing = false;// dialog是否正在显示

    /**
     * The loading.
     */
    private boolean loading = false;

    /**
     * The last index.
     */
    private int lastIndex = 0;

    /**
     * The receiver registered.
     */
    boolean receiverRegistered = false;// 是否已注册receiver

    /**
     * 注册receiver.
     */
    public void registerReceivers() {
        // The flag is set before registering so that onDestroy knows to unregister; it is cleared
        // only there.
        receiverRegistered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bw.RET_GET_PLAYBACK_FILES");
        filter.addAction("com.bw.ACK_RET_GET_PLAYBACK_FILES");
        filter.addAction("com.bw.REPEAT_LOADING_DATA");
        filter.addAction("com.bw.P2P_ACCEPT");
        filter.addAction("com.bw.P2P_READY");
        filter.addAction("com.bw.P2P_REJECT");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // The receiver gets this fragment through its constructor, so every matching broadcast is
        // delivered while the fragment is alive.
        activity.registerReceiver(receiver, filter);

    }

    /**
     * The receiver.
     */
    BroadcastReceiver receiver = new RemoveRecordReceiver(this);

    /**
     * Dismiss dialog.
     */
    public void dismissDialog() {
        // With no dialog this is a no-op and dialogShowing is left unchanged.
        if (dialog != null) {
            dialog.cancel();
            dialogShowing = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inits the views.
     *
     * @param view the view
     */
    private void initViews(View view) {
        // The adapter is built over recordList, so onCreateView must create that list before
        // calling this method.
        recordListView = (ListView) view.findViewById(R.id.list_device);
        adapter = new RecordAdapter(activity, recordList);
        recordListView.setAdapter(adapter);

        loadingLayout = (RelativeLayout) view
                .findViewById(R.id.layout_loading);
        recordListView.setOnScrollListener(this);
        // Row taps go to a listener that holds this fragment.
        recordListView.setOnItemClickListener(new RemoveRecordItemClickListener(this));
    }

    /**
     * Load records.
     *
     * @param days the days
     */
    public void loadRecords(int days) {
        // A null or empty password stops the request and shows a password error toast instead.
        if (contact.contactPassword != null && !contact.contactPassword.equals("")) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            Date end = new Date(System.currentTimeMillis());
            // The long literals make the product a long. For days = 1 it is 86,400,000 ms, so
            // start is 24 hours before now. For days = 30 it is 2,592,000,000, which would
            // overflow an int.
            Date start = new Date(System.currentTimeMillis() - days * 24l * 60l
                    * 60l * 1000l);
            // Scrolling to the end of the list asks for more files from this start on.
            RecordAdapter.setDate(start);

            // The reply is not returned here; it arrives later as one of the broadcasts registered
            // in registerReceivers.
            P2PHandler.getInstance().getRecordFiles(contact.contactId, contact.contactPassword,
                    start, end);

        } else {
            ToastUtils.show(activity, R.string.password_error);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        layoutInflater = inflater;
        // The cast requires the host activity to be a TestPlayBackListActivity, which also
        // supplies the contact.
        activity = (TestPlayBackListActivity) getActivity();
        contact = activity.getContact();
        recordList = new ArrayList();

        View view = inflater.inflate(R.layout.fragment_record, container, false);
        initViews(view);
        registerReceivers();
        // The receiver is registered before the first request so that the reply broadcast is not
        // missed.
        loadRecords(1);
        return view;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("my", "onDestroy");
        // The flag guards against unregistering a receiver that was never registered, or
        // unregistering it twice.
        if (receiverRegistered) {
            activity.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.e("my", "onPause");
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e("my", "onResume");
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int)
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        this.visibleItemCount = visibleItemCount;
        // lastIndex is one past the last visible position. For example, with firstVisibleItem 5
        // and 10 visible rows it is 15, which matches an adapter count of 15 when the last row is
        // on screen.
        lastIndex = firstVisibleItem + visibleItemCount;
        Log.e("length", lastIndex + "visibleLastIndex");
        Log.e("total", "totalItemCount" + totalItemCount);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView, int)
     */

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The adapter count is compared with lastIndex, which onScroll has already updated.
        int itemsLastIndex = adapter.getCount();// 数据集最后一项的索引
        if (scrollState == SCROLL_STATE_IDLE
                && lastIndex == itemsLastIndex + 1) {// 如果停止滚动并且最后一项可见了
            Log.e("loading", "loading...");
        }
        Log.e("length", itemsLastIndex + "itemsLastIndex");

        // The end of the list is visible and the scroll has come to rest: request the records
        // between the adapter's dates
        if (scrollState == SCROLL_STATE_IDLE && itemsLastIndex == lastIndex) {

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date start = null;
            Date end = null;

            try {
                // start is the static date that loadRecords stored through RecordAdapter.setDate.
                // It stays null if no load has happened, and then no request is sent.
                start = RecordAdapter.date;
                if (adapter.getLatestTime() != null && start != null) {
                    // The latest time string must match the yyyy-MM-dd HH:mm pattern. Otherwise
                    // parse throws and the catch below returns without a request.
                    end = format.parse(adapter.getLatestTime());
                    if (end != null && !end.equals("") && start != null
                            && !start.equals("")) {
                        // The loading row is shown before the request; the request itself does not
                        // hide it.
                        loadingLayout.setVisibility(View.VISIBLE);
                        P2PHandler.getInstance().getRecordFiles(contact.contactId,
                                contact.contactPassword, start, end);

                        Log.e("time1", start.toString());
                        Log.e("time2", end.toString());

                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.e("my", "onStart");
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onStop()
     */
    @Override
    public void onStop() {
        super.onStop();
    }


}
