/*
 * Draws its items itself instead of laying out children: on each frame it asks the adapter for up
 * to seven item views, lays them out in an off-screen LinearLayout and paints them at offsets
 * around the centre row. All motion goes through doScroll, which adds pixels to scrollingOffset
 * and moves currentItem whenever the offset passes half a row. Drags call doScroll directly, while
 * flings, scroll() and the final snap run a Scroller that animationStep advances. finishMove first
 * animates a snap to the nearest row, then on its next call zeroes the offset and notifies the
 * listeners.
 */
package com.bw.jwkj.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel of items from an AbstractWheelAdapter, showing VISIBLE_ITEMS rows with the
 * current item in the middle. Dragging, flinging and scroll(items, time) move it; when it stops,
 * the item in the middle becomes the current item. Listeners hear when a move starts and when it
 * has finished. A cyclic wheel goes on from the last item to the first.
 */
public class WheelView extends View {
	/**
	 * Sets the wanted height to five rows; onDraw draws 5 / 2 + 1 = 3 rows on each side of the
	 * centre, seven in all, so rows sliding in at the edges are painted too.
	 */
	private static final int VISIBLE_ITEMS = 5;
	private static final int DEFAULT_ITEM_HEIGHT_DP = 40;

	private AbstractWheelAdapter adapter;
	private int currentItem = 0;
	private boolean cyclic = false;

	/**
	 * Cached pixel height of one row; 0 means it has not been measured yet, and setViewAdapter
	 * resets it.
	 */
	private int itemHeight = 0;
	/** Offset in pixels of the wheel from the current item; positive moves towards lower items. */
	private int scrollingOffset = 0;
	/**
	 * True from the first startScrolling until finishMove notifies the listeners, so each move
	 * gives one start and one finish.
	 */
	private boolean scrolling = false;

	private GestureDetector gestureDetector;
	private Scroller scroller;
	private int lastScrollY;
	/**
	 * False while a move may still need its snap; finishMove sets it before starting the snap
	 * animation, so the snap runs only once.
	 */
	private boolean justified = true;

