/*
 * Lists playback records for the Contact passed in the "contact" extra, starting with a
 * LocalRecordListFragment in record_container. Four filters (one day, three days, 31 days, custom
 * range) recolour their labels and slide a cursor under the chosen one through switchTab; the
 * first three pass a day count to the fragment for mCurrentTab. The custom filter shows five
 * wheels whose value updateTimeText writes into the start or end field, chosen by mFocusedEditId.
 * The search button parses both fields and sends the range to the local fragment or, for tab 1, to
 * the device through P2PHandler.
 */
package com.bw.jwkj.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bw.jwkj.adapter.NumberRangeWheelAdapter;
import com.bw.jwkj.adapter.RecordAdapter;
import com.bw.jwkj.db.Contact;
import com.bw.jwkj.fragment.LocalRecordListFragment;
import com.bw.jwkj.fragment.RemoveRecordListFragment;
import com.bw.jwkj.utils.ToastUtils;
import com.bw.jwkj.wheel.widget.WheelScrollListener;
import com.bw.jwkj.wheel.widget.WheelView;
import com.bw.jwkj.widget.HeaderView;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TestPlayBackListActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener{

	/**
	 * Chooses where searches go: 0 is the local fragment, 1 the remote fragment or device query;
	 * any other value sends nothing.
	 */
	int mCurrentTab;
	// true while a date wheel is scrolling
	boolean loaded;
	private ImageView mCursorView;
	private int mCursorWidth;
	/**
	 * Cursor x positions per filter slot: 0, one quarter, one half and three quarters of the
	 * screen width.
	 */
	private int mCursorOffset, mTabOffsetFirst, mTabOffsetSecond, mTabOffsetThird;
	/**
	 * Index 0 to 3 of the highlighted filter; switchTab reads it to choose the animation's start
	 * x, then overwrites it.
	 */
	private int mSelectedTab;
	private RadioGroup mTypeGroup;
	// 搜索频率控件
	private TextView mTv_search_detail, mTv_search_one_day, mTv_search_three_day, mTv_search_one_month;
	private Contact mContact;
	LocalRecordListFragment mLocalRecordFrag;
	RemoveRecordListFragment mRemoteRecordFrag;
	private Context mContext;
	private TextView mContactName, mContactNo;
	private HeaderView mHeaderView;
	String mFragmentTags[] = {
			"localRecordFrag", "removeRecordFrag", "loadingFrag", "faultFrag"};
	private EditText mStartEdit, mEndEdit;
	private LinearLayout mDatePickLayout;
	private WheelView mYearWheel, mMonthWheel, mDayWheel, mHourWheel, mMinuteWheel;
	/**
	 * 0 when the start field last had a focus event, 1 for the end field; updateTimeText writes
	 * into the field it names.
	 */
	private int mFocusedEditId;
	private Button mBtnSearch, mBtnCancel;
	boolean mTabSelected = false;
	
	/**
	 * 按天数设置当前fragment的查询范围
	 * @param days
	 */
	private void setFragDays(int days){
		// Only tabs 0 and 1 have a target, so any other tab drops the request. Tab 1 calls
		// mRemoteRecordFrag, which onCreate does not create, so it must be assigned before.
		switch(mCurrentTab){
		case 0:
			mLocalRecordFrag.searchByDays(days);
			break;
		case 1:
			mRemoteRecordFrag.loadRecords(days);
			break;
		}
	}
	/**
	 * 初始化控件
	 */
	private void initViews(){
		findViewById(R.id.back_btn).setOnClickListener(this);
		mTypeGroup = (RadioGroup)findViewById(R.id.rg_type);
		mTypeGroup.setOnCheckedChangeListener(mCheckedChangeListener);
		mContactName = (TextView)findViewById(R.id.contactName);
		// mContact must already be read from the intent, which onCreate does before calling
		// initViews.
		mContactName.setText(mContact.contactName);
		mContactNo = (TextView)findViewById(R.id.contactNo);
		mContactNo.setText(mContact.contactId);
		mHeaderView = (HeaderView) findViewById(R.id.header_img);
		mHeaderView.updateImage(mContact.contactId, false);
		// 搜索频率控件
		mTv_search_detail = (TextView)findViewById(R.id.search_detail);
		mTv_search_one_day = (TextView)findViewById(R.id.search_one_day);
		mTv_search_three_day = (TextView)findViewById(R.id.search_three_day);
		mTv_search_one_month = (TextView)findViewById(R.id.search_one_month);
		mCursorView = (ImageView)findViewById(R.id.cursor);
		mBtnSearch = (Button)findViewById(R.id.search_btn);
		mBtnCancel = (Button)findViewById(R.id.date_cancel);
		mDatePickLayout = (LinearLayout) findViewById(R.id.date_pick);
		// Alpha 230 of 255 leaves the picker background about 90 percent opaque.
		mDatePickLayout.getBackground().setAlpha(230);
		mStartEdit = (EditText)findViewById(R.id.start_time);
		mEndEdit = (EditText)findViewById(R.id.end_time);
		mStartEdit.setOnFocusChangeListener(this);
		mEndEdit.setOnFocusChangeListener(this);
		mStartEdit.setOnClickListener(this);
		mEndEdit.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		mBtnSearch.setOnClickListener(this);
		mTv_search_detail.setOnClickListener(this);
		mTv_search_one_day.setOnClickListener(this);
		mTv_search_three_day.setOnClickListener(this);
		mTv_search_one_month.setOnClickListener(this);
		// TYPE_NULL keeps the soft keyboard away; these fields get their text only from
		// updateTimeText.
		mStartEdit.setInputType(InputType.TYPE_NULL);
		mEndEdit.setInputType(InputType.TYPE_NULL);
		// The cursor offsets must exist before switchTab runs. switchTab(0) with mSelectedTab
		// still 0 builds no animation; it only sets the one-day label black, the others gray, and
		// hides the picker.
		initCursorPositions();
		initDatePicker();
		switchTab(0);
	}
	/**
	 * 初始化光标对应位置的数据
	 */
	private void initCursorPositions(){
		// Read from layout params, so the layout must give the cursor a fixed pixel width;
		// match_parent or wrap_content give a negative constant here.
		mCursorWidth = mCursorView.getLayoutParams().width;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		// Centres the cursor in the first quarter. Example: a 1080 px screen and a 60 px cursor
		// give (270 - 60) / 2 = 105 px margin and tab offsets of 270, 540 and 810.
		int paddingX = (screenWidth / 4 - mCursorWidth) / 2;
		LinearLayout.LayoutParams cursorLayoutParams = (LinearLayout.LayoutParams)mCursorView.getLayoutParams();
		cursorLayoutParams.leftMargin = paddingX;
		mCursorView.setLayoutParams(cursorLayoutParams);
		mCursorOffset = (int) ((screenWidth / 4.0 - mCursorWidth) / 2);
		mTabOffsetFirst = (int) (screenWidth / 4.0);
		mTabOffsetSecond = mTabOffsetFirst * 2;
		mTabOffsetThird = mTabOffsetFirst * 3;
	}
	/**
	 * 初始化时间选择器（WheelView）
	 */
	public void initDatePicker(){
		// Each pair is an inclusive range, and a wheel's item index is the value minus the lower
		// bound. updateDayCount and updateTimeText hard-code 2010 as item 0, so the year range and
		// those methods must change together.
		final int[] years = new int[]{2010, 2036};
		final int[] months = new int[]{1, 12};
		final int[] days = new int[]{1, 31};
		final int[] hours = new int[]{0, 23};
		final int[] minutes = new int[]{0, 59};
		
		// 初始化年份
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		mYearWheel = (WheelView)findViewById(R.id.date_year);
		mYearWheel.setViewAdapter(new NumberRangeWheelAdapter(mContext, years[0], years[1]));
		// Example: the year 2024 becomes item 14.
		mYearWheel.setCurrentItem(year - years[0]);
		mYearWheel.addScrollingListener(mChangeListener);
		mYearWheel.setCyclic(true);
		
		// 初始化月份
		int month = now.get(Calendar.MONTH) + 1;
		mMonthWheel = (WheelView)findViewById(R.id.date_month);
		mMonthWheel.setViewAdapter(new NumberRangeWheelAdapter(mContext, months[0], months[1]));
		mMonthWheel.setCurrentItem(month - 1);
		mMonthWheel.addScrollingListener(mChangeListener);
		mMonthWheel.setCyclic(true);
		
		// 初始化天份
		int day = now.get(Calendar.DAY_OF_MONTH);
		mDayWheel = (WheelView)findViewById(R.id.date_day);
		mDayWheel.setViewAdapter(new NumberRangeWheelAdapter(mContext, days[0], days[1]));
		mDayWheel.setCurrentItem(day - 1);
		mDayWheel.addScrollingListener(mChangeListener);
		mDayWheel.setCyclic(true);
		
		// 初始化小时
		int hour = now.get(Calendar.HOUR_OF_DAY);
		mHourWheel = (WheelView)findViewById(R.id.date_hour);
		mHourWheel.setViewAdapter(new NumberRangeWheelAdapter(mContext, hours[0], hours[1]));
		// Hours and minutes start at 0, so the item index equals the value.
		mHourWheel.setCurrentItem(hour);
		mHourWheel.addScrollingListener(mChangeListener);
		mHourWheel.setCyclic(true);
		
		// 初始化分钟
		int minute = now.get(Calendar.MINUTE);
		mMinuteWheel = (WheelView)findViewById(R.id.date_minute);
		mMinuteWheel.setViewAdapter(new NumberRangeWheelAdapter(mContext, minutes[0], minutes[1]));
		mMinuteWheel.setCurrentItem(minute);
		mMinuteWheel.addScrollingListener(mChangeListener);
		mMinuteWheel.setCyclic(true);
	}
	/**
	 * WheelView滚动监听
	 */
	private WheelScrollListener mChangeListener = new TestPlayBackWheelListener(this);
	/**
	 * 记录类型切换监听
	 */
	RadioGroup.OnCheckedChangeListener mCheckedChangeListener = new TestPlayBackCheckedListener(this);
	/**
	 * 在不同的选项时，光标做出对应偏移
	 * @param checkedIndex
	 */
	public void switchTab(int checkedIndex){
		// Stays null when the tab chosen is already selected, so the cursor does not move; values
		// outside 0 to 3 change nothing at all.
		TranslateAnimation animation = null;
		switch(checkedIndex){
		case 0:
			mTv_search_one_day.setTextColor(Color.BLACK);
			mTv_search_three_day.setTextColor(getResources().getColor(R.color.gray));
			mTv_search_one_month.setTextColor(getResources().getColor(R.color.gray));
			mTv_search_detail.setTextColor(getResources().getColor(R.color.gray));
			mDatePickLayout.setVisibility(View.GONE);
			if(mSelectedTab == 1){
				animation = new TranslateAnimation(mTabOffsetFirst, 0, 0, 0);
			}else if(mSelectedTab == 2){
				animation = new TranslateAnimation(mTabOffsetSecond, 0, 0, 0);
			}else if(mSelectedTab == 3){
				animation = new TranslateAnimation(mTabOffsetThird, 0, 0, 0);
			}
			mSelectedTab = 0;
			break;
		case 1:
			mTv_search_three_day.setTextColor(Color.BLACK);
			mTv_search_one_day.setTextColor(getResources().getColor(R.color.gray));
			mTv_search_one_month.setTextColor(getResources().getColor(R.color.gray));
			mTv_search_detail.setTextColor(getResources().getColor(R.color.gray));
			mDatePickLayout.setVisibility(View.GONE);
			if(mSelectedTab == 0){
				animation = new TranslateAnimation(0, mTabOffsetFirst, 0, 0);
			}else if(mSelectedTab == 2){
				animation = new TranslateAnimation(mTabOffsetSecond, mTabOffsetFirst, 0, 0);
			}else if(mSelectedTab == 3){
				animation = new TranslateAnimation(mTabOffsetThird, mTabOffsetFirst, 0, 0);
			}
			mSelectedTab = 1;
			break;
		case 2:
			mTv_search_one_month.setTextColor(Color.BLACK);
			mTv_search_three_day.setTextColor(getResources().getColor(R.color.gray));
			mTv_search_one_day.setTextColor(getResources().getColor(R.color.gray));
			mTv_search_detail.setTextColor(getResources().getColor(R.color.gray));
			mDatePickLayout.setVisibility(View.GONE);
			if(mSelectedTab == 0){
				animation = new TranslateAnimation(0, mTabOffsetSecond, 0, 0);
			}else if(mSelectedTab == 1){
				animation = new TranslateAnimation(mTabOffsetFirst, mTabOffsetSecond, 0, 0);
			}else if(mSelectedTab == 3){
				animation = new TranslateAnimation(mTabOffsetThird, mTabOffsetSecond, 0, 0);
			}
			mSelectedTab = 2;
			break;
		case 3:
			mTv_search_detail.setTextColor(Color.BLACK);
			mTv_search_three_day.setTextColor(getResources().getColor(R.color.gray));
			mTv_search_one_month.setTextColor(getResources().getColor(R.color.gray));
			mTv_search_one_day.setTextColor(getResources().getColor(R.color.gray));
			// Only the custom-range filter shows the picker; the other three hide it without the
			// slide animation.
			mDatePickLayout.setVisibility(View.VISIBLE);
			if(mSelectedTab == 0){
				// Example: going from tab 1 to 3 slides the cursor from a quarter to three
				// quarters of the screen width.
				animation = new TranslateAnimation(0, mTabOffsetThird, 0, 0);
			}else if(mSelectedTab == 1){
				animation = new TranslateAnimation(mTabOffsetFirst, mTabOffsetThird, 0, 0);
			}else if(mSelectedTab == 2){
				animation = new TranslateAnimation(mTabOffsetSecond, mTabOffsetThird, 0, 0);
			}
			mSelectedTab = 3;
			break;
		}
		if(animation!=null){
			// A TranslateAnimation does not move the view itself; fill-after keeps the cursor
			// drawn at the end x, and each animation starts from the explicit x of the old tab.
			animation.setFillAfter(true);
			animation.setDuration(300);
			mCursorView.startAnimation(animation);
		}
	}
	public void replaceFragment(Fragment fragment, String tag){
		try {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(
					android.R.anim.fade_in, android.R.anim.fade_out);
			ft.replace(R.id.record_container, fragment ,tag);
			ft.commit();
			// Runs the replace now instead of on a later loop pass, so the fragment is attached
			// when this method returns.
			fm.executePendingTransactions();
		} catch (Exception e) {
			// Any failure is logged and swallowed; the caller cannot tell that the fragment was
			// not shown.
			Log.e("my", "replaceFrag error");
		}
	}
	/**
	 * 按年月计算当月有多少天数
	 */
	public void updateDayCount(){
		// 如果当前选择的是闰年的二月，则需要将日期调整到
		// 闰年二月一样的范围
		int year = mYearWheel.getCurrentItem() + 2010;
		int month = mMonthWheel.getCurrentItem() + 1;
		if(month == 1 || month == 3 || month == 5 || month == 7 ||
				month == 8 || month == 10 || month == 12){
			mDayWheel.setViewAdapter(new NumberRangeWheelAdapter(mContext, 1, 31));
		}else if(month == 2){
			boolean isLeapYear = false;
			// Century years are leap only when divisible by 400: 2000 is leap, 1900 is not, and
			// 2024 passes the plain divide-by-4 test.
			if(year % 100 == 0){
				if(year % 400 == 0){
					isLeapYear = true;
				}
			}else if(year % 4 == 0){
				isLeapYear = true;
			}
			if(isLeapYear){
				// Item 29 or more is day 30 or 31, beyond a leap February, so the wheel is
				// scrolled before the adapter shrinks to 29 days.
				if(mDayWheel.getCurrentItem() > 28){
					mDayWheel.scroll(30, 2000);
				}
				mDayWheel.setViewAdapter(new NumberRangeWheelAdapter(mContext, 1, 29));
			}else{
				// Item 28 or more is day 29 or later, which a common February lacks.
				if(mDayWheel.getCurrentItem() > 27){
					mDayWheel.scroll(30, 2000);
				}
				mDayWheel.setViewAdapter(new NumberRangeWheelAdapter(mContext, 1, 28));
			}
		}else{
			// Item 30 is day 31, which a 30-day month lacks; 31-day months need no scroll.
			if(mDayWheel.getCurrentItem() > 29){
				mDayWheel.scroll(30, 2000);
			}
			mDayWheel.setViewAdapter(new NumberRangeWheelAdapter(mContext, 1, 30));
		}
	}
	/**
	 * 按年月日时分更新页面上显示选中的时间
	 */
	public void updateTimeText(){
		// Builds "yyyy-MM-dd HH:mm" with zero padding, the pattern onClick parses. Example: year
		// 2024, month item 2, day item 4, hour 9 and minute 5 give "2024-03-05 09:05".
		int year = mYearWheel.getCurrentItem() + 2010;
		int month = mMonthWheel.getCurrentItem() + 1;
		int day = mDayWheel.getCurrentItem() + 1;
		int hour = mHourWheel.getCurrentItem();
		int minute = mMinuteWheel.getCurrentItem();
		StringBuilder sb = new StringBuilder();
		sb.append(year + "-");
		if(month < 10){
			sb.append("0" + month  + "-");
		}else{
			sb.append(month + "-");
		}
		if(day < 10){
			sb.append("0" + day + " ");
		}else{
			sb.append(day + " ");
		}
		if(hour < 10){
			sb.append("0" + hour + ":");
		}else{
			sb.append(hour + ":");
		}
		if(minute < 10){
			sb.append("0" + minute);
		}else{
			sb.append(minute + "");
		}
		// Any value other than 0 writes the end field.
		if(mFocusedEditId == 0){
			// start time
			mStartEdit.setText(sb.toString());
		}else{
			// end time
			mEndEdit.setText(sb.toString());
		}
	}
	private boolean mIsShowed;
	public void showDatePicker(){
		// onClick checks this flag so a second tap on the detail filter does not replay the
		// slide-in.
		mIsShowed = true;
		mDatePickLayout.setVisibility(View.VISIBLE);
		Animation showAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
		mDatePickLayout.startAnimation(showAnim);
	}
	public void hideDatePicker(){
		mIsShowed = false;
		Animation hideAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
		mDatePickLayout.startAnimation(hideAnim);
		// The view is set to GONE right after the slide-out animation starts.
		mDatePickLayout.setVisibility(View.GONE);
	}
	public Contact getContact(){
		return mContact;
	}
	
	@Override
	public int getActivityInfo_2() {
		
		return 32;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_btn:
			finish();
			break;
		case R.id.search_one_day:
			// The fragment gets its day count before the cursor and labels update; the one-month
			// filter passes 31 days.
			setFragDays(1);
			switchTab(0);
			break;
		case R.id.search_three_day:
			setFragDays(3);
			switchTab(1);
			break;
		case R.id.search_one_month:
			setFragDays(31);
			switchTab(2);
			break;
		case R.id.search_detail:
			switchTab(3);
			// Focusing the start field makes onFocusChange set mFocusedEditId to 0, so wheel edits
			// go to the start time.
			mStartEdit.requestFocus();
			
			if(!mIsShowed){
				showDatePicker();
			}
			break;
		case R.id.date_cancel:
			hideDatePicker();
			break;
		case R.id.search_btn:
			if(mStartEdit.getText().toString().equals("")){
				ToastUtils.show(mContext, R.string.search_error1);
			} else if(mEndEdit.getText().toString().equals("")){
				ToastUtils.show(mContext, R.string.search_error2);
			} else{
				// The pattern must match updateTimeText's output; other text throws
				// ParseException, which is printed, and the picker still hides.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				try {
					Date sd = df.parse(mStartEdit.getText().toString());
					Date ed = df.parse(mEndEdit.getText().toString());
					// Equal start and end times pass; on a reversed range, return skips
					// hideDatePicker so the picker stays open.
					if(sd.after(ed)){
						ToastUtils.show(mContext, R.string.search_error3);
						return;
					}
					// The start date is stored in RecordAdapter before either search is sent.
					RecordAdapter.setDate(sd);
					switch(mCurrentTab){
					case 0:
						mLocalRecordFrag.searchByDateRange(sd, ed);
						break;
					case 1:
						// Tab 1 queries the device with the contact's id and password; on any tab
						// other than 0 or 1 nothing is sent but the picker still hides.
						P2PHandler.getInstance().getRecordFiles(
								mContact.contactId, mContact.contactPassword, sd, ed);
						break;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				hideDatePicker();
			}
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initDatePicker hands mContext to every wheel adapter, so it must be set before
		// initViews.
		mContext = this;
		setContentView(R.layout.activity_playback_list);
		mContact = (Contact)getIntent().getSerializableExtra("contact");
		initViews();
		// The local fragment is attached after the views, into record_container, with tag
		// "localRecordFrag".
		mCurrentTab = 0;
		mLocalRecordFrag = new LocalRecordListFragment();
		replaceFragment(mLocalRecordFrag, mFragmentTags[0]);
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// hasFocus is not checked, so a focus-loss event on a field also marks that field as the
		// target.
		switch(v.getId()){
		case R.id.start_time:
			mFocusedEditId = 0;
			mStartEdit.setTextColor(Color.BLUE);
			mStartEdit.setHintTextColor(Color.BLUE);
			mEndEdit.setTextColor(Color.BLACK);
			mEndEdit.setHintTextColor(Color.BLACK);
			break;
		case R.id.end_time:
			mFocusedEditId = 1;
			mStartEdit.setTextColor(Color.BLACK);
			mStartEdit.setHintTextColor(Color.BLACK);
			mEndEdit.setTextColor(Color.BLUE);
			mEndEdit.setHintTextColor(Color.BLUE);
			break;
		}
	}
}
