/*
 * Abstract popup contract: callers add items, set a listener and a style, then show the menu at an
 * anchor; ActionPopup implements it.
 */
package com.bw.lib.action;

import android.view.View;

/**
 * A popup menu of ActionItems shown at an anchor view.
 */
public abstract class ActionMenu {
	/** Entries side by side. */
	public static final int STYLE_HORIZONTAL = 0;
	/** Entries one under the other. */
	public static final int STYLE_VERTICAL = 1;

	public abstract void addActionItem(ActionItem item);

	public abstract void setOnActionItemClickListener(ItemActionListener listener);

	/**
	 * ActionPopup treats every value except STYLE_VERTICAL as horizontal.
	 */
	public abstract void setStyle(int style);

	public abstract void show(View anchor);

	public abstract void dismiss();
}
