/*
 * Stores app settings as int, long, boolean and String values in the private SharedPreferences
 * file "gwell", and, through the two String methods, in any named file. Most keys are prefixed
 * with NetworkState.currentUserId, so each logged-in user keeps separate values, and currentUserId
 * must already be set when these methods run or the value lands under another user's key.
 * Login-related keys and the generic key methods are not prefixed and are shared by all users.
 * Each getter returns a fixed default when nothing is stored, and each setter writes synchronously
 * with commit() before returning.
 */
package com.bw.jwkj.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.bw.jwkj.global.NetworkState;

public class AppSettings
{
	/**
	 * Creates the single instance on the first call and hands back that same object on every later
	 * call, so all callers share one AppSettings.
	 */
	public static synchronized AppSettings getInstance()
	{
		if (null == instance)
		{
			synchronized (AppSettings.class)
			{
				if (null == instance)
				{
					instance = new AppSettings();
				}
			}
		}
		return instance;
	}

	/**
	 * Holds the lazily created shared instance; it stays null until getInstance first runs.
	 */
	private static AppSettings instance = null;

	/**
	 * Private, so getInstance is the only way to obtain an AppSettings.
	 */
	private AppSettings()
	{

	}

	public int getABellType(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("gwell",
				Context.MODE_PRIVATE);
		// The key is the user id followed by the setting name, so for currentUserId "123" this
		// reads "123a_bell_type" and returns 0 when that user has never saved it.
		return sp.getInt(NetworkState.currentUserId + "a_bell_type", 0);
	}

	public void setABellType(int type, Context context)
	{
		SharedPreferences.Editor et = context.getSharedPreferences("gwell",
				Context.MODE_PRIVATE).edit();
		et.putInt(NetworkState.currentUserId + "a_bell_type", type);
		// commit() finishes the disk write before returning; its boolean success result is ignored
		// here.
		et.commit();
	}

	public int getAMuteState(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("gwell",
				Context.MODE_PRIVATE);
		// Defaults to 0, whereas the matching C setting getCMuteState defaults to 1.
		return sp.getInt(NetworkState.currentUserId + "a_mute_state", 0);
	}

	public void setAMuteState(int mute, Context context)
	{
		SharedPreferences.Editor et = context.getSharedPreferences("gwell",
				Context.MODE_PRIVATE).edit();
		et.putInt(NetworkState.currentUserId + "a_mute_state", mute);
		et.commit();
	}

	public int getASelectPos(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("gwell",
				Context.MODE_PRIVATE);
		return sp.getInt(NetworkState.currentUserId + "a_selectpos", 0);
	}

	public void setASelectPos(int pos, Context context)
	{
		SharedPreferences.Editor et = context.getSharedPreferences("gwell",
				Context.MODE_PRIVATE).edit();
		et.putInt(NetworkState.currentUserId + "a_selectpos", pos);
		et.commit();
	}

	public int getAVibrateState(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("gwell",
				Context.MODE_PRIVATE);
		// Defaults to 1 when nothing is stored, unlike the bell-type and select-position values,
		// which default to 0.
		return sp.getInt(NetworkState.currentUserId + "a_vibrate_state", 1);
	}

	public void setAVibrateState(int state, Context context)
	{
		SharedPreferences.Editor et = context.getSharedPreferences("gwell",
				Context.MODE_PRIVATE).edit();
		et.putInt(NetworkState.currentUserId + "a_vibrate_state", state);
		et.commit();
	}

	public int getASdBell(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("gwell",
				Context.MODE_PRIVATE);
		// Returns -1 when this user has never saved a value, which lets callers tell "never set"
		// apart from any stored index of 0 or more.
		return sp.getInt(NetworkState.currentUserId + "a_sd_bell", -1);
	}

	public void setASdBell(int bell, Context context)
	{
		SharedPreferences.Editor et = context.getSharedPreferences("gwell",
				Context.MODE_PRIVATE).edit();
		et.putInt(NetworkState.currentUserId + "a_sd_bell", bell);
		et.commit();
	}

	public int getASystemBell(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("gwell",
				Context.MODE_PRIVATE);
		// Also returns -1 when nothing is stored for the current user.
		return sp.getInt(NetworkState.currentUserId + "a_system_bell", -1);
	}

	public void setASystemBell(int bell, Context context)
	{
		SharedPreferences.Editor et = context.getSharedPreferences("gwell",
				Context.MODE_PRIVATE).edit();
		et.putInt(NetworkState.currentUserId + "a_system_bell", bell);
		et.commit();
	}

