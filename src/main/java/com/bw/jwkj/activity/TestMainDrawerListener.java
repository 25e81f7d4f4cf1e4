package com.bw.jwkj.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.b.a.a_2;

class TestMainDrawerListener implements DrawerLayout.DrawerListener
{
	final TestMainActivity activity;

	TestMainDrawerListener(TestMainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset)
	{
		View content = activity.drawerLayout.getChildAt(0);
		float scale = 1 - slideOffset;
		float rightScale = 0.8f + scale * 0.2f;
		if (drawerView.getTag().equals("LEFT"))
		{
			float leftScale = 1 - 0.3f * scale;

			a_2.d(drawerView, leftScale);
			a_2.e(drawerView, leftScale);
			a_2.f(content, drawerView.getMeasuredWidth() * (1 - scale));

			a_2.c(content, 0 - 15 * slideOffset);
			a_2.a(content, 0);
			a_2.b(content, content.getMeasuredHeight() / 2);
			content.invalidate();
			a_2.c(content, 0 - 15 * slideOffset);

			a_2.d(content, rightScale);
			a_2.e(content, rightScale);
		} else
		{
			a_2.f(content, 0 - slideOffset * drawerView.getMeasuredWidth());
			a_2.c(content, 0 + 15 * slideOffset);
			a_2.a(content, content.getMeasuredWidth());
			a_2.b(content, content.getMeasuredHeight() / 2);
			content.invalidate();
			a_2.c(content, 0 + 15 * slideOffset);

			a_2.d(content, rightScale);
			a_2.e(content, rightScale);
		}
	}

	@Override
	public void onDrawerOpened(View drawerView)
	{
		if (drawerView.getTag().equals("LEFT"))
		{
			activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
			activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
		} else
		{
			activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
			activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
		}
		activity.drawerOpened = true;
	}

	@Override
	public void onDrawerClosed(View drawerView)
	{
		activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
		if (activity.currentTab == 0)
		{
			activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
		}
		activity.drawerOpened = false;
	}

	@Override
	public void onDrawerStateChanged(int newState)
	{

	}
}
