/*
 * Static helpers that turn device data into display text and into the strings sent with device
 * requests. Names come from three places: the contact list through FriendManager, a "preset_name"
 * preference file keyed "<deviceId>_<index>", and string resources. Helpers without a Context
 * argument use the application context taken lazily from MyApp. The date helpers create a new
 * formatter on every call, so no formatter is shared between threads.
 */
package com.bw.jwkj.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.bw.jwkj.db.Contact;
import com.bw.jwkj.db.SysMessage;
import com.bw.jwkj.global.AppPaths;
import com.bw.jwkj.global.FriendManager;
import com.bw.jwkj.global.MyApp;
import com.bw.jwkj.widget.DialogHelper;
import com.ipc.jsj.R;

import java.io.File;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Small helpers shared by the screens: sleeping, unit and time conversions, names of devices,
 * defence groups, areas and presets, alarm texts and simple prompts.
 */
public class CommonUtils {
	private static final String PRESET_NAME_PREFS = "preset_name";
	/**
	 * Filled by init only once MyApp.instance exists, so it can stay null early on; context() then
	 * falls back to MyApp.instance.
	 */
	private static Context appContext;

	/**
	 * Keeps the application context the helpers without a context argument use.
	 */
	public static void init() {
		if (appContext == null && MyApp.instance != null) {
			appContext = MyApp.instance.getApplicationContext();
		}
	}

	private static Context context() {
		// Calls init every time, so a context that was missing at first is picked up once the app
		// object exists.
		init();
		return appContext != null ? appContext : MyApp.instance;
	}

	/**
	 * Thread.sleep without the checked exception; an interrupt ends the sleep early.
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public static int dip2px(Context context, int dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest. Example: 3 dp at density 1.5 gives 4.5 +
		// 0.5 = 5, where plain truncation would give 4.
		return (int) (dp * scale + 0.5f);
	}

	public static String getString(int resId) {
		return context().getString(resId);
	}

	/**
	 * The contact's name when the device is in the list and has one, else the id itself.
	 */
	public static String getDeviceName(String deviceId) {
		Contact contact = FriendManager.getInstance().getFriendById(deviceId);
		// A contact whose name is null or empty falls back to the id, as does an id not in the
		// list.
		if (contact != null && contact.contactName != null && contact.contactName.length() > 0) {
			return contact.contactName;
		}
		return deviceId;
	}

	/**
	 * Group 0 is the remote control group, the others are defence areas 1 to 8.
	 */
	public static String getGroupName(Context context, int group) {
		if (group == 0) {
			return context.getString(R.string.remote_control);
		}
		// Example: group 3 gives the area text followed directly by "3", with no space added.
		return context.getString(R.string.area) + group;
	}

	/**
	 * The name the user gave the channel (item) on this device, else "area N" (1-based).
	 */
	public static String getAreaName(Context context, String deviceId, int item) {
		String name = getPresetName(context, deviceId, item);
		if (name.length() > 0) {
			return name;
		}
		return context.getString(R.string.area) + (item + 1);
	}

	/**
	 * The name the user gave the channel (item) on this device, else "channel N" (1-based).
	 */
	public static String getChannelName(Context context, String deviceId, int item) {
		String name = getPresetName(context, deviceId, item);
		if (name.length() > 0) {
			return name;
		}
		return context.getString(R.string.channel) + (item + 1);
	}

	/**
	 * The stored name of slot index (0 to 7) of the device, "" when none was stored.
	 */
	public static String getPresetName(Context context, String contactId, int index) {
		SharedPreferences sp = context.getSharedPreferences(PRESET_NAME_PREFS, Context.MODE_PRIVATE);
		// Example key: device "123" with index 2 is stored under "123_2".
		return sp.getString(contactId + "_" + index, "");
	}

	public static void setPresetName(Context context, String contactId, int index, String name) {
		SharedPreferences sp = context.getSharedPreferences(PRESET_NAME_PREFS, Context.MODE_PRIVATE);
		// commit writes synchronously, so a getPresetName right after this sees the new name.
		sp.edit().putString(contactId + "_" + index, name).commit();
	}

	/**
	 * time is milliseconds since 1970 as text; text that is no number is shown as it is.
	 */
	public static String formatAlarmTime(Context context, String time) {
		try {
			// The text is parsed as a long and formatted by formatDate in the phone's default time
			// zone.
			return formatDate(Long.parseLong(time));
		} catch (NumberFormatException e) {
			return time;
		}
	}

	public static String formatDate(long millis) {
		// SimpleDateFormat is not thread-safe, so a new one is made on each call.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		return format.format(new Date(millis));
	}

	/**
	 * [0] the title (the first line of the message), [1] the message as HTML.
	 */
	public static String[] parseSysMessage(SysMessage msg, Context context) {
		String text = msg.msg == null ? "" : msg.msg;
		int end = text.indexOf('\n');
		// A message with no newline is its own title.
		String title = end >= 0 ? text.substring(0, end) : text;
		// & is replaced first so the & in the later &lt; and &gt; is not escaped again. Example:
		// "a<b\nc" becomes "a&lt;b<br/>c".
		String body = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\n", "<br/>");
		return new String[]{title, "<html><body>" + body + "</body></html>"};
	}

