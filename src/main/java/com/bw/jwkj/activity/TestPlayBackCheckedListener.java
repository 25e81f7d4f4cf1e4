package com.bw.jwkj.activity;

import android.widget.RadioGroup;

import com.bw.jwkj.fragment.RemoveRecordListFragment;
import com.ipc.jsj.R;

class TestPlayBackCheckedListener implements RadioGroup.OnCheckedChangeListener
{
	final TestPlayBackListActivity activity;
	
	TestPlayBackCheckedListener(TestPlayBackListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		switch (group.getCheckedRadioButtonId())
		{
		case R.id.btnLocal:
			activity.currentTab = 0;
			activity.replaceFragment(activity.localRecordFragment, activity.fragmentTags[0]);
			activity.switchTab(0);
			break;
		case R.id.btnRemove:
			activity.currentTab = 1;
			if (activity.removeRecordFragment == null)
			{
				activity.removeRecordFragment = new RemoveRecordListFragment();
			}
			activity.switchTab(0);
			activity.replaceFragment(activity.removeRecordFragment, activity.fragmentTags[1]);
			break;
		default:
			break;
		}
	}

}
