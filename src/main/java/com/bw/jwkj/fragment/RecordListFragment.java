/*
 * Shows the playback files handed in through setFiles with a RecordAdapter, and its long-click and
 * item-click listeners are built around this fragment. onCreateView builds the list and registers
 * a receiver for playback-file results, their acknowledgement and repeat-loading actions;
 * onDestroy unregisters it. onScroll records which rows are visible, and onScrollStateChanged uses
 * that to decide when to ask for more, showing loadingLayout while it does. enableListTouch and
 * disableListTouch let callers block touches on the list.
 */
package com.bw.jwkj.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bw.jwkj.adapter.RecordAdapter;
import com.bw.jwkj.db.Contact;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Playback file list for one contact. It asks the device for more files once a scroll stops with
 * the last row in view. setContact and setFiles must be called before the view is created.
 */
public class RecordListFragment extends Fragment implements AbsListView.OnScrollListener {
	Activity activity;
	LayoutInflater inflater;

	View view;
	ListView listView;
	Contact contact;

	RecordAdapter recordAdapter;
	List files;
	int count;

	/**
	 * One past the last visible row (first visible plus visible count). For example, first row 14
	 * with 6 rows visible gives 20, which equals the count of a 20-row adapter and so marks the
	 * end of the list.
	 */
	private int lastVisibleIndex = 0;

	private int visibleCount;
	
	private boolean pendingFlag = false;

	RelativeLayout loadingLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		
		activity = this.getActivity();
		View rootView = inflater.inflate(R.layout.fragment_record, container,
				false);

		initComponent(rootView);
		
		registerBroadcast();
		return rootView;
	}

	public void setContact(Contact contact){
		this.contact = contact;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
	}

	@Override
	public void onStop() {
		super.onStop();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiverRegistered) {
			activity.unregisterReceiver(receiver);
			receiverRegistered = false;
		}
	}

	public void setFiles(List files, int count) {
		this.files = files;
		this.count=count;
	}
	
	public void initComponent(View rootView) {
		listView = (ListView) rootView.findViewById(R.id.list_device);
		recordAdapter = new RecordAdapter(activity, files);
		listView.setAdapter(recordAdapter);
		loadingLayout = (RelativeLayout) rootView.findViewById(R.id.layout_loading);
		
		listView.setOnScrollListener(this);

		listView.setOnItemLongClickListener(new RecordLongClickListener(this));

		listView.setOnItemClickListener(new RecordItemClickListener(this));
	}

	boolean loadingShown = false;

	AlertDialog loadingDialog;

	boolean receiverRegistered = false;

	/**
	 * The flag is set before registering, and onDestroy reads it so that it unregisters only once.
	 */
	public void registerBroadcast() {
		receiverRegistered = true;
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bw.RET_GET_PLAYBACK_FILES");
		filter.addAction("com.bw.ACK_RET_GET_PLAYBACK_FILES");
		filter.addAction("com.bw.REPEAT_LOADING_DATA");
		
		activity.registerReceiver(receiver, filter);
	}

	BroadcastReceiver receiver = new RecordListReceiver(this);
	

	/**
	 * Does nothing when no dialog has been created; loadingShown is cleared only when one exists.
	 */
	public void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.cancel();
			loadingShown = false;
		}
	}

	/**
	 * A listener returning false leaves touches to the ListView, so scrolling and clicks work
	 * again after disableListTouch.
	 */
	public void enableListTouch() {
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}

	/**
	 * Returning true consumes every touch, so the list neither scrolls nor reacts to clicks until
	 * enableListTouch replaces this listener.
	 */
	public void disableListTouch() {
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleCount = visibleItemCount;
		lastVisibleIndex = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Despite its name, this is the row count rather than the last index, which matches the
		// one-past-the-end meaning of lastVisibleIndex.
		int itemsLastIndex = recordAdapter.getCount();
		if (scrollState == 0
				&& lastVisibleIndex == itemsLastIndex + 1) {
		}
		
		// At the end of the list, once the scroll comes to rest, files between RecordAdapter.date
		// and the latest listed time are requested. Nothing is sent if either time is missing, or
		// if the latest time does not parse as "yyyy-MM-dd HH:mm".
		if (scrollState == SCROLL_STATE_IDLE && itemsLastIndex == lastVisibleIndex) {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date end = null;

			try {
				// The start time comes from a static field on RecordAdapter, so it is shared by
				// all instances rather than held by this fragment.
				Date start = RecordAdapter.date;
				if (recordAdapter.getLatestTime() == null || start == null) {
					return;
				}
				end = df.parse(recordAdapter.getLatestTime());
				if (end == null || end.equals("")
						|| start == null || start.equals("")) {
					return;
				}
				loadingLayout.setVisibility(View.VISIBLE);
				
				// contact must have been set through setContact, or dereferencing it here throws.
				P2PHandler.getInstance().getRecordFiles(contact.contactId, contact.contactPassword, start, end);

			} catch (ParseException e) {
				// A latest time that doesn't parse ends here with only a stack trace; no request
				// is sent and loadingLayout is left as it was.
				e.printStackTrace();
			}

		}
	}
}
