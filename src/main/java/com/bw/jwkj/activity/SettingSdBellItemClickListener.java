/*
 * Handles a tap on a row of the SD-card bell list. It reads the row's "bellId", stores it and the
 * position on the activity, highlights it and plays that bell. Unlike the ring-bell listener, it
 * uses the adapter passed to it rather than one read from the activity.
 */
package com.bw.jwkj.activity;

import android.view.View;
import android.widget.AdapterView;

import com.bw.jwkj.adapter.BellListAdapter;

import java.util.HashMap;

class SettingSdBellItemClickListener implements AdapterView.OnItemClickListener
{
	final SettingSdBellActivity activity;
	final BellListAdapter adapter;
	
	SettingSdBellItemClickListener(SettingSdBellActivity activity, BellListAdapter adapter)
	{
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		HashMap<String, String> map = (HashMap<String, String>) adapter.getItem(position);
		// parseInt throws if the row's "bellId" text is not an integer.
		activity.selectedBellId = Integer.parseInt(map.get("bellId"));
		activity.selectedPosition = position;
		adapter.setSelectedId(activity.selectedBellId);
		// Needed so the list redraws with the newly selected id highlighted.
		adapter.notifyDataSetChanged();
		activity.playBell(activity.selectedBellId);
	}

}