	/**
	 * The alarm text for an alarm type, with the group and channel for the defence-area types
	 * (1 and 6) when the device reports them (isSupport).
	 */
	public static String getAlarmDescription(Context context, String deviceId, int type, boolean isSupport, int group, int item) {
		StringBuilder sb = new StringBuilder();
		// Type 4 has no case and falls to default, while type 7 uses the allarm_type4 text.
		// Default example: type 11 gives the not_know text followed by "11".
		switch (type) {
			case 1:
				sb.append(context.getString(R.string.allarm_type1));
				break;
			case 2:
				sb.append(context.getString(R.string.allarm_type2));
				break;
			case 3:
				sb.append(context.getString(R.string.allarm_type3));
				break;
			case 5:
				sb.append(context.getString(R.string.allarm_type5));
				break;
			case 6:
				sb.append(context.getString(R.string.allarm_type6));
				break;
			case 7:
				sb.append(context.getString(R.string.allarm_type4));
				break;
			case 8:
				sb.append(context.getString(R.string.defence));
				break;
			case 9:
				sb.append(context.getString(R.string.no_defence));
				break;
			case 10:
				sb.append(context.getString(R.string.battery_low_alarm));
				break;
			case 13:
				sb.append(context.getString(R.string.door_bell));
				break;
			case 15:
				sb.append(context.getString(R.string.record_failed));
				break;
			default:
				sb.append(context.getString(R.string.not_know)).append(type);
				break;
		}
		// Example: type 1, supported, group 0, item 2 adds a second line with the remote-control
		// text, ":" and the preset name or "channel 3".
		if ((type == 1 || type == 6) && isSupport && group >= 0 && item >= 0) {
			sb.append("\n").append(getGroupName(context, group)).append(":")
					.append(getChannelName(context, deviceId, item));
		}
		return sb.toString();
	}

	/**
	 * A new MP4 path in the device's record folder, or "noSD" when there is no external storage.
	 */
	public static String getRecordFilePath(String deviceId) {
		// Checked before any folder is created, so nothing is attempted without mounted storage.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return "noSD";
		}
		// Joined with no separator, so AppPaths.recordPath must end with one for the id to become
		// a subfolder.
		File dir = new File(AppPaths.recordPath + deviceId);
		// A failed mkdirs also returns "noSD", so callers cannot tell missing storage from a
		// folder error.
		if (!dir.exists() && !dir.mkdirs()) {
			return "noSD";
		}
		// "<id>_yyyy_MM_dd_HH_mm_ss.MP4", the name LocalRecordListFragment reads the time from.
		String name = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US).format(new Date());
		return dir.getAbsolutePath() + "/" + deviceId + "_" + name + ".MP4";
	}

	/**
	 * "yyyy-MM-dd HH:mm" for P2PHandler.setDeviceTime; year counts from 2000.
	 */
	public static String convertDeviceTime(int year, int month, int day, int hour, int minute) {
		// Example: (24, 3, 5, 9, 7) gives "2024-03-05 09:07". The month is used as given, not
		// 0-based, and Locale.US keeps the digits ASCII.
		return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", year + 2000, month, day, hour, minute);
	}

	/**
	 * "HH:mm-HH:mm" for P2PHandler.setRecordPlanTime.
	 */
	public static String convertPlanTime(int hourFrom, int minuteFrom, int hourTo, int minuteTo) {
		// Example: (8, 0, 17, 30) gives "08:00-17:30"; no range is checked.
		return String.format(Locale.US, "%02d:%02d-%02d:%02d", hourFrom, minuteFrom, hourTo, minuteTo);
	}

	public static boolean isNumeric(String str) {
		// Null gives false; only ASCII digits pass, so signs and decimal points fail.
		return str != null && Pattern.compile("[0-9]*").matcher(str).matches();
	}

	public static boolean isEmailValid(String email) {
		return email != null && Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$").matcher(email).matches();
	}

	/**
	 * A prompt dialog with one button that closes it.
	 */
	public static void showAlert(Context context, int title, int message) {
		// The title and message ids are resolved here; the dialog gets only the yes text as its
		// button.
		DialogHelper dialog = new DialogHelper(context, context.getString(title),
				context.getString(message), "", context.getString(R.string.yes));
		dialog.showPromptDialog();
	}

	public static void showPromptDialog(Context context, int title, int message) {
		// Shows the same dialog as showAlert.
		showAlert(context, title, message);
	}

	/**
	 * The phone's address on the Wi-Fi, null when it has none.
	 */
	public static InetAddress getLocalIp(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wm == null || wm.getConnectionInfo() == null) {
			return null;
		}
		// WifiInfo packs the IPv4 address lowest byte first, so the bytes below are reversed into
		// network order; 0 means there is no address.
		int ip = wm.getConnectionInfo().getIpAddress();
		if (ip == 0) {
			return null;
		}
		byte[] bytes = new byte[]{(byte) (ip & 0xff), (byte) (ip >> 8 & 0xff),
				(byte) (ip >> 16 & 0xff), (byte) (ip >> 24 & 0xff)};
		try {
			// With four raw bytes no name lookup is made; the catch turns any failure into null.
			return InetAddress.getByAddress(bytes);
		} catch (Exception e) {
			return null;
		}
	}
}
