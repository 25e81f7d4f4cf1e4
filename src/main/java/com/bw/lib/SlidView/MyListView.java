/*
 * Adds a pull-to-refresh header above the list, run as a small state machine inside onTouchEvent.
 * The header is measured once and hidden by a negative top padding equal to its own height. While
 * the first row is at the top, a downward drag reveals the header at a third of the finger
 * distance. Once the reveal reaches a full header height, the state switches to
 * release-to-refresh, and lifting then shows progress and calls the refresh listener. Drags are
 * ignored until onRefreshComplete hides the header, and every event also reaches ListView.
 */
package com.bw.lib.SlidView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ipc.jsj.R;

import java.util.Date;

/**
 * 带下拉刷新头部的ListView。
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Header states. updateHeaderState renders whichever one is current, and REFRESHING or LOADING
	 * make onTouchEvent ignore drags.
	 */
	private final static int RELEASE_TO_REFRESH = 0;
	private final static int PULL_TO_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;
	private final static int LOADING = 4;

	// 箭头旋转
	private RotateAnimation flipUpAnim;
	private RotateAnimation flipDownAnim;

	private LinearLayout headerView;

	private TextView tipsText;
	private TextView lastUpdatedText;
	private ImageView arrowView;
	private ProgressBar progressBar;
	
	// 按下时的Y坐标
	private int touchStartY; 
	// 用于保证startY的值在一个完整的touch事件中只被记录一次
	private boolean touching; 
	
	/**
	 * Measured header height in pixels. It serves both as the hidden padding and as the pull
	 * distance, after dividing by three, that arms a refresh.
	 */
	private int headerHeight;
	private LayoutInflater inflater;
	// 头部状态
	private int state;
	// 是否由松开刷新状态转来
	private boolean armed;
	// 是否在顶部 
	private boolean atTop;
	// 下来刷新的监听 
	private OnRefreshListener refreshListener;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader(context);
	}

	private void updateHeaderState() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			lastUpdatedText.setVisibility(View.VISIBLE);

			arrowView.clearAnimation();
			arrowView.startAnimation(flipUpAnim);

			tipsText.setText("松开刷新");

			break;
		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			lastUpdatedText.setVisibility(View.VISIBLE);
			arrowView.clearAnimation();
			arrowView.setVisibility(View.VISIBLE);
			// 是由RELEASE_To_REFRESH状态转变来的 
			if (armed) {
				// armed is cleared here so the flip-down animation plays once per return from
				// release-to-refresh.
				armed = false;
				arrowView.clearAnimation();
				arrowView.startAnimation(flipDownAnim);
				tipsText.setText("下拉刷新");
			} else
				tipsText.setText("下拉刷新");
			break;
		case REFRESHING:
			headerView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowView.clearAnimation();
			arrowView.setVisibility(View.GONE);
			tipsText.setText("正在刷新...");

			lastUpdatedText.setVisibility(View.VISIBLE);

			break;
		case DONE:
			// A negative padding of the full height pushes the header out of view; the arrow
			// rotation is cleared and its image set again.
			headerView.setPadding(0, -1 * headerHeight, 0, 0);

			progressBar.setVisibility(View.GONE);
			arrowView.clearAnimation();
			arrowView.setImageResource(R.drawable.arrow);
			tipsText.setText("下拉刷新");
			lastUpdatedText.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void initHeader(Context context) {
		this.setCacheColorHint(context.getResources().getColor(
				R.color.transparent));
		inflater = LayoutInflater.from(context);
		headerView = (LinearLayout) inflater.inflate(R.layout.lv_header, null);
	
		tipsText = (TextView) headerView
				.findViewById(R.id.lvHeaderTipsTv);
		lastUpdatedText = (TextView) headerView
				.findViewById(R.id.lvHeaderLastUpdatedTv);
		
		arrowView = (ImageView) headerView
				.findViewById(R.id.lvHeaderArrowIv);
		arrowView.setMinimumWidth(70);
		arrowView.setMinimumHeight(50);
		progressBar = (ProgressBar) headerView
				.findViewById(R.id.lvHeaderProgressBar);
		// The header is measured by hand because it is not laid out yet, and its height is needed
		// now to hide it.
		measureHeader(headerView);
		headerHeight = headerView.getMeasuredHeight();
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();
		// Added as a non-selectable header, so it occupies list position 0.
		addHeaderView(headerView, null, false);
		setOnScrollListener(this);
		flipUpAnim = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnim.setInterpolator(new LinearInterpolator());
		flipUpAnim.setDuration(250);
		flipUpAnim.setFillAfter(true);

		flipDownAnim = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnim.setInterpolator(new LinearInterpolator());
		flipDownAnim.setDuration(200);
		flipDownAnim.setFillAfter(true);

		state = DONE;
		atTop = false;
	}

	// 计算headerview 的大小。
	private void measureHeader(View v) {
		ViewGroup.LayoutParams p = v.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec;
		int lpHeight = p.height;
		if (lpHeight > 0) {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
					View.MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
		}
		v.measure(childWidthSpec, childHeightSpec);

	}

	private void notifyRefresh() {
		if (refreshListener != null)
			refreshListener.onRefresh();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Position 0 is the header row, so drags can pull it only while it is the first visible
		// row.
		if (firstVisibleItem == 0)
			atTop = true;
		else
			atTop = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (atTop) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!touching) {
					touching = true;
					touchStartY = (int) event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
				// Lifting in pull-to-refresh hides the header again; lifting in release-to-refresh
				// starts the refresh. The second test cannot fire after the first, because the
				// first sets DONE.
				if (state != REFRESHING && state != LOADING) {
					if (state == PULL_TO_REFRESH) {
						state = DONE;
						updateHeaderState();
					}
					if (state == RELEASE_TO_REFRESH) {
						state = REFRESHING;
						updateHeaderState();
						notifyRefresh();
					}
				}
				touching = false;
				armed = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int currentY = (int) event.getY();
				// If the press happened away from the top, the first move seen at the top becomes
				// the start point.
				if (!touching) {
					touching = true;
					touchStartY = currentY;
				}
				// The checks below run in sequence, so one move can change state more than once,
				// e.g. DONE to pull-to-refresh. The padding update at the end uses the final
				// state.
				if (state != REFRESHING && touching && state != LOADING)
				{
					if (state == RELEASE_TO_REFRESH) {
						// Holds the list at its top while the header is being pulled.
						setSelection(0);

						if (((currentY - touchStartY) / 3 < headerHeight)
								&& (currentY - touchStartY) > 0) {
							state = PULL_TO_REFRESH;
							updateHeaderState();
						} 
						else if (currentY - touchStartY <= 0) {
							state = DONE;
							updateHeaderState();
						}
					}
					if (state == PULL_TO_REFRESH) {
						setSelection(0);
						// With headerHeight 60, release-to-refresh starts at a 180 px drag (180 /
						// 3 = 60). Falling back to 179 px returns to pull-to-refresh, and dragging
						// to or above the start point hides the header.
						if (((currentY - touchStartY) / 3) >= headerHeight) {
							state = RELEASE_TO_REFRESH;
							armed = true;
							updateHeaderState();
						} 
						else if (currentY - touchStartY <= 0) {
							state = DONE;
							updateHeaderState();
						}
					}
					if (state == DONE) {
						if (currentY - touchStartY > 0) {
							state = PULL_TO_REFRESH;
							updateHeaderState();
						}
					}
					if (state == PULL_TO_REFRESH) {
						// Top padding is a third of the drag minus headerHeight: a 150 px drag
						// with a 60 px header gives -10, leaving 10 px hidden.
						headerView.setPadding(0, -1 * headerHeight
								+ (currentY - touchStartY) / 3, 0, 0);
					}
					if (state == RELEASE_TO_REFRESH) {
						headerView.setPadding(0, (currentY - touchStartY) / 3
								- headerHeight, 0, 0);
					}
				}
				break;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// A release away from the top ends the gesture too, so the next press records its own
			// start point.
			touching = false;
		}
		return super.onTouchEvent(event);
	}

	public void setAdapter(BaseAdapter adapter) {
		lastUpdatedText.setText("最近更新:" + new Date().toLocaleString());
		super.setAdapter(adapter);
	}

	/**
	 * Ends a refresh: the header hides again and the next pull can start another one.
	 */
	public void onRefreshComplete() {
		state = DONE;
		updateHeaderState();
	}

	/**
	 * 添加刷新的监听事件
	 */
	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		// atTop is forced true so a pull works before onScroll has reported any position.
		atTop = true;
	}
}
