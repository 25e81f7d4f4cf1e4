/*
 * Lists locally saved .MP4 recordings for the device of the host TestPlayBackListActivity, keeping
 * only files whose name holds a timestamp inside a time window. Both search methods rebuild the
 * shared fileNames list and pass it to SimpleRecordAdapter. When the user stops scrolling at the
 * end of the list, it shows the loading layout and asks P2PHandler for the device's remote record
 * files between RecordAdapter.date and the adapter's latest time.
 */
package com.bw.jwkj.fragment;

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
import com.bw.jwkj.adapter.SimpleRecordAdapter;
import com.bw.jwkj.db.Contact;
import com.bw.jwkj.global.AppPaths;
import com.bw.jwkj.utils.FileUtils;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 本地录像回放界面
 */
public class LocalRecordListFragment extends Fragment implements AbsListView.OnScrollListener{
	//----------------------------------------->成员变量
	/**
	 * 录像文件列表
	 */
	List fileNames ;
	
	/**
	 * 列表适配器
	 */
	SimpleRecordAdapter localAdapter ;
	
	/**
	 * 录像回放列表
	 */
	ListView recordList ;
	
	/**
	 * 正在加载布局
	 */
	RelativeLayout loadingLayout ;
	
	boolean isLoading = false ;
	
	/**
	 * 当前用户查看的设备
	 */
	Contact device ;
	
	/**
	 * 宿主Activity
	 */
	TestPlayBackListActivity playbackActivity ;
	
	private boolean isSearching = false ;
	
	/**
	 * 第一个可见项位置加上可见项数量
	 */
	private int scrollPosition = 0 ;
	/**
	 * Written in onScroll together with scrollPosition.
	 */
	private int visibleCount ;
	
	public void initViews(View view)
	{
		recordList = (ListView)view.findViewById(R.id.list_device) ;
		// The adapter gets the same fileNames list that the searches clear and refill, then hand
		// back through setItems.
		localAdapter = new SimpleRecordAdapter(playbackActivity, fileNames) ;
		recordList.setAdapter(localAdapter) ;
		loadingLayout = (RelativeLayout)view.findViewById(R.id.layout_loading) ;
		recordList.setOnScrollListener(this) ;
		recordList.setOnItemClickListener(new LocalRecordItemClickListener(this)) ;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The host must be a TestPlayBackListActivity, or this cast throws. fileNames and device
		// are set before initViews and searchByDays because both use them.
		this.playbackActivity = (TestPlayBackListActivity)getActivity();
		fileNames = new ArrayList<String>() ;
		this.device = playbackActivity.getContact() ;
		View view = inflater.inflate(R.layout.fragment_record, container, false) ;
		initViews(view) ;
		// The first search covers the last day, ending now.
		searchByDays(1);
		return view ;
	}
	
	@Override
    public void onResume() {
        super.onResume();
	}
	
	
	@Override
    public void onPause() {
        super.onPause();
    }
	
	@Override
    public void onStart() {
        super.onStart() ;
    }
	
	@Override
    public void onStop() {
        super.onStop();
    }
	
	/**
	 * 按最近几天的时间段检索录像并显示在列表中
	 * @param days 时间段天数
	 */
	public void searchByDays(int days)
	{
		// Names are expected as contactId, one separator character, a yyyy_MM_dd_HH_mm_ss
		// timestamp, then ".MP4". With a 4-character id and a 28-character name, the timestamp is
		// substring(5, 24).
		SimpleDateFormat fileSdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss") ;
		String recordDir = AppPaths.recordPath + device.contactId;
		File[] files = FileUtils.listFilesWithExtension(recordDir, ".MP4");
		// With no matching files it returns before clearing, so the list keeps its previous items.
		if(files == null || files.length == 0) return ;

		Date currentDate = new Date(System.currentTimeMillis()) ;
		// 起始时间
		Date beginDate = new Date(System.currentTimeMillis() - days * 24l * 60l * 60l * 1000l) ;

		int coutStart = device.contactId.length() ;
		fileNames.clear() ;
		for(File file : files)
		{
			try
			{
				String fileName = file.getName();
				String datePart = fileName.substring(coutStart+1, fileName.length()-4) ;
				Date fileDate = fileSdf.parse(datePart) ;
				// The window includes both ends, from beginDate up to the current time.
				if(beginDate.getTime() <= fileDate.getTime() && fileDate.getTime() <= currentDate.getTime())
				{
					fileNames.add(file.getName()) ;
					Log.e("record", "searchLocalByTime==================="+file.getName()) ;
				}
			}catch(ParseException parseException){

				parseException.printStackTrace() ;
			}
		}

		// The adapter gets the same list instance that was just rebuilt.
		localAdapter.setItems(fileNames);
	}
	
	/**
	 * 按给定的起始时间和结束时间检索录像文件并显示在列表中
	 * @param beginDate 起始时间
	 * @param endDate 结束时间
	 */
	public void searchByDateRange(Date beginDate,Date endDate)
	{
		SimpleDateFormat fileSdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss") ;
		String recordDir = AppPaths.recordPath + device.contactId;
		File[] files = FileUtils.listFilesWithExtension(recordDir, ".MP4");
		if(files == null || files.length == 0) return ;
		
		int coutStart = device.contactId.length() ;
		fileNames.clear() ;
		for(File file : files)
		{
			try
			{
				String fileName = file.getName();
				String datePart = fileName.substring(coutStart+1, fileName.length()-4) ;
				// An unparsable name throws ParseException, which skips only that file.
				Date fileDate = fileSdf.parse(datePart) ;
				// Both the caller's begin and end times are included in the window.
				if(beginDate.getTime() <= fileDate.getTime() && fileDate.getTime() <= endDate.getTime())
				{
					fileNames.add(file.getName()) ;
					Log.e("record", "searchLocalByTimeDate==================="+file.getName()) ;
				}
			}catch(ParseException parseException){
				parseException.printStackTrace() ;
			}
		}
		localAdapter.setItems(fileNames);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// A fetch is requested when the scroll stops with the last row on screen. Here
		// scrollPosition, the first visible row plus the visible count, equals the item count.
		int totalCount = localAdapter.getCount() ;
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && scrollPosition == totalCount + 1)
		{
			
		}
		// 滑动到底部并停止时从设备获取录像文件
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && totalCount == scrollPosition )
		{
			// The adapter's latest time is parsed in this minute-precision pattern, unlike the
			// file-name pattern.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm") ;
			Date beginDate ;
			Date endDate ;
			try
			{
				// A static field shared through RecordAdapter, used as the start of the remote
				// request.
				beginDate = RecordAdapter.date ;
				// Nothing is requested unless both the adapter's latest time and the shared start
				// date exist.
				if(localAdapter.getLatestTime() != null && beginDate != null)
				{
					endDate = sdf.parse(localAdapter.getLatestTime()) ;
					if(endDate != null && !endDate.equals("") && !beginDate.equals(""))
					{
						
						// The loading layout is shown before the request; nothing in this class
						// hides it again.
						loadingLayout.setVisibility(View.VISIBLE) ;
						P2PHandler.getInstance().getRecordFiles(device.contactId, device.contactPassword,beginDate, endDate);
					}
				}
			}catch(ParseException parseException){
				parseException.printStackTrace() ;
			}
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		visibleCount = visibleItemCount ;
		// The first visible row plus the visible count: 0 + 8 = 8 means the last row is showing
		// when the adapter holds 8 items.
		scrollPosition = firstVisibleItem + visibleItemCount ;
	}
}
