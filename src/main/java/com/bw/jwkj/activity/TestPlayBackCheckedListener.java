/*
 * Switches the playback list between the local and remote record fragments when the radio
 * selection changes, and stores the chosen tab on the activity. The remote fragment is created on
 * first use and kept for later switches. The local fragment is used as the activity already holds
 * it.
 */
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
		// Reads the group's checked id rather than the checkedId argument; both name the newly
		// checked button.
		switch (group.getCheckedRadioButtonId())
		{
		case R.id.btnLocal:
			activity.mCurrentTab = 0;
			activity.replaceFragment(activity.mLocalRecordFrag, activity.mFragmentTags[0]);
			activity.switchTab(0);
			break;
		case R.id.btnRemove:
			activity.mCurrentTab = 1;
			if (activity.mRemoteRecordFrag == null)
			{
				activity.mRemoteRecordFrag = new RemoveRecordListFragment();
			}
			// Both branches call switchTab(0); here it runs before the fragment is replaced, in
			// the local branch after.
			activity.switchTab(0);
			activity.replaceFragment(activity.mRemoteRecordFrag, activity.mFragmentTags[1]);
			break;
		default:
			break;
		}
	}

}
