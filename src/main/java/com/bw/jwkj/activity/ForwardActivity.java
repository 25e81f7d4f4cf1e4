/*
 * Finishes at once after a routing check: when an active account exists and activity_stack has no
 * key 1, it first starts TestMainActivity.
 */
package com.bw.jwkj.activity;

import android.content.Intent;
import android.os.Bundle;

import com.bw.jwkj.global.AccountManager;

public class ForwardActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(AccountManager.getInstance().getActiveAccountInfo(this) != null){//login
			if(!activity_stack.containsKey(1)){//test main activity is not running
				Intent intent = new Intent(ForwardActivity.this,TestMainActivity.class);
				startActivity(intent);	
			}			
		}		
		finish();
	}

	@Override
	public int getActivityInfo_2() {
		return 11;
	}

}
