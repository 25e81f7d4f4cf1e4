/*
 * Lets the user pick a date and time on five number wheels and a time-zone wheel, then sends the
 * result to the device. onCreateView sets the wheels to the phone's current time, registers a
 * receiver for time and time-zone replies, and asks the device for its time and settings.
 * Scrolling the year, month or day wheel goes to a listener that holds this fragment, and
 * updateDayCount fits the day wheel to the chosen month. Pressing the set row shows progress and
 * starts a background task that holds this fragment.
 */
package com.bw.jwkj.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bw.jwkj.adapter.NumberRangeWheelAdapter;
import com.bw.jwkj.adapter.TimeZoneWheelAdapter;
import com.bw.jwkj.db.Contact;
import com.bw.jwkj.callback.BackgroundTask;
import com.bw.jwkj.wheel.widget.WheelScrollListener;
import com.bw.jwkj.wheel.widget.WheelView;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

import java.util.Calendar;

/**
 * Wheel positions are zero-based indexes, not values: year is index plus 2010, month and day are
 * index plus 1, and hour and minute equal their index.
 */
@SuppressWarnings("unused")
public class TimeControlFrag extends BaseFragment implements View.OnClickListener {
    private boolean registered = false;

    /**
     * 设置的时间的文本视图。
     */
    TextView timeText;

    /**
     * 等待的进度条。
     */
    ProgressBar progressBar;

    /**
     * 年份的选择器。
     */
    WheelView wheelYear;

    /**
     * 月份的选择器。
     */
    WheelView wheelMonth;

    /**
     * 日期的选择器。
     */
    WheelView wheelDay;

    /**
     * 小时的选择器。
     */
    WheelView wheelHour;

    /**
     * 分钟的选择器。
     */
    WheelView wheelMinute;

    /**
     * 时区的选择器。
     */
    WheelView wheelUrban;

    /**
     * 选择时间的按钮。
     */
    RelativeLayout settingTimeLayout;

    LinearLayout urbanTitleLayout;

    String selectedTime;

    int currentIndex = -1;

    boolean pendingSet = false;

    Context context;

    Contact contact;

    /**
     * 初始化Fragment。
     *
     * @param savedInstanceState 上次运行产生的状态数据。
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Needs arguments with a Serializable Contact under "contact", or the getSerializable call
     * throws on null arguments. The wheels are bound and the receiver is live before the two
     * queries are sent.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = this.getActivity();
        contact = (Contact) this.getArguments().getSerializable("contact");
        View timeControlView = inflater.inflate(R.layout.fragment_time_control, container, false);

        this.bindViews(timeControlView);

        registerReceiver();

        P2PHandler.getInstance().getDeviceTime(contact.contactId, contact.contactPassword);
        // 获取设备配置的时区。
        P2PHandler.getInstance().getNpcSettings(contact.contactId, contact.contactPassword);

        return timeControlView;
    }

    /**
     * 销毁当前Fragment。
     */
    public void onDestroyView() {
        super.onDestroyView();

        // Guarded by the flag because unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    public void onDestroy() {
        super.onDestroy();

        Intent intent = new Intent();
        intent.setAction("com.bw.CONTROL_BACK");
        context.sendBroadcast(intent);
    }

    public void bindViews(View view) {
        // Calendar.getInstance uses the phone's default time zone, so the wheels start at the
        // phone's local time.
        Calendar cal = Calendar.getInstance();
        // 初始化设置按钮。
        settingTimeLayout = (RelativeLayout) view.findViewById(R.id.setting_time);
        timeText = (TextView) view.findViewById(R.id.time_text);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Starts disabled, and onClick disables it again while a set is running.
        settingTimeLayout.setEnabled(false);
        settingTimeLayout.setOnClickListener(this);
        // 设置年份的选择器。
        int year = cal.get(Calendar.YEAR);
        wheelYear = (WheelView) view.findViewById(R.id.date_year);
        // The adapter covers the 27 years from 2010 to 2036, so the current year maps to index
        // year - 2010; for example, 2024 maps to 14.
        NumberRangeWheelAdapter yearAdapter = new NumberRangeWheelAdapter(context, 2010, 2036);
        wheelYear.setViewAdapter(yearAdapter);
        wheelYear.setCurrentItem(year - 2010);
        wheelYear.addScrollingListener(dateChangeListener);
        wheelYear.setCyclic(true);

        //设置月份的选择器。
        int month = cal.get(Calendar.MONTH) + 1;
        wheelMonth = (WheelView) view.findViewById(R.id.date_month);
        NumberRangeWheelAdapter monthAdapter = new NumberRangeWheelAdapter(context, 1, 12);
        wheelMonth.setViewAdapter(monthAdapter);
        // Calendar.MONTH is zero-based, so after the +1 above, month - 1 gives back the raw
        // Calendar value.
        wheelMonth.setCurrentItem(month - 1);
        wheelMonth.addScrollingListener(dateChangeListener);
        wheelMonth.setCyclic(true);

        //设置每月天数的选择器。
        int day = cal.get(Calendar.DATE);
        wheelDay = (WheelView) view.findViewById(R.id.date_day);
        // Starts at 31 days whatever the month; only updateDayCount narrows it.
        NumberRangeWheelAdapter dayAdapter = new NumberRangeWheelAdapter(context, 1, 31);
        wheelDay.setViewAdapter(dayAdapter);
        wheelDay.setCurrentItem(day - 1);
        wheelDay.addScrollingListener(dateChangeListener);
        wheelDay.setCyclic(true);

        // The hour and minute wheels get no scrolling listener, so only date-wheel changes reach
        // dateChangeListener.
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        wheelHour = (WheelView) view.findViewById(R.id.date_hour);
        NumberRangeWheelAdapter hourAdapter = new NumberRangeWheelAdapter(context, 0, 23);
        wheelHour.setViewAdapter(hourAdapter);
        wheelHour.setCurrentItem(hour);
        wheelHour.setCyclic(true);

        int minute = cal.get(Calendar.MINUTE);
        wheelMinute = (WheelView) view.findViewById(R.id.date_minute);
        NumberRangeWheelAdapter minuteAdapter = new NumberRangeWheelAdapter(context, 0, 59);
        wheelMinute.setViewAdapter(minuteAdapter);
        wheelMinute.setCurrentItem(minute);
        wheelMinute.setCyclic(true);

        wheelUrban = (WheelView) view.findViewById(R.id.w_urban);
        urbanAdapter = new TimeZoneWheelAdapter(context);
        wheelUrban.setViewAdapter(urbanAdapter);
        wheelUrban.setCyclic(true);
        wheelUrban.addScrollingListener(urbanChangeListener);
        urbanTitleLayout = (LinearLayout) view.findViewById(R.id.setting_urban_title);
    }