	public boolean isShowNotify(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("gwell",
				Context.MODE_PRIVATE);
		// Defaults to true, so notifications count as enabled until a user turns them off.
		return sp.getBoolean(NetworkState.currentUserId + "is_show_notify",
				true);
	}

	public void setShowNotify(Context context, boolean isShow)
	{
		Editor sp = context.getSharedPreferences("gwell", Context.MODE_PRIVATE)
				.edit();
		sp.putBoolean(NetworkState.currentUserId + "is_show_notify", isShow);
		sp.commit();
	}

	public boolean isRememberPass(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("gwell",
				Context.MODE_PRIVATE);
		// Not prefixed with a user id, so one remember-password flag covers every account; it
		// defaults to true.
		return sp.getBoolean("is_remember_pass", true);
	}

	public void setRememberPass(Context context, boolean isRemember)
	{
		Editor sp = context.getSharedPreferences("gwell", Context.MODE_PRIVATE)
				.edit();
		sp.putBoolean("is_remember_pass", isRemember);
		sp.commit();
	}

	public boolean isRememberPassEmail(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("gwell",
				Context.MODE_PRIVATE);
		// Global key like is_remember_pass, but kept separately for email logins; defaults to
		// true.
		return sp.getBoolean("is_remember_pass_email", true);
	}

	public void setRememberPassEmail(Context context, boolean isRemember)
	{
		Editor sp = context.getSharedPreferences("gwell", Context.MODE_PRIVATE)
				.edit();
		sp.putBoolean("is_remember_pass_email", isRemember);
		sp.commit();
	}

	public void setRecentLoginType(Context context, int type)
	{
		Editor sp = context.getSharedPreferences("gwell", Context.MODE_PRIVATE)
				.edit();
		sp.putInt("recent_login_type", type);
		sp.commit();
	}

	public int getRecentLoginType(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("gwell",
				Context.MODE_PRIVATE);
		// Global key; returns 0 when no login type has been recorded.
		return sp.getInt("recent_login_type", 0);
	}

	public void setCBellType(int type, Context context)
	{
		SharedPreferences.Editor et = context.getSharedPreferences("gwell",
				Context.MODE_PRIVATE).edit();
		et.putInt(NetworkState.currentUserId + "c_bell_type", type);
		et.commit();
	}

	public int getCBellType(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("gwell",
				Context.MODE_PRIVATE);
		// The C-prefixed keys mirror the A-prefixed group above, but under separate names, so the
		// two groups are stored and read independently.
		return sp.getInt(NetworkState.currentUserId + "c_bell_type", 0);
	}

	public int getCMuteState(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("gwell",
				Context.MODE_PRIVATE);
		// Defaults to 1, unlike getAMuteState, which defaults to 0.
		return sp.getInt(NetworkState.currentUserId + "c_mute_state", 1);
	}

	public void setCMuteState(int mute, Context context)
	{
		SharedPreferences.Editor et = context.getSharedPreferences("gwell",
				Context.MODE_PRIVATE).edit();
		et.putInt(NetworkState.currentUserId + "c_mute_state", mute);
		et.commit();
	}

	public int getCSelectPos(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("gwell",
				Context.MODE_PRIVATE);
		return sp.getInt(NetworkState.currentUserId + "c_selectpos", 0);
	}

	public void setCSelectPos(int pos, Context context)
	{
		SharedPreferences.Editor et = context.getSharedPreferences("gwell",
				Context.MODE_PRIVATE).edit();
		et.putInt(NetworkState.currentUserId + "c_selectpos", pos);
		et.commit();
	}

	public int getCVibrateState(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("gwell",
				Context.MODE_PRIVATE);
		// Defaults to 1, the same as getAVibrateState.
		return sp.getInt(NetworkState.currentUserId + "c_vibrate_state", 1);
	}

	public void setCVibrateState(int state, Context context)
	{
		SharedPreferences.Editor et = context.getSharedPreferences("gwell",
				Context.MODE_PRIVATE).edit();
		et.putInt(NetworkState.currentUserId + "c_vibrate_state", state);
		et.commit();
	}

	public int getCSdBell(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("gwell",
				Context.MODE_PRIVATE);
		// -1 means nothing is stored for this user, as in getASdBell.
		return sp.getInt(NetworkState.currentUserId + "c_sd_bell", -1);
	}

	public void setCSdBell(int bell, Context context)
	{
		SharedPreferences.Editor et = context.getSharedPreferences("gwell",
				Context.MODE_PRIVATE).edit();
		et.putInt(NetworkState.currentUserId + "c_sd_bell", bell);
		et.commit();
	}

