/*
 * Classifies each gesture on the list as undecided, horizontal or vertical, and routes touch
 * events to match. The adapter's item at the pressed position is cast to SlideView, so the items
 * must be SlideView instances. Horizontal swipes go to that row's handleTouch without click
 * reporting, and undecided events go to it with click reporting. Only vertical swipes reach
 * ListView's own scrolling.
 */
package com.bw.lib.SlidView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

/** 
 * ListView的兼容性控制。这方法主要用于解决冲突的问题。 修改ontouch方法，增加touch迭代至SlideView类
 *
 */
public class ListViewCompat extends ListView {

	private static final int FLAG_SWIPE_UNDEFINED = 0;
	private static final int FLAG_SWIPE_HOR = 1;
	private static final int FLAG_SWIPE_VER = 2;

	// 点击事件状态
	private int swipeState = FLAG_SWIPE_UNDEFINED;
	// 滑动判定阈值
	private int touchSlop;
	// 是否允许横向滑动
	private boolean allowHorizontal;
	// 点击事件是否可以
	private boolean clickEnabled = true;
	// 当前滑动
	private SlideView activeSlideView;
	private int downX;
	private int downY;
	// 判定滑动方向时的位置
	private float lastX;
	private float lastY;

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 监听滑动，判断当前滑动方向
	private void resolveSwipe(float mx, float my) {
		int dX = (int) Math.abs(mx - downX);
		int dY = (int) Math.abs(my - downY);
		// 横向滑动特征
		boolean horSlide = dX > touchSlop && dX > 50;
		// 纵向滑动特征
		boolean verSlide = dY > touchSlop && dY > 100;
		if (horSlide)
		{
			swipeState = FLAG_SWIPE_HOR;
			clickEnabled = false;
			lastX = mx;
			lastY = my;
		}
		// Runs after the horizontal test, so vertical wins when both pass: dX 60 with dY 120 is
		// vertical, and dX 60 with dY 80 is horizontal. Distances run from the press point.
		if (verSlide)
		{
			swipeState = FLAG_SWIPE_VER;
			clickEnabled = false;
			lastX = mx;
			lastY = my;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float mx = event.getX();
		float my = event.getY();

		switch (event.getAction()) {
		// Each press resets the classification and picks the row under the finger, or none if the
		// press is outside any row.
		case MotionEvent.ACTION_DOWN: {
			swipeState = FLAG_SWIPE_UNDEFINED;
			allowHorizontal = true;
			clickEnabled = true;
			downX = (int) event.getX();
			downY = (int) event.getY();
			// 获取当前事件点击的位置
			int position = pointToPosition(downX, downY);
			if (position != AdapterView.INVALID_POSITION) {
				activeSlideView = (SlideView) getItemAtPosition(position);
			} else {
				activeSlideView = null;
			}
		}
			break;
		case MotionEvent.ACTION_MOVE:
			// 判断滑动方向
			resolveSwipe(mx, my);
			if (allowHorizontal) {
				float ymove = event.getY() - downY;
				float xmove = event.getX() - downX;
				if (Math.abs(ymove) > Math.abs(xmove)) {
				
					allowHorizontal = false;
				}
			}
			// 继续执行ACTION_UP的判断
		case MotionEvent.ACTION_UP:
			// Also reached by fall-through from ACTION_MOVE.
			if (swipeState == FLAG_SWIPE_UNDEFINED) {
				clickEnabled = true;
			}
			break;
		}
		// 属于横滑状态，执行子view的滑动方法，否则交给父类滑动
		if (activeSlideView != null && swipeState == FLAG_SWIPE_HOR)
			activeSlideView.handleTouch(event, false);
		// 点击屏幕事件,判断当前选择
		if (activeSlideView != null && clickEnabled)
			activeSlideView.handleTouch(event, true);
		if (swipeState == FLAG_SWIPE_VER) {
			return super.onTouchEvent(event);
		}
		// Horizontal and undecided gestures are consumed here, so ListView neither scrolls nor
		// clicks items by itself.
		return true;
	}
}
