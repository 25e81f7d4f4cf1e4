/*
 * "Next time" button of the update dialog: cancels the dialog held on the main activity, if there
 * is one.
 */
package com.bw.jwkj.activity;

import android.view.View;

class UpdateCancelClickListener implements View.OnClickListener
{
	final TestMainActionReceiver owner;
	
	UpdateCancelClickListener(TestMainActionReceiver owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View view)
	{
		if(owner.activity.dialog != null)
			owner.activity.dialog.cancel();
	}

}
