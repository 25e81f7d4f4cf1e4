/*
 * Wraps every adapter in WrapperAdapter, whose getView rewires each row's toggle and action
 * buttons for its current position and shows or hides the row's expandable part from openPosition.
 * toggle changes openPosition and updates the rows on screen directly; rows scrolled off screen
 * are set when getView binds them again. Data-change observers are forwarded to the wrapped
 * adapter so its notifications reach the list.
 */
package com.bw.lib.slideexpandable;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ipc.jsj.R;

/**
 * A list whose rows open and close: a tap on a row's R.id.expandable_toggle_button shows or hides
 * the row's R.id.expandable part. One row is open at a time; opening another closes it. The slide
 * listener hears each change (state 1 open, 0 closed); clicks on the action view ids go to the
 * item listener.
 */
public class ActionSlideExpandableListView extends ListView {
	private SlideListener slideListener;
	private SlideItemListener itemListener;
	private int[] actionIds = new int[0];
	/**
	 * Adapter position of the open row, -1 for none; it is kept by index, so it does not move when
	 * the data changes.
	 */
	private int openPosition = -1;

	public ActionSlideExpandableListView(Context context) {
		super(context);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Positions in the old data mean nothing for the new adapter.
		openPosition = -1;
		super.setAdapter(adapter == null ? null : new WrapperAdapter(adapter));
	}

	public void setItemClickListener(SlideListener listener) {
		this.slideListener = listener;
	}

	public void setItemActionListener(SlideItemListener listener, int... viewIds) {
		this.itemListener = listener;
		// Replaces any earlier ids; rows get the listeners when getView next binds them.
		this.actionIds = viewIds;
	}

	private void toggle(int position) {
		int state;
		if (openPosition == position) {
			openPosition = -1;
			state = 0;
		} else {
			openPosition = position;
			state = 1;
		}
		for (int i = 0; i < getChildCount(); i++) {
			// Child i shows adapter position first-visible plus i, so child 2 with 10 first
			// visible is position 12.
			showExpandable(getChildAt(i), getFirstVisiblePosition() + i == openPosition);
		}
		if (slideListener != null) {
			// One call per tap, for the tapped row; a row closed by opening another is not
			// reported.
			slideListener.onItemSlide(position, state);
		}
	}

	private static void showExpandable(View row, boolean open) {
		View expandable = row.findViewById(R.id.expandable);
		if (expandable != null) {
			expandable.setVisibility(open ? View.VISIBLE : View.GONE);
		}
	}

	private class WrapperAdapter extends BaseAdapter {
		private final ListAdapter wrapped;

		WrapperAdapter(ListAdapter wrapped) {
			this.wrapped = wrapped;
		}

		@Override
		public int getCount() {
			return wrapped.getCount();
		}

		@Override
		public Object getItem(int position) {
			return wrapped.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return wrapped.getItemId(position);
		}

		@Override
		public int getViewTypeCount() {
			return wrapped.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return wrapped.getItemViewType(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			super.registerDataSetObserver(observer);
			// Registering on both lets notifyDataSetChanged on the wrapped adapter reach the list.
			wrapped.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			super.unregisterDataSetObserver(observer);
			wrapped.unregisterDataSetObserver(observer);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows still carry listeners bound to an old position, so fresh ones
			// capturing this position are set on every bind.
			final View row = wrapped.getView(position, convertView, parent);
			View toggleButton = row.findViewById(R.id.expandable_toggle_button);
			if (toggleButton != null) {
				toggleButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						toggle(position);
					}
				});
			}
			for (int id : actionIds) {
				View action = row.findViewById(id);
				if (action != null) {
					action.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (itemListener != null) {
								itemListener.onSlideItemClick(row, v, position);
							}
						}
					});
				}
			}
			// Also closes recycled rows that were open for another position.
			showExpandable(row, position == openPosition);
			return row;
		}
	}
}