	private LinearLayout itemsLayout;
	private LinkedList<View> recycled = new LinkedList<View>();
	private List<WheelScrollListener> scrollingListeners = new ArrayList<WheelScrollListener>();
	private Paint linePaint;

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidateWheel();
		}

		@Override
		public void onInvalidated() {
			invalidateWheel();
		}
	};

	private Runnable animationStep = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				int currY = scroller.getCurrY();
				// The value is last minus current: a Scroller moving towards negative Y gives
				// positive deltas, which move the wheel towards lower items.
				int delta = lastScrollY - currY;
				lastScrollY = currY;
				if (delta != 0) {
					doScroll(delta);
				}
				if (scroller.isFinished()) {
					finishMove();
				} else {
					post(this);
				}
			} else {
				finishMove();
			}
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				removeCallbacks(animationStep);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is the old position minus the new one, so a finger moving down 30 px
				// gives +30, towards lower items.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				lastScrollY = 0;
				int maxY = 0x7FFFFFFF;
				scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -maxY, maxY);
				post(animationStep);
				return true;
			}
		});
		// With long press on, GestureDetector stops sending onScroll once the finger has been
		// held, so a slow drag would freeze.
		gestureDetector.setIsLongpressEnabled(false);
		// It is never attached to a window; it serves as the parent for item views so the adapter
		// can inflate them against it.
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		linePaint = new Paint();
		linePaint.setColor(Color.GRAY);
		linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
	}

	public void setViewAdapter(AbstractWheelAdapter viewAdapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = viewAdapter;
		if (this.adapter != null) {
			this.adapter.registerDataSetObserver(dataObserver);
		}
		// Views from the old adapter are not reused, and the row height is measured again from the
		// new adapter.
		recycled.clear();
		itemHeight = 0;
		invalidateWheel();
	}

	public AbstractWheelAdapter getViewAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (cyclic) {
				// Wraps in both directions: with 10 items, -1 gives 9 and 23 gives 3.
				index = ((index % count) + count) % count;
			} else {
				return;
			}
		}
		if (index != currentItem) {
			scrollingOffset = 0;
			currentItem = index;
			invalidate();
		}
	}

	public boolean isCyclic() {
		return cyclic;
	}

	public void setCyclic(boolean isCyclic) {
		this.cyclic = isCyclic;
		invalidateWheel();
	}

	public void addScrollingListener(WheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(WheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	/**
	 * Moves the wheel by itemsToScroll items (negative: towards lower items) in time ms.
	 */
	public void scroll(int itemsToScroll, int time) {
		// Includes the current offset so that the wheel ends aligned: with rows of 40 px and
		// offset 10, scroll(2, t) animates 90 px and leaves offset 0 two items higher.
		int distance = itemsToScroll * getItemHeight() + scrollingOffset;
		scroller.forceFinished(true);
		removeCallbacks(animationStep);
		startScrolling();
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, distance, time);
		justified = false;
		post(animationStep);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void invalidateWheel() {
		invalidate();
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			justified = false;
			for (WheelScrollListener listener : new ArrayList<WheelScrollListener>(scrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/**
	 * After a drag or an animation: snaps to the nearest item, then tells the listeners.
	 */
	private void finishMove() {
		if (!justified && Math.abs(scrollingOffset) > 1) {
			justified = true;
			lastScrollY = 0;
			int offset = scrollingOffset;
			int itemHeight = getItemHeight();
			boolean needToIncrease = offset > 0 ? currentItem < getItemsCount() - 1 : currentItem > 0;
			// With rows of 40 px, an offset of 15 is at most half a row and animates back 15 px to
			// 0. An offset of 25, when cyclic or needToIncrease holds, becomes -15, and the 15 px
			// animation takes the offset to 40, where doScroll moves one item.
			if ((cyclic || needToIncrease) && Math.abs(offset) > itemHeight / 2) {
				offset += offset < 0 ? itemHeight : -itemHeight;
			}
			scroller.startScroll(0, 0, 0, offset, 200);
			post(animationStep);
			return;
		}
		justified = true;
		scrollingOffset = 0;
		invalidate();
		if (scrolling) {
			scrolling = false;
			for (WheelScrollListener listener : new ArrayList<WheelScrollListener>(scrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
	}

	/**
	 * Moves the wheel by delta pixels (positive: towards lower items) and changes the current item
	 * each time a whole item has passed.
	 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		int itemHeight = getItemHeight();
		// Example with rows of 40 px, item 5, offset 0 and delta 65: count is 1 and fixPos is 25,
		// more than half a row, so pos becomes 3, count 2 and the offset 65 - 80 = -15.
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		int itemCount = getItemsCount();
		// An empty adapter leaves nothing to scroll, so the offset is reset.
		if (itemCount == 0) {
			scrollingOffset = 0;
			return;
		}
		int fixPos = scrollingOffset % itemHeight;
		if (Math.abs(fixPos) <= itemHeight / 2) {
			fixPos = 0;
		}
		if (cyclic) {
			if (fixPos > 0) {
				pos--;
				count++;
			} else if (fixPos < 0) {
				pos++;
				count--;
			}
			while (pos < 0) {
				pos += itemCount;
			}
			pos %= itemCount;
		} else {
			if (pos < 0) {
				// Past either end the wheel stops on the end item, and count becomes the number of
				// items actually passed, so only that part of the offset is used.
				count = currentItem;
				pos = 0;
			} else if (pos >= itemCount) {
				count = currentItem - itemCount + 1;
				pos = itemCount - 1;
			} else if (pos > 0 && fixPos > 0) {
				pos--;
				count++;
			} else if (pos < itemCount - 1 && fixPos < 0) {
				pos++;
				count--;
			}
		}
		int offset = scrollingOffset;
		if (pos != currentItem) {
			currentItem = pos;
		}
		scrollingOffset = offset - count * itemHeight;
		if (!cyclic) {
			// no room to move beyond the first or the last item
			if (currentItem == 0 && scrollingOffset > 0 || currentItem == itemCount - 1 && scrollingOffset < 0) {
				scrollingOffset = 0;
			}
		}
		invalidate();
	}

	private int getItemHeight() {
		if (itemHeight > 0) {
			return itemHeight;
		}
		int height = 0;
		// The row height comes from the first item measured without limits; if there is no item or
		// it measures 0, 40 dp is used.
		if (getItemsCount() > 0) {
			View view = adapter.getItem(0, null, itemsLayout);
			if (view != null) {
				view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				height = view.getMeasuredHeight();
			}
		}
		if (height <= 0) {
			height = (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
		}
		itemHeight = height;
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Example: rows of 40 px and no padding want 200 px. Under AT_MOST the offered size caps
		// this, and under EXACTLY the offered size is kept.
		int wanted = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		if (heightMode != MeasureSpec.EXACTLY) {
			height = heightMode == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
		}
		if (widthMode == MeasureSpec.UNSPECIFIED) {
			width = (int) (80 * getResources().getDisplayMetrics().density);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemCount = getItemsCount();
		if (itemCount == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Top of the centre row: a 200 px view with 40 px rows gives 80.
		int centerTop = (getHeight() - itemHeight) / 2;
		int half = VISIBLE_ITEMS / 2 + 1;
		// give the views of the last draw back for reuse
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			recycled.add(itemsLayout.getChildAt(i));
		}
		itemsLayout.removeAllViews();
		// Row i is drawn at centerTop + i * itemHeight + scrollingOffset, so with the numbers
		// above and an offset of -15, row 1 sits at 105.
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			// A cyclic wheel shows the items from the other end past an end; otherwise those rows
			// are left blank.
			if (cyclic) {
				index = ((index % itemCount) + itemCount) % itemCount;
			} else if (index < 0 || index >= itemCount) {
				continue;
			}
			View convert = recycled.isEmpty() ? null : recycled.removeFirst();
			View view = adapter.getItem(index, convert, itemsLayout);
			if (view == null) {
				continue;
			}
			// addView throws when a view already has a parent, so a view the adapter returns still
			// attached elsewhere is detached first.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			itemsLayout.addView(view);
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			view.layout(0, 0, width, itemHeight);
			int top = centerTop + i * itemHeight + scrollingOffset;
			canvas.save();
			canvas.translate(getPaddingLeft(), top);
			canvas.clipRect(0, 0, width, itemHeight);
			view.draw(canvas);
			canvas.restore();
		}
		// lines above and below the current item
		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
			// Keeps a scrolling parent from taking over the drag once the finger moves.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		// Runs only when no animation is running; after a fling started by this ACTION_UP,
		// animationStep calls finishMove itself.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			if (!scrolling && action == MotionEvent.ACTION_UP) {
				// a tap on an item above or below the middle moves it into the middle
				int distance = (int) event.getY() - getHeight() / 2;
				int items = (distance > 0 ? distance + getItemHeight() / 2 : distance - getItemHeight() / 2) / getItemHeight();
				if (items != 0) {
					scroll(items, 200);
				}
			} else {
				finishMove();
			}
		}
		return true;
	}
}
