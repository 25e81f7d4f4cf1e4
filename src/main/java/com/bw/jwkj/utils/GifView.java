/*
 * Image view that plays the GIF resource named by its gif attribute using Movie. The constructor
 * decodes the resource and sets movieLoaded; onDraw draws the frame for the current time and calls
 * invalidate, so drawing repeats each frame, and onMeasure sizes the view to movieWidth by
 * movieHeight. Without a decoded movie it draws as a plain ImageView.
 */
package com.bw.jwkj.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ipc.jsj.R;

import java.io.IOException;
import java.io.InputStream;

public class GifView extends ImageView implements View.OnClickListener {

	/**
	 * 电影资源
	 */
	private Movie mMovie;
	/**
	 * 动画电影开始计时时间
	 */
	private long mMovieStart;
	/**
	 * 动画电影的宽和高
	 */
	private int movieWidth;
	private int movieHeight;
	private Bitmap bitmap;
	private boolean movieLoaded;
	private boolean mPause;

	public GifView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.GifView);//注意:此处是应用程序包名＋自定义的属性文件名
		// Gets 0 when the gif attribute is not set, and then no movie is loaded. The helper recycles
		// the array, so it must not be read after this call.
		int resourceId = getResourceIdFromArray(a, context, attrs);
		if (resourceId != 0) {
			InputStream is = getResources().openRawResource(resourceId);
			mMovie = Movie.decodeStream(is);
			if (mMovie != null) {
				movieLoaded = true;
				// The size comes from a bitmap decoded from the same stream, recycled once read.
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				movieWidth = bitmap.getWidth();
				movieHeight = bitmap.getHeight();
				bitmap.recycle();
			}
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns 0, meaning no movie, when the attribute is missing or reading it throws.
	 */
	private int getResourceIdFromArray(TypedArray arr, Context context,
			AttributeSet attrs) {
		try {
			return arr.getResourceId(R.styleable.GifView_gif, 0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (arr != null) {
				arr.recycle();
			}
		}
		return 0;
	}

	/**
	 * 为gif 编码的Movie 电影设置好动画的播放的帧的时间 ，并将该帧画在画布上 。
	 * 
	 * @param canvas
	 * @return 判断当前是否开始一个新的动画
	 */
	private boolean drawMovieFrame(Canvas canvas) {
		final long now = SystemClock.uptimeMillis();
		if (mMovieStart == 0) { // first time
			mMovieStart = now;
		}
		
		int dur = mMovie.duration();//获得动画的时间
		// A zero duration becomes 1000 ms so the modulo below never divides by zero.
		if (dur == 0) {
			dur = 1000;
		}
		// Example: duration 1000 ms and 2500 ms elapsed give frame time 500; since 2500 >= 1000
		// the start then resets to 0, so the next call restarts the clock at frame 0.
		int relTime = (int) ((now - mMovieStart) % dur);
		mMovie.setTime(relTime);//设置当前的播放的时间
		mMovie.draw(canvas, 0, 0);
		boolean restart = false;
		 if ((now - mMovieStart) >= dur) {
			mMovieStart = 0;
			restart = true;
			}
		return restart;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == getId()) {
			mPause = true;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null) { // 如果mMovie为null则说明可能不是 gif资源。
			super.onDraw(canvas);
		} else if (movieLoaded) {
			drawMovieFrame(canvas);
			// Requesting another draw at once keeps the animation running.
			invalidate();
		} else if (mPause) {
			boolean restart = drawMovieFrame(canvas); // 播放一遍动画，返回是否已播完一遍
			if (restart) {
				mPause = false; // 当动画播完一次后mPause为false 接下来就会执行下面的代码即使画面不在被重画
			}
			invalidate(); // 强制画面重画
		} else {
			mMovie.setTime(0);
			mMovie.draw(canvas, 0, 0);
			canvas.drawBitmap(bitmap, (movieWidth - bitmap.getWidth()) / 2,
					(movieHeight - bitmap.getHeight()) / 2, null);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mMovie != null) {
			// Overrides whatever size the superclass measured, ignoring the measure specs.
			setMeasuredDimension(movieWidth, movieHeight);
		}
	}

}
