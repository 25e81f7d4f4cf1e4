/*
 * Stacks the header over the subclass's view and hides the header with negative top padding rather
 * than by moving views. onInterceptTouchEvent takes over a downward drag once the view reports it
 * is at its top, and onTouchEvent then turns the drag into header offset and state. The state
 * moves from reset to pull, back and forth between pull and release, then to refreshing and back
 * to reset; while refreshing, all touches go straight to the child.
 */
package com.bw.lib.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ipc.jsj.R;

/**
 * A header above a refreshable view. Pulling down while the view is at its top shows the header;
 * letting go after the header is fully out starts a refresh (the listener is called) that lasts
 * until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/**
	 * The header moves half as far as the finger.
	 */
	private static final float FRICTION = 2.0f;
	private static final int STATE_RESET = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private T refreshableView;
	private View header;
	private ImageView arrowView;
	private ProgressBar progressBar;
	private TextView tipsText;
	private TextView lastUpdatedText;
	/**
	 * Natural header height, measured once in init; pulling this far arms a refresh.
	 */
	private int headerHeight;
	private int state = STATE_RESET;
	private boolean showIndicator = true;
	private OnRefreshListener onRefreshListener;
	private LoadingLayoutProxy loadingLayoutProxy = new LoadingLayoutProxy();

	private int touchSlop;
	private float initialY;
	private float lastY;
	private boolean beingDragged = false;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Order matters: the header is added first so it sits above the view, and it is measured
	 * before setHeaderOffset uses headerHeight.
	 */
	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = LayoutInflater.from(context).inflate(R.layout.lv_header, this, false);
		arrowView = (ImageView) header.findViewById(R.id.lvHeaderArrowIv);
		progressBar = (ProgressBar) header.findViewById(R.id.lvHeaderProgressBar);
		tipsText = (TextView) header.findViewById(R.id.lvHeaderTipsTv);
		lastUpdatedText = (TextView) header.findViewById(R.id.lvHeaderLastUpdatedTv);
		addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Runs during the base constructor, so the subclass's own fields are not yet set when
		// createRefreshableView is called.
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// UNSPECIFIED specs give the header's natural height before any layout pass.
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		setHeaderOffset(0);
		updateHeader(STATE_RESET);
	}

	/**
	 * The view the header is pulled above.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * Whether the refreshable view shows its first row at the top, so a pull may start.
	 */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.onRefreshListener = listener;
	}

	/**
	 * Whether the arrow shows while pulling.
	 */
	public void setShowIndicator(boolean showIndicator) {
		this.showIndicator = showIndicator;
		// Re-applies the current state so that only the arrow's visibility changes.
		updateHeader(state);
	}

	public LoadingLayoutProxy getLoadingLayoutProxy() {
		return loadingLayoutProxy;
	}

	public boolean isRefreshing() {
		return state == STATE_REFRESHING;
	}

	/**
	 * Ends a refresh: the header goes back up.
	 */
	public void onRefreshComplete() {
		// Also used to snap the header back after a pull that was let go too early.
		setHeaderOffset(0);
		updateHeader(STATE_RESET);
	}

	/**
	 * offset: how far the header is pulled out, 0 hides it.
	 */
	private void setHeaderOffset(int offset) {
		// Top padding is offset minus height: with height 60, offset 0 gives -60 (hidden), 20
		// gives -40 (20 px showing), and 60 gives 0 (fully out).
		header.setPadding(header.getPaddingLeft(), offset - headerHeight, header.getPaddingRight(),
				header.getPaddingBottom());
	}

	private void updateHeader(int newState) {
		// The state field changes only here.
		state = newState;
		switch (newState) {
			case STATE_REFRESHING:
				arrowView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				tipsText.setText(R.string.pull_to_refresh_refreshing_label);
				break;
			case STATE_RELEASE:
				arrowView.setVisibility(showIndicator ? View.VISIBLE : View.GONE);
				arrowView.setRotation(180);
				progressBar.setVisibility(View.GONE);
				tipsText.setText(R.string.pull_to_refresh_release_label);
				break;
			default:
				arrowView.setVisibility(showIndicator ? View.VISIBLE : View.GONE);
				arrowView.setRotation(0);
				progressBar.setVisibility(View.GONE);
				tipsText.setText(R.string.pull_to_refresh_pull_label);
				break;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (state == STATE_REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				initialY = lastY = event.getY();
				beingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// dy is measured from the down point, so only a downward drag past touchSlop while
				// the view is at its top starts a pull; once beingDragged is true, returning it
				// takes the rest of the gesture from the child.
				float dy = event.getY() - initialY;
				if (dy > touchSlop && isReadyForPull()) {
					beingDragged = true;
					lastY = event.getY();
				}
				break;
			default:
				break;
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (state == STATE_REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				initialY = lastY = event.getY();
				return isReadyForPull();
			case MotionEvent.ACTION_MOVE:
				if (beingDragged) {
					lastY = event.getY();
					// The offset counts from the down point, slop included: down at 100 and finger
					// at 250 gives 75, which means release with a 60 px header. Moving back up
					// drops to pull, and the offset never goes below 0.
					int offset = (int) Math.max(0, (lastY - initialY) / FRICTION);
					setHeaderOffset(offset);
					updateHeader(offset >= headerHeight ? STATE_RELEASE : STATE_PULL);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (beingDragged) {
					beingDragged = false;
					if (state == STATE_RELEASE) {
						// Pins the header at exactly its height, dropping any extra pull, before
						// the listener runs.
						setHeaderOffset(headerHeight);
						updateHeader(STATE_REFRESHING);
						if (onRefreshListener != null) {
							onRefreshListener.onRefresh(this);
						}
					} else {
						onRefreshComplete();
					}
					return true;
				}
				break;
			default:
				break;
		}
		return false;
	}

	/**
	 * The texts of the header.
	 */
	public class LoadingLayoutProxy {
		/**
		 * An inner (non-static) class, so it can reach the header's text view.
		 */
		public void setLastUpdatedLabel(CharSequence label) {
			lastUpdatedText.setText(label);
		}
	}
}