    private TimeZoneWheelAdapter urbanAdapter;

    /**
     * Reads year and month from the wheel indexes and swaps in a new day adapter sized to that
     * month. When the current day index is past the new last day, it first calls scroll(30, 2000)
     * on the day wheel. Example: year index 13 and month index 1 give February 2023; 2023 % 100 is
     * 23 and 2023 % 4 is 3, so it is not a leap year, and a day index of 28 (day 29) or higher
     * triggers the scroll before the 1–28 adapter is set.
     */
    public void updateDayCount() {
        int year = wheelYear.getCurrentItem() + 2010;
        int month = wheelMonth.getCurrentItem() + 1;

        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
            wheelDay.setViewAdapter(new NumberRangeWheelAdapter(context, 1, 31));
        } else if (month == 2) {
            boolean isLeapYear = false;

            // Century years are leap years only when divisible by 400, and other years when
            // divisible by 4; within 2010–2036 only the % 4 branch ever decides.
            if (year % 100 == 0) {
                if (year % 400 == 0) {
                    isLeapYear = true;
                }
            } else {
                if (year % 4 == 0) {
                    isLeapYear = true;
                }
            }

            if (isLeapYear) {
                if (wheelDay.getCurrentItem() > 28) {
                    wheelDay.scroll(30, 2000);
                }

                wheelDay.setViewAdapter(new NumberRangeWheelAdapter(context, 1, 29));
            } else {
                if (wheelDay.getCurrentItem() > 27) {
                    wheelDay.scroll(30, 2000);
                }

                wheelDay.setViewAdapter(new NumberRangeWheelAdapter(context, 1, 28));
            }
        } else {
            // Index 30 is day 31, the only day a 30-day month lacks.
            if (wheelDay.getCurrentItem() > 29) {
                wheelDay.scroll(30, 2000);
            }

            wheelDay.setViewAdapter(new NumberRangeWheelAdapter(context, 1, 30));
        }
    }

    /**
     * Both listeners are created at construction, before bindViews attaches them, and both hold
     * this fragment.
     */
    WheelScrollListener dateChangeListener = new TimeWheelScrollListener(this);

    WheelScrollListener urbanChangeListener = new TimeWheelChangeListener(this);

    public void registerReceiver() {
        // Covers set and get replies for the time, plus the time-zone get and set-acknowledge
        // actions.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bw.ACK_RET_SET_TIME");
        filter.addAction("com.bw.ACK_RET_GET_TIME");
        filter.addAction("com.bw.RET_SET_TIME");
        filter.addAction("com.bw.RET_GET_TIME");

        filter.addAction("com.bw.RET_GET_TIME_ZONE");
        filter.addAction("com.bw.ACK_RET_SET_TIME_ZONE");

        context.registerReceiver(receiver, filter);
        registered = true;
    }

    private BroadcastReceiver receiver = new TimeReceiver(this);

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_time:
                // Progress replaces the time text and the row is disabled, so another tap cannot
                // start a second task until the row is enabled again.
                progressBar.setVisibility(View.VISIBLE);
                timeText.setVisibility(View.GONE);
                settingTimeLayout.setEnabled(false);
                BackgroundTask task = new BackgroundTask(0, new TimeSetTask(this));
                task.start();
                break;
        }
    }
}
