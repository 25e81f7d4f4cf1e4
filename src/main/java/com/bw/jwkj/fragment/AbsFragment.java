/*
 * Captures the host in onAttach as both Activity and Context for subclasses. The click listener is
 * taken only from a TestMainActivity host; under any other host it stays null, so subclasses must
 * check it before use.
 */
package com.bw.jwkj.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bw.jwkj.activity.TestMainActivity;

/**
 * Base of the main screen's tabs. Keeps the host activity, its context, and the host's click
 * listener that the title buttons use to open the drawers.
 */
public abstract class AbsFragment extends Fragment {
	protected Context context;
	protected Activity activity;
	protected View.OnClickListener clickListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		this.context = activity;
		if (activity instanceof TestMainActivity) {
			clickListener = ((TestMainActivity) activity).getClickListener();
		}
	}
}
