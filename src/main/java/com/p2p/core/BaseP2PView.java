package com.p2p.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

/**
 * The surface the player draws on, with pinch zoom of the picture.
 */
public class BaseP2PView extends SurfaceView {

    public enum MODE {
        NONE, DRAG, ZOOM
    }

    private static final float MAX_SCALE = 4.0f;

    MODE mode = MODE.NONE;
    private float startDistance;
    private float startScale = 1.0f;
    float mScale = 1.0f;

    public BaseP2PView(Context context) {
        super(context);
    }

    public BaseP2PView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Two fingers apart zoom in, together zoom out, from the full picture up to MAX_SCALE.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    startDistance = distance(event);
                    startScale = mScale;
                    mode = MODE.ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE.ZOOM && event.getPointerCount() >= 2 && startDistance > 10f) {
                    float scale = startScale * distance(event) / startDistance;
                    if (scale < 1.0f) {
                        scale = 1.0f;
                    } else if (scale > MAX_SCALE) {
                        scale = MAX_SCALE;
                    }
                    mScale = scale;
                    setScaleX(scale);
                    setScaleY(scale);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = MODE.NONE;
                break;
        }
        return true;
    }

    private float distance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Back to the whole picture.
     */
    void resetZoom() {
        mScale = 1.0f;
        setScaleX(1.0f);
        setScaleY(1.0f);
        mode = MODE.NONE;
    }
}