	public int getCSystemBell(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("gwell",
				Context.MODE_PRIVATE);
		// -1 means nothing is stored for this user, as in getASystemBell.
		return sp.getInt(NetworkState.currentUserId + "c_system_bell", -1);
	}

	public void setCSystemBell(int bell, Context context)
	{
		SharedPreferences.Editor et = context.getSharedPreferences("gwell",
				Context.MODE_PRIVATE).edit();
		et.putInt(NetworkState.currentUserId + "c_system_bell", bell);
		et.commit();
	}

	
	public void setBoolean(String key, boolean value, Context context)
	{
		// Writes the caller's key exactly as given, with no user-id prefix, into the shared
		// "gwell" file.
		Editor et = context.getSharedPreferences("gwell", Context.MODE_PRIVATE).edit();
		et.putBoolean(key, value);
		et.commit();
	}

	public void setBoolean2(String key, boolean value, Context context)
	{
		// Behaves the same as setBoolean; getBoolean2 reads values written by either method.
		Editor et = context.getSharedPreferences("gwell", Context.MODE_PRIVATE).edit();
		et.putBoolean(key, value);
		et.commit();
	}

	public boolean getBoolean2(Context context, String key)
	{
		SharedPreferences sp = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
		// Returns false for a key that has never been written.
		return sp.getBoolean(key, false);
	}
	
	public void setEmailSendSelf(Context context, boolean isSendSelf)
	{
		Editor sp = context.getSharedPreferences("gwell", Context.MODE_PRIVATE)
				.edit();
		// Stored under a global key, so the setting applies to every user.
		sp.putBoolean("is_email_sendself", isSendSelf);
		sp.commit();
	}

	public void setLastAutoCheckUpdateTime(long time, Context context)
	{
		Editor sp = context.getSharedPreferences("gwell", Context.MODE_PRIVATE).edit();
		// Stored as a long per user; getLastAutoCheckUpdateTime returns 0 until this has been
		// called.
		sp.putLong(NetworkState.currentUserId + "last_auto_check_update_time", time);
		sp.commit();
	}

	public void setAlarmTimeInterval(Context context, int time)
	{
		Editor sp = context.getSharedPreferences("gwell", Context.MODE_PRIVATE).edit();
		sp.putInt(NetworkState.currentUserId + "alarm_time_interval", time);
		sp.commit();
	}

	public int getAlarmTimeInterval(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
		// Defaults to 10 when the current user has not saved an interval.
		return preferences.getInt(NetworkState.currentUserId + "alarm_time_interval", 10);
	}

	public long getLastAutoCheckUpdateTime(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
		return sp.getLong(NetworkState.currentUserId + "last_auto_check_update_time", 0);
	}

	/**
	 * Written under the current user's id; isAutoStartFor can later read it back for any user id.
	 */
	public void setAutoStart(Context context, boolean isAutoStart)
	{
		Editor sp = context.getSharedPreferences("gwell", Context.MODE_PRIVATE).edit();
		sp.putBoolean(NetworkState.currentUserId + "is_auto_start", isAutoStart);
		sp.commit();
	}

	public boolean isAutoStartFor(Context context, String userId)
	{
		SharedPreferences sp = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
		// Uses the given userId rather than currentUserId, so the flag can be checked for a user
		// who is not the one logged in now; it returns false if that user never set it.
		return sp.getBoolean(userId + "is_auto_start", false);
	}

	public void setIgnoreAlarmTime(Context context, long time)
	{
		Editor sp = context.getSharedPreferences("gwell", Context.MODE_PRIVATE).edit();
		// Per-user long; getIgnoreAlarmTime returns 0 when nothing is stored.
		sp.putLong(NetworkState.currentUserId + "ignore_alarm_time", time);
		sp.commit();
	}

	public long getIgnoreAlarmTime(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
		return sp.getLong(NetworkState.currentUserId + "ignore_alarm_time", 0);
	}

	public String getString2(Context context, String name, String key)
	{
		// The preferences file is chosen by name, so this can read from files other than "gwell";
		// it returns an empty string when the key is absent.
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return sp.getString(key, "");// 返回字符串
	}

	/**
	 * 保存String信息
	 * 
	 * @param key
	 * @param value
	 */
	public void setString(Context context, String name, String key, String value)
	{
		// Writes into the file given by name, without a user prefix; getString2 with the same name
		// and key reads the value back.
		Editor sp = context.getSharedPreferences(name, Context.MODE_PRIVATE)
				.edit();

		sp.putString(key, value);
		sp.commit();
	}
	

}
