/*
 * Lists bell choices as rows with a name and a radio button. Each item is a HashMap holding the
 * string entries "bellName" and "bellId". The row whose bellId equals the text form of selectedId
 * is shown checked. setSelectedId does not notify the list, so a new choice shows only on the next
 * getView.
 */
package com.bw.jwkj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ipc.jsj.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BellListAdapter extends BaseAdapter {

	private ArrayList items;
	private Context context;
	public BellListAdapter self;
	
	/**
	 * -1 means nothing is chosen; no row matches unless some bellId is the string "-1".
	 */
	public int selectedId = -1;


	public BellListAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
		this.self = this;
	}
	
	public void setSelectedId(int selectedId) {
		this.selectedId = selectedId;
	}

	@Override
	public int getCount() {
		return (items == null) ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View cachedView, ViewGroup parent) {
		RelativeLayout row = (RelativeLayout) cachedView;

		if (row == null) {
			LayoutInflater mInflater = LayoutInflater.from(context);
			row = (RelativeLayout) mInflater.inflate(R.layout.choice_bell_list_item,
					null);
			// The row is its own tag, so the getTag branch below returns the same view and no
			// separate holder is kept.
			row.setTag(row);
		} else {
			row = (RelativeLayout) row.getTag();
		}

		TextView name = (TextView) row.findViewById(R.id.bellName);
		HashMap bell = (HashMap) items.get(position);
		RadioButton btn = (RadioButton) row.findViewById(R.id.checkButton);
		name.setText((CharSequence)bell.get("bellName"));
		// The comparison is on strings: with selectedId 3, only a bellId of "3" is checked. A
		// missing bellId throws NullPointerException here.
		if(((String)bell.get("bellId")).equals(String.valueOf(selectedId))){
			btn.setChecked(true);
		}else {
			// Unchecking explicitly matters because a recycled row may still be checked from its
			// earlier position.
			btn.setChecked(false);
		}
		return row;
	}

}
