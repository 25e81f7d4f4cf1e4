/*
 * Builds a country picker from the country_codes string array. SearchListAdapter groups the
 * entries, every group is expanded and kept open, and a vertical letter bar gets one equally tall
 * TextView per group. Dragging on the bar maps the touch height to a letter and hands it to
 * SearchListPromptView. Lifting or cancelling the touch, or destroying the screen, dismisses that
 * prompt. getCountryName is a static lookup over the same array.
 */
package com.bw.jwkj.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bw.jwkj.adapter.SearchListAdapter;
import com.ipc.jsj.R;

/**
 * Countries with their dialing codes ("name:code" entries of the country_codes array), grouped by
 * first letter, with a letter bar that jumps to a group. Tapping a country broadcasts
 * com.bw.ACTION_COUNTRY_CHOOSE with {name, code} to the screen that asked and closes this one.
 */
public class SearchListActivity extends BaseActivity implements View.OnClickListener {

	Context context;
	SearchListAdapter adapter;
	ExpandableListView listView;
	LinearLayout letterBar;
	ImageView backButton;
	SearchListPromptView promptView;

	/**
	 * The name of the first country with this dialing code, or "" when none has it.
	 */
	public static String getCountryName(Context context, int code) {
		String[] entries = context.getResources().getStringArray(R.array.country_codes);
		for (String entry : entries) {
			// Entries are name:code; e.g. China:86 with code 86 returns China. Entries without a
			// colon are skipped, and the first match wins.
			String[] parts = entry.split(":");
			if (parts.length > 1 && parts[1].equals(String.valueOf(code))) {
				return parts[0];
			}
		}
		return "";
	}

	public void initViews() {
		backButton = (ImageView) findViewById(R.id.back_btn);
		listView = (ExpandableListView) findViewById(R.id.list_country);
		letterBar = (LinearLayout) findViewById(R.id.letter_bar);

		adapter = new SearchListAdapter(this, getResources().getStringArray(R.array.country_codes));
		listView.setAdapter(adapter);
		// Every group stays open; a tap on a group title does not fold it.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the group click.
				return true;
			}
		});

		promptView = new SearchListPromptView(this);
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			TextView letter = new TextView(this);
			// Letters come from the adapter's data tree in group order, so bar child i stands for
			// group i.
			letter.setText(String.valueOf(adapter.getDataTree().getTree().getItem(i)));
			letter.setGravity(Gravity.CENTER);
			// Height 0 with weight 1 splits the bar's height equally among the letters.
			letterBar.addView(letter, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		}
		letterBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int count = letterBar.getChildCount();
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					promptView.onDismiss();
				} else if (count > 0 && v.getHeight() > 0) {
					// Example: a bar 520 high with 26 letters and a touch at y 130 gives 130 * 26
					// / 520 = 6.5, cast to 6, the seventh letter. The clamp keeps drags above or
					// below the bar on the first or last letter.
					int index = (int) (event.getY() * count / v.getHeight());
					index = Math.max(0, Math.min(count - 1, index));
					promptView.onResult(((TextView) letterBar.getChildAt(index)).getText().toString());
				}
				// Always true, so the bar keeps getting the move and up events of the gesture.
				return true;
			}
		});
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_list);
		context = this;
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the prompt in case the screen closes during a drag.
		promptView.onDismiss();
	}

	@Override
	public int getActivityInfo_2() {
		return 8;
	}
}
