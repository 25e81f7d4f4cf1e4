/*
 * A lazy singleton that keeps no state of its own. Both methods pass straight through to
 * AppSettings, so a value read here always matches AppSettings.
 */
package com.bw.jwkj.db;

import android.content.Context;

/**
 * The alarm interval is kept under AppSettings' alarm_time_interval key, which every reader of
 * the interval reads.
 */
public class AlarmPreferences
{
	private static AlarmPreferences instance = null;

	private AlarmPreferences()
	{

	}

	public static synchronized AlarmPreferences getInstance()
	{
		if (null == instance)
		{
			instance = new AlarmPreferences();
		}
		return instance;
	}

	public int getAlarmInterval(Context context)
	{
		return AppSettings.getInstance().getAlarmTimeInterval(context);
	}

	public void setAlarmInterval(Context context, int interval)
	{
		// Written through AppSettings, so readers of either class see the new interval.
		AppSettings.getInstance().setAlarmTimeInterval(context, interval);
	}
}
