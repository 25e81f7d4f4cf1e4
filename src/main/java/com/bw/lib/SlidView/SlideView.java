/*
 * A row that slides its content sideways to uncover a delete holder. It is driven by handleTouch
 * calls from the owning list rather than by its own touch handling. During a drag the scroll
 * offset follows the finger between 0 and maxOffset. On release the offset animates to fully open
 * or closed through the Scroller, which computeScroll applies each frame. OnSlideListener hears
 * when a press starts, and an unmoved release can report a content click.
 */
package com.bw.lib.SlidView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.ipc.jsj.R;

public class SlideView extends LinearLayout {

	private Context context;
	private Scroller scroller;
	private OnSlideListener slideListener;
	private LinearLayout contentLayout;
	private OnClickListener contentClickListener;
	private RelativeLayout deleteHolder;
	/**
	 * Starts as 80 in dp and is converted to pixels in init, e.g. 160 px at a density of 2.
	 */
	private int maxOffset = 80;
	private int downX = 0;
	private int downY = 0;
	/**
	 * Set once this gesture has moved the view; it decides the return value of handleTouch and
	 * whether a release counts as a click.
	 */
	boolean scrolled = false;

	// use this when create dynamically
	public SlideView(Context context) {
		super(context);
		init();
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 使用平滑滚动完成滑动步骤，使用Scroller这一专门用于滚动的类实现过渡动画。
	 * 
	 * 
	 * @param destX
	 *            滑动的结束位置
	 * @param destY
	 *            滑动的结束位置
	 */
	private void smoothScrollTo(int destX, int destY) {
		int scrollX = getScrollX();
		int delta = destX - scrollX;
		// The duration is 3 ms per pixel, so closing from 160 px takes 480 ms.
		scroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
		invalidate();
	}

	private void init() {
		context = getContext();
		scroller = new Scroller(context);
		setOrientation(HORIZONTAL);
		View.inflate(context, R.layout.slide_view_merge, this);
		contentLayout = (LinearLayout) findViewById(R.id.view_content);
		deleteHolder = (RelativeLayout) findViewById(R.id.holder);
		// 最大偏移量，转换为dpi.
		maxOffset = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, maxOffset, getResources()
						.getDisplayMetrics()));
	}

	/**
	 * return to initlialize position.
	 */
	public void reset() {
		scrollTo(0, 0);
	}

	/**
	 * 	处理触摸事件。
	 * 
	 * 	@param e The motion event.
	 * 	@param releaseToRestore 抬起时若未滑动，是否触发内容点击回调。
	 */
	public boolean handleTouch(MotionEvent e, boolean releaseToRestore) {

		int x = (int) e.getX();
		int y = (int) e.getY();
		int scrollx = getScrollX();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scrolled = false;
			// Abort any active scroll animations and invalidate.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			if (slideListener != null) {
				slideListener.onSlideChanged(SlideView.this,
						OnSlideListener.SLIDE_STATUS_START_SCROLL);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// downX and downY hold the previous event's position, updated at the end of every
			// call, so deltas are measured per event rather than from the press.
			int deltaX = x - downX;
			int deltaY = y - downY;

			// 横向位移至少为纵向的两倍时视为横向滑动
			if (Math.abs(deltaX) >= Math.abs(deltaY) * 2) {
				// Moving left gives a negative delta and a larger offset, which opens the row; the
				// offset is then clamped to 0..maxOffset.
				int offset = scrollx - deltaX;
				if (deltaX != 0) {
					if (offset < 0) {
						offset = 0;
					} else if (offset > maxOffset) {
						offset = maxOffset;
					}
					// Offsets of 10 px or less leave the view unmoved and don't mark the gesture
					// as scrolled.
					if (offset > 10) {
						scrollTo(offset, 0);
						scrolled = true;
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int newScrollX = 0;
			// Snaps open only past three quarters of maxOffset: with 160, a release at 121 opens
			// and one at 120 closes.
			if (scrollx - maxOffset * 0.75 > 0) {
				newScrollX = maxOffset;
			}
			smoothScrollTo(newScrollX, 0);

			if (slideListener != null) {
				slideListener.onSlideChanged(this,
						newScrollX != 0 ? OnSlideListener.SLIDE_STATUS_ON
								: OnSlideListener.SLIDE_STATUS_OFF);
			}
			// A cancel or any movement never counts as a click; contentClickListener must be set
			// when releaseToRestore is true.
			if (!scrolled && releaseToRestore && e.getAction() == MotionEvent.ACTION_UP) {
				// 回调
				contentClickListener.onClick(this);
			}
			break;
		}
		downX = x;
		downY = y;
		return scrolled;
	}

	/**
	 * 需要被重载，除非手动调用invalidate。这个计算出来的数据应被用于同步scroller.
	 */
	@Override
	public void computeScroll() {
		// 计算滚动位置。如果正在滚动返回true并且invalidate滚动状态。当finish之后返回false。
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	// 设置删除按钮的文字
	public void setButtonText(CharSequence text) {
		((TextView) findViewById(R.id.delete)).setText(text);
	}

	public void setContentView(View view) {
		contentLayout.addView(view);
	}

	public void setContentViewClickListener(OnClickListener clickListener) {
		contentClickListener = clickListener;
	}

	public void setDeleteButtonClickListener(OnClickListener clickListener) {
		deleteHolder.setOnClickListener(clickListener);
	}

	public void setOnSlideListener(OnSlideListener slideListener) {
		this.slideListener = slideListener;
	}

}
