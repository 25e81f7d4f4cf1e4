/*
 * Resolves the drawable and the text once, at construction; ActionPopup sets bounds on this same
 * icon object each time it shows.
 */
package com.bw.lib.action;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One entry of an action popup: an icon and a label.
 */
public class ActionItem {
	public Drawable icon;
	public CharSequence title;

	public ActionItem(Context context, int drawableRes, int stringRes) {
		this.icon = context.getResources().getDrawable(drawableRes);
		this.title = context.getResources().getText(stringRes);
	}
}
