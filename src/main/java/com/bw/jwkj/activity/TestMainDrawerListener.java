/*
 * Animates and locks the main screen's two drawers. While a drawer slides, the main content (first
 * child of the drawer layout) moves by the drawer width times the offset. The content also turns
 * about its Y axis by up to 15 degrees around the edge facing the drawer and shrinks to 80%. The
 * left drawer itself grows from 70% to full size. When a drawer opens, the opposite one is locked
 * closed; on close the left is unlocked, and the right only on tab 0.
 */
package com.bw.jwkj.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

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
		// Example at slideOffset 0.5: scale 0.5, rightScale 0.9, leftScale 0.85, rotation -7.5
		// degrees. At 1.0 the content is at 0.8 and the left drawer at full size.
		float scale = 1 - slideOffset;
		float rightScale = 0.8f + scale * 0.2f;
		// Drawers are told apart by their view tag; any tag other than "LEFT" is treated as the
		// right drawer.
		if (drawerView.getTag().equals("LEFT"))
		{
			float leftScale = 1 - 0.3f * scale;

			ViewHelper.setScaleX(drawerView, leftScale);
			ViewHelper.setScaleY(drawerView, leftScale);
			ViewHelper.setTranslationX(content, drawerView.getMeasuredWidth() * (1 - scale));

			ViewHelper.setRotationY(content, 0 - 15 * slideOffset);
			// Pivot at the left edge, halfway down, so the content turns around the side next to
			// the left drawer.
			ViewHelper.setPivotX(content, 0);
			ViewHelper.setPivotY(content, content.getMeasuredHeight() / 2);
			content.invalidate();
			ViewHelper.setRotationY(content, 0 - 15 * slideOffset);

			ViewHelper.setScaleX(content, rightScale);
			ViewHelper.setScaleY(content, rightScale);
		} else
		{
			// A negative translation moves the content left, making room for the right drawer.
			ViewHelper.setTranslationX(content, 0 - slideOffset * drawerView.getMeasuredWidth());
			ViewHelper.setRotationY(content, 0 + 15 * slideOffset);
			ViewHelper.setPivotX(content, content.getMeasuredWidth());
			ViewHelper.setPivotY(content, content.getMeasuredHeight() / 2);
			content.invalidate();
			ViewHelper.setRotationY(content, 0 + 15 * slideOffset);

			ViewHelper.setScaleX(content, rightScale);
			ViewHelper.setScaleY(content, rightScale);
		}
	}

	@Override
	public void onDrawerOpened(View drawerView)
	{
		if (drawerView.getTag().equals("LEFT"))
		{
			// Locking the other side stops both drawers from being opened at once.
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
		// On tabs other than 0, the right drawer stays locked closed after a close.
		if (activity.currentTab == 0)
		{
			activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
		}
		// drawerOpened is set after the lock modes in onDrawerOpened and cleared here on close.
		activity.drawerOpened = false;
	}

	@Override
	public void onDrawerStateChanged(int newState)
	{

	}
}
