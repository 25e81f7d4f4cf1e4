/*
 * Every show, showToast and showMessage overload ends in show(Context, CharSequence, int), which
 * maps the duration through toToastLength and shows a new Toast on each call. Resource ids are
 * resolved with getText, so a missing id throws before anything is shown.
 */
package com.bw.jwkj.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts. Durations are Toast.LENGTH_SHORT / LENGTH_LONG or milliseconds: LENGTH_LONG (1) and
 * 2000 ms or more show long, the rest short.
 */
public class ToastUtils {

	private static int toToastLength(int duration) {
		// Examples: 0 gives short, 1 gives long, 1500 gives short and 3500 gives long; negative
		// values also give short.
		if (duration == Toast.LENGTH_LONG || duration >= 2000) {
			return Toast.LENGTH_LONG;
		}
		return Toast.LENGTH_SHORT;
	}

	public static void show(Context context, int resId) {
		show(context, resId, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, CharSequence text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, int resId, int duration) {
		// getText keeps any styling spans of the string resource.
		show(context, context.getResources().getText(resId), duration);
	}

	public static void show(Context context, CharSequence text, int duration) {
		Toast.makeText(context, text, toToastLength(duration)).show();
	}

	public static void showToast(Context context, int resId) {
		show(context, resId);
	}

	public static void showToast(Context context, int resId, int duration) {
		show(context, resId, duration);
	}

	public static void showToast(Context context, String text) {
		show(context, text);
	}

	public static void showToast(Context context, String text, int duration) {
		show(context, text, duration);
	}

	public static void showMessage(Context context, String text) {
		show(context, text);
	}

	public static void showToastWithDuration(Context context, int resId, int duration) {
		show(context, resId, duration);
	}

	public static void showToastText(Context context, String text, int duration) {
		show(context, text, duration);
	}
}
