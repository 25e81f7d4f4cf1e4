/*
 * Builds each item as a horizontal row of delete icon, stretching text and arrow, stacked
 * vertically so that the child index is the item's position. Adding stops at max_count and
 * removing ignores bad positions; both report the new count. A tap on an icon looks up its row's
 * index at tap time, and setArrowVisiable reaches back into existing rows through that fixed child
 * order.
 */
package com.bw.lib.addBar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ipc.jsj.R;

/**
 * A column of text items, each with a left icon (to remove it) and an optional right arrow. At
 * most max_count items are kept. The item change listener hears the new count after each add or
 * remove; the left icon listener hears which item's icon was tapped.
 */
public class AddBar extends LinearLayout {
	/**
	 * Checked only in addItem; lowering it later leaves rows already past the limit in place.
	 */
	private int max_count = 5;
	private boolean arrowVisible = true;
	private ValueChangeListener itemChangeListener;
	private ItemClickListener leftIconClickListener;

	public AddBar(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public AddBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setMax_count(int max_count) {
		this.max_count = max_count;
	}

	public void setArrowVisiable(boolean visible) {
		this.arrowVisible = visible;
		for (int i = 0; i < getChildCount(); i++) {
			// Index 2 is the arrow because addItem adds icon, text and arrow in that order; any
			// child not built by addItem would break this cast.
			View arrow = ((ViewGroup) getChildAt(i)).getChildAt(2);
			arrow.setVisibility(visible ? VISIBLE : GONE);
		}
	}

	public void setOnItemChangeListener(ValueChangeListener listener) {
		this.itemChangeListener = listener;
	}

	public void setOnLeftIconClickListener(ItemClickListener listener) {
		this.leftIconClickListener = listener;
	}

	public int getItemCount() {
		return getChildCount();
	}

	/**
	 * Adds an item showing text; nothing happens once max_count items are shown.
	 */
	public void addItem(String text) {
		if (getChildCount() >= max_count) {
			return;
		}
		Context context = getContext();
		int pad = dp(10);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(pad, pad, pad, pad);

		ImageView leftIcon = new ImageView(context);
		leftIcon.setImageResource(R.drawable.delete_item);
		leftIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (leftIconClickListener != null) {
					// The position is looked up from the icon's parent row at tap time, so after
					// row 0 is removed the former row 1 reports 0.
					leftIconClickListener.onItemClick(v, indexOfChild((View) v.getParent()));
				}
			}
		});
		row.addView(leftIcon, new LayoutParams(dp(24), dp(24)));

		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextColor(Color.BLACK);
		textView.setPadding(pad, 0, pad, 0);
		row.addView(textView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		ImageView arrow = new ImageView(context);
		arrow.setImageResource(R.drawable.arrow);
		// New rows follow the last setArrowVisiable choice.
		arrow.setVisibility(arrowVisible ? VISIBLE : GONE);
		row.addView(arrow, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		if (itemChangeListener != null) {
			itemChangeListener.onValueChanged(getChildCount());
		}
	}

	public void removeItem(int position) {
		// A position outside 0 to count-1 is ignored and the listener is not called.
		if (position < 0 || position >= getChildCount()) {
			return;
		}
		removeViewAt(position);
		if (itemChangeListener != null) {
			itemChangeListener.onValueChanged(getChildCount());
		}
	}

	/**
	 * Converts dp to whole pixels, truncating; at density 1.5, dp(10) gives 15 and dp(24) gives
	 * 36.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
