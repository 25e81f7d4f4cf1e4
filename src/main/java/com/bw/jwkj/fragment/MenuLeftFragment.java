/*
 * Builds the left drawer and hands its clicks to the hosting TestMainActivity, which is told of
 * this fragment through bindMenuFragment and supplies one OnClickListener shared by all tab rows.
 * The arm/disarm RadioGroup joins DefenceManager's view list once the activity exists and leaves
 * it with the view, so the manager only updates a live switch. selectedTab outlives the views and
 * is applied again at the end of each onCreateView.
 */
package com.bw.jwkj.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bw.jwkj.activity.TestMainActivity;
import com.bw.jwkj.global.DefenceManager;
import com.ipc.jsj.R;

/**
 * Left drawer of the main screen: the tab rows, whose taps go to TestMainActivity.onClick, and the
 * switch that arms or disarms every device.
 */
public class MenuLeftFragment extends Fragment {
	private View contactLayout;
	private View messageLayout;
	private View imageLayout;
	private View recordLayout;
	private View moreLayout;

	private RadioGroup switchGroup;
	private RadioButton btnOn;
	private RadioButton btnOff;

	/**
	 * Kept across view rebuilds, since setSelectedTab may be called while no view exists.
	 */
	private int selectedTab = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menu_left, container, false);
		// The cast fails unless the host is TestMainActivity.
		TestMainActivity activity = (TestMainActivity) getActivity();
		activity.bindMenuFragment(this, getTag());
		View.OnClickListener clickListener = activity.getClickListener();

		contactLayout = view.findViewById(R.id.rl_contact);
		messageLayout = view.findViewById(R.id.rl_message);
		imageLayout = view.findViewById(R.id.rl_image);
		recordLayout = view.findViewById(R.id.rl_record);
		moreLayout = view.findViewById(R.id.rl_more);
		contactLayout.setOnClickListener(clickListener);
		messageLayout.setOnClickListener(clickListener);
		imageLayout.setOnClickListener(clickListener);
		recordLayout.setOnClickListener(clickListener);
		moreLayout.setOnClickListener(clickListener);

		switchGroup = (RadioGroup) view.findViewById(R.id.rg_defence_switch);
		btnOn = (RadioButton) view.findViewById(R.id.btnOn);
		btnOff = (RadioButton) view.findViewById(R.id.btnOff);
		btnOn.setOnClickListener(new MenuSwitchOnListener(this));
		btnOff.setOnClickListener(new MenuSwitchOffListener(this));
		switchGroup.setOnCheckedChangeListener(new RadioSelectListener(this, switchGroup));

		setSelectedTab(selectedTab);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The devices are loaded by the activity after the layout, so the switch joins the
		// defence views only now.
		DefenceManager.getInstance().views.add(switchGroup);
		DefenceManager.getInstance().refresh();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removing the switch stops DefenceManager from updating a view that is no longer shown.
		DefenceManager.getInstance().views.remove(switchGroup);
	}

	/**
	 * Tab numbers as TestMainActivity uses them: 0 devices, 1 messages, 3 more, 4 images, 5 records.
	 */
	public void setSelectedTab(int tab) {
		selectedTab = tab;
		// Before onCreateView the rows are null, so only the number is stored and onCreateView
		// applies it later.
		if (contactLayout == null) {
			return;
		}
		// No row matches tab 2, so setSelectedTab(2) clears the selection of every row.
		contactLayout.setSelected(tab == 0);
		messageLayout.setSelected(tab == 1);
		moreLayout.setSelected(tab == 3);
		imageLayout.setSelected(tab == 4);
		recordLayout.setSelected(tab == 5);
	}
}
