package com.p2p.core;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The video view of the live view, the video call and the playback. Its parent must be a
 * RelativeLayout: SurfaceCallback fits it to 4:3 or 16:9 through RelativeLayout.LayoutParams.
 */
public class P2PView extends BaseP2PView {

    /**
     * 1: the fitting follows scale; else it follows deviceType.
     */
    public static int type = 0;
    /**
     * 0: 4:3, else 16:9 (when type is 1).
     */
    public static int scale = 0;

    Context mContext;
    MediaPlayer mPlayer;
    int mWidth;
    int mHeight;
    int mWindowWidth;
    int mWindowHeight;
    /**
     * 0: fitted to the aspect ratio; 1: full screen.
     */
    int fgFullScreen = 0;
    /**
     * 2: a 4:3 device; any other value 16:9.
     */
    int deviceType;
    boolean isInitScreen = false;

    GestureDetector mGestureDetector;

    public P2PView(Context context) {
        super(context);
        init(context);
    }

    public P2PView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mPlayer = MediaPlayer.getInstance();
        readWindowSize();
        getHolder().addCallback(new SurfaceCallback(this));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(),
                null, new ZoomListener(this));
    }

    private void readWindowSize() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        mWindowWidth = dm.widthPixels;
        mWindowHeight = dm.heightPixels;
    }

    /**
     * Sets who gets the taps, double taps and flings of this view.
     */
    public void setGestureListener(GestureDetector.OnGestureListener listener) {
        mGestureDetector.setOnGestureListener(listener);
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Hands a touch to the zoom of BaseP2PView.
     */
    void touchSuper(MotionEvent e) {
        super.onTouchEvent(e);
    }

    /**
     * The picture fills the window.
     */
    public void fullScreen() {
        fgFullScreen = 1;
        resetZoom();
        readWindowSize();
        setSize(mWindowWidth, mWindowHeight);
    }

    /**
     * The picture is fitted to its aspect ratio again.
     */
    public void halfScreen() {
        fgFullScreen = 0;
        resetZoom();
        readWindowSize();
        fit(mWindowWidth, mWindowHeight);
    }

    /**
     * After a turn of the screen the view is fitted to the new window size.
     */
    public void updateScreenOrientation() {
        readWindowSize();
        if (fgFullScreen == 0) {
            fit(mWindowWidth, mWindowHeight);
        } else {
            setSize(mWindowWidth, mWindowHeight);
        }
    }

    private void fit(int width, int height) {
        if (height <= 0 || width <= 0) {
            return;
        }
        boolean fourThree = (type == 1) ? scale == 0 : deviceType == 2;
        int limit = fourThree ? 1365 : 1820;
        if (width * 1024 / height > limit) {
            width = fourThree ? height * 4 / 3 : height * 16 / 9;
        } else {
            height = fourThree ? width * 3 / 4 : width * 9 / 16;
        }
        setSize(width, height);
    }

    private void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }

    /**
     * The surface is gone: the player no longer draws here, and the next surface starts anew.
     */
    public void release() {
        isInitScreen = false;
    }
}
