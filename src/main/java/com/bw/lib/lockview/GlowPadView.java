/*
 * Draws three target icons on a circle around the centre and a white dot as the handle. A touch
 * down near the centre grabs the handle, moves track the finger and mark a target within handle
 * radius, and lifting over one reports its index. Geometry is recomputed from the current size at
 * every draw and touch, and ping shows a ring for one second by repainting itself.
 */
package com.bw.lib.lockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ipc.jsj.R;

/**
 * A handle in the middle with targets around it: the user drags the handle onto a target to pick
 * it. Targets, by index: 0 on the right (go to the device), 1 on the left (ignore), 2 on top
 * (unlock). getResourceIdForTarget tells the drawable of a target.
 */
public class GlowPadView extends View {
	/**
	 * The index order here must match TARGET_ANGLES; that index is what onTrigger and
	 * getResourceIdForTarget use.
	 */
	private static final int[] TARGET_DRAWABLES = {R.drawable.ic_item_go, R.drawable.ic_item_ignore,
			R.drawable.ic_item_unlock};
	/** Angle of each target in degrees, counter-clockwise from the right. */
	private static final int[] TARGET_ANGLES = {0, 180, 90};

	private OnTriggerListener onTriggerListener;
	private boolean showTargetsOnIdle = true;
	private boolean grabbed = false;
	private float handleX;
	private float handleY;
	/**
	 * -1 means no target is under the handle; it is set to a target only while dragging.
	 */
	private int activeTarget = -1;
	private long pingTime = 0;
	private Drawable[] targets;
	private Paint handlePaint;
	private Paint ringPaint;

	public GlowPadView(Context context) {
		this(context, null);
	}

	public GlowPadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		targets = new Drawable[TARGET_DRAWABLES.length];
		for (int i = 0; i < TARGET_DRAWABLES.length; i++) {
			targets[i] = context.getResources().getDrawable(TARGET_DRAWABLES[i]);
		}
		handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		handlePaint.setColor(Color.WHITE);
		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setColor(Color.argb(120, 255, 255, 255));
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
	}

	public void setOnTriggerListener(OnTriggerListener listener) {
		this.onTriggerListener = listener;
	}

	public void setShowTargetsOnIdle(boolean show) {
		this.showTargetsOnIdle = show;
		invalidate();
	}

	/**
	 * Draws the ring around the handle again for a moment, to invite the user to drag it.
	 */
	public void ping() {
		pingTime = System.currentTimeMillis();
		invalidate();
	}

	/**
	 * The drawable resource id of the target at index, 0 for no target.
	 */
	public int getResourceIdForTarget(int index) {
		if (index < 0 || index >= TARGET_DRAWABLES.length) {
			return 0;
		}
		return TARGET_DRAWABLES[index];
	}

	private float centerX() {
		return getWidth() / 2f;
	}

	private float centerY() {
		return getHeight() / 2f;
	}

	private float outerRadius() {
		// Radius of the target circle: three quarters of half the shorter side, so a 400 by 600
		// view gives 150.
		return Math.min(getWidth(), getHeight()) / 2f * 0.75f;
	}

	private float handleRadius() {
		// Also the grab and hit radius; 32 dp is 64 px at density 2.
		return 32 * getResources().getDisplayMetrics().density;
	}

	private float targetX(int i) {
		return centerX() + (float) Math.cos(Math.toRadians(TARGET_ANGLES[i])) * outerRadius();
	}

	private float targetY(int i) {
		// Subtracts the sine because screen y grows downward; angle 90 on a 400 by 600 view gives
		// x 200 and y 300 minus 150, which is 150, the top target.
		return centerY() - (float) Math.sin(Math.toRadians(TARGET_ANGLES[i])) * outerRadius();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (grabbed || showTargetsOnIdle) {
			// Each icon is a square 1.6 handle radii wide, centred on its point.
			int half = (int) (handleRadius() * 0.8f);
			for (int i = 0; i < targets.length; i++) {
				int x = (int) targetX(i);
				int y = (int) targetY(i);
				targets[i].setBounds(x - half, y - half, x + half, y + half);
				targets[i].setAlpha(i == activeTarget ? 255 : 160);
				targets[i].draw(canvas);
			}
		}
		float x = grabbed ? handleX : centerX();
		float y = grabbed ? handleY : centerY();
		// Within one second of ping, and only while idle, the ring is drawn and a repaint is
		// queued every 100 ms; the first draw after that second leaves the ring out and queues
		// nothing more.
		if (!grabbed && System.currentTimeMillis() - pingTime < 1000) {
			canvas.drawCircle(x, y, handleRadius() * 1.5f, ringPaint);
			postInvalidateDelayed(100);
		}
		// The dot's radius is half the handle radius, so the grab area is twice its visible size.
		canvas.drawCircle(x, y, handleRadius() / 2, handlePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (distance(x, y, centerX(), centerY()) <= handleRadius()) {
					grabbed = true;
					handleX = x;
					handleY = y;
					activeTarget = -1;
					if (onTriggerListener != null) {
						onTriggerListener.onGrabbed(this, OnTriggerListener.CENTER_HANDLE);
						onTriggerListener.onGrabbedStateChange(this, OnTriggerListener.CENTER_HANDLE);
					}
					invalidate();
					return true;
				}
				return false;
			case MotionEvent.ACTION_MOVE:
				if (grabbed) {
					handleX = x;
					handleY = y;
					activeTarget = -1;
					// There is no break: if hit areas overlap, the highest index wins.
					for (int i = 0; i < targets.length; i++) {
						if (distance(x, y, targetX(i), targetY(i)) <= handleRadius()) {
							activeTarget = i;
						}
					}
					invalidate();
				}
				return grabbed;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (grabbed) {
					// A cancel never triggers, even over a target.
					int target = event.getAction() == MotionEvent.ACTION_UP ? activeTarget : -1;
					grabbed = false;
					activeTarget = -1;
					invalidate();
					// Order: onTrigger (only on a hit), onReleased, onGrabbedStateChange with
					// NO_HANDLE, then onFinishFinalAnimation at once on a hit, since no animation
					// runs here.
					if (onTriggerListener != null) {
						if (target >= 0) {
							onTriggerListener.onTrigger(this, target);
						}
						onTriggerListener.onReleased(this, OnTriggerListener.CENTER_HANDLE);
						onTriggerListener.onGrabbedStateChange(this, OnTriggerListener.NO_HANDLE);
						if (target >= 0) {
							onTriggerListener.onFinishFinalAnimation();
						}
					}
					return true;
				}
				return false;
			default:
				return grabbed;
		}
	}

	private static float distance(float x1, float y1, float x2, float y2) {
		float dx = x1 - x2;
		float dy = y1 - y2;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
