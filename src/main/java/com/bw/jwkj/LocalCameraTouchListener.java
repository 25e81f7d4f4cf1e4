/*
 * Lets the user drag the small local camera preview and its cover view together around the screen,
 * and toggles the local camera with a quick tap. ACTION_DOWN records the grip offset, start size
 * and time. ACTION_MOVE uses them to place both views, and ACTION_UP uses the elapsed time to
 * decide whether it was a tap.
 */
package com.bw.jwkj;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

class LocalCameraTouchListener implements View.OnTouchListener {

    final VideoActivity activity;

    /**
     * Distance from the view's edge to the finger at touch-down, so the view keeps its grip point
     * instead of jumping its corner under the finger.
     */
    float touchOffsetX;

    float touchOffsetY;

    boolean dragging;

    /**
     * Size captured at touch-down; the drag clamp uses it instead of rereading the layout.
     */
    int startWidth;

    int startHeight;

    //手指按下时的时间
    long downTime;

    LocalCameraTouchListener(VideoActivity activity) {
        this.activity = activity;
        dragging = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x, y;
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) activity.localCameraView.getLayoutParams();
        AbsoluteLayout.LayoutParams coverParams = (AbsoluteLayout.LayoutParams) activity.localCameraCover.getLayoutParams();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                startWidth = params.width;
                startHeight = params.height;
                touchOffsetX = event.getRawX() - params.x;
                touchOffsetY = event.getRawY() - params.y;
                dragging = true;
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                // A short press toggles the local camera
                if (System.currentTimeMillis() - downTime < 100) {
                    if (activity.isLocalCameraOpen) {
                        if (activity.closeLocalCamera()) {
                            activity.isLocalCameraOpen = false;
                            activity.localCameraCover.setVisibility(View.VISIBLE);
                            activity.localCameraView.setVisibility(View.GONE);
                        }
                    } else {
                        if (activity.openLocalCamera()) {
                            activity.isLocalCameraOpen = true;
                            activity.localCameraCover.setVisibility(View.GONE);
                            activity.localCameraView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Log.e("my", "rawxy:" + event.getRawX() + ":" + event.getRawY());
                // The position is clamped to the screen. With screenWidth 1080 and width 240, x
                // stays within 0..840, so a raw x of 1000 with offset 50 gives 950, clamped to
                // 840.
                x = (int) (event.getRawX() - touchOffsetX);
                if (x < 0) {
                    x = 0;
                } else if (x > activity.screenWidth - startWidth) {
                    x = activity.screenWidth - startWidth;
                }
                y = (int) (event.getRawY() - touchOffsetY);
                if (y < 0) {
                    y = 0;
                } else if (y > activity.screenHeight - startHeight) {
                    y = activity.screenHeight - startHeight;
                }
                params.x = x;
                params.y = y;
                activity.localCameraView.setLayoutParams(params);
                // The cover takes the same position so it stays over the preview when shown.
                coverParams.x = x;
                coverParams.y = y;
                activity.localCameraCover.setLayoutParams(coverParams);
                break;
            default:
                break;

        }
        // Returning true consumes the down event, which is needed to receive the move and up
        // events that follow.
        return true;
    }
}
