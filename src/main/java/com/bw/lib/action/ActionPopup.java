/*
 * show rebuilds the whole popup from the current items on each call, so items added or a style set
 * after showing take effect on the next show. Each cell carries a CellClick that holds its index;
 * it closes the window and then reports that index through the listener.
 */
package com.bw.lib.action;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * ActionMenu as a PopupWindow under the anchor: one cell (icon over label) per item, in the order
 * added. A tap closes the popup and tells the listener the cell's index.
 */
public class ActionPopup extends ActionMenu {
	private Context context;
	private List<ActionItem> items = new ArrayList<ActionItem>();
	private ItemActionListener listener;
	private int style = STYLE_HORIZONTAL;
	/**
	 * The window from the latest show; dismiss closes only that one.
	 */
	private PopupWindow window;

	public ActionPopup(Context context) {
		this.context = context;
	}

	@Override
	public void addActionItem(ActionItem item) {
		items.add(item);
	}

	@Override
	public void setOnActionItemClickListener(ItemActionListener listener) {
		this.listener = listener;
	}

	@Override
	public void setStyle(int style) {
		this.style = style;
	}

	@Override
	public void show(View anchor) {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(style == STYLE_VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		// Dark grey with alpha EE, slightly see-through.
		root.setBackgroundColor(Color.parseColor("#EE333333"));
		int pad = dp(8);
		root.setPadding(pad, pad, pad, pad);
		for (int i = 0; i < items.size(); i++) {
			ActionItem item = items.get(i);
			TextView cell = new TextView(context);
			cell.setText(item.title);
			cell.setTextColor(Color.WHITE);
			cell.setGravity(Gravity.CENTER);
			cell.setPadding(pad, pad, pad, pad);
			if (item.icon != null) {
				// setCompoundDrawables uses the drawable's own bounds, so a 32 dp square is set
				// first.
				item.icon.setBounds(0, 0, dp(32), dp(32));
				cell.setCompoundDrawables(null, item.icon, null, null);
			}
			cell.setOnClickListener(new CellClick(i));
			root.addView(cell, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The popup needs a background drawable to close on outside touches, and focusable true
		// also lets Back close it.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOutsideTouchable(true);
		window.showAsDropDown(anchor);
	}

	@Override
	public void dismiss() {
		if (window != null && window.isShowing()) {
			window.dismiss();
		}
	}

	/**
	 * Rounds down: 8 dp at density 1.5 is 12 px, and 32 dp at 1.5 is 48 px.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	private class CellClick implements View.OnClickListener {
		private final int index;

		CellClick(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// The popup closes before the listener runs, so the listener may open another popup or
			// call show again.
			dismiss();
			if (listener != null) {
				listener.onItemAction(ActionPopup.this, index);
			}
		}
	}
}
