/*
 * Right drawer with three add-device rows, radar_add, manually_add and saoma_add, which all share
 * the click listener supplied by TestMainActivity once the fragment has registered itself with
 * bindMenuFragment under its tag. The host must be TestMainActivity, or the cast in onCreateView
 * fails.
 */
package com.bw.jwkj.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bw.jwkj.activity.TestMainActivity;
import com.ipc.jsj.R;

/**
 * Right drawer of the main screen: the ways to add a device, handled by TestMainActivity.onClick.
 */
public class MenuRightFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menu_right, container, false);
		TestMainActivity activity = (TestMainActivity) getActivity();
		activity.bindMenuFragment(this, getTag());
		View.OnClickListener clickListener = activity.getClickListener();
		view.findViewById(R.id.radar_add).setOnClickListener(clickListener);
		view.findViewById(R.id.manually_add).setOnClickListener(clickListener);
		view.findViewById(R.id.saoma_add).setOnClickListener(clickListener);
		return view;
	}
}
