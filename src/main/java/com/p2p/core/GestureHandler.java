/*
 * Runs the delayed gesture steps of a GestureDetector on a looper thread, choosing by message
 * code: 1 reports a show press, 2 a long press, and 3 a confirmed single tap. The one-argument
 * constructor uses the current thread's looper; the other uses the given handler's looper.
 */
package com.p2p.core;

import android.os.Handler;
import android.os.Message;

class GestureHandler extends Handler {

	final GestureDetector detector;
	
	GestureHandler(GestureDetector gestureDetector) {
		super();
		this.detector = gestureDetector;
	}
	
	GestureHandler(GestureDetector gestureDetector, Handler handler) {
		super(handler.getLooper());
		this.detector = gestureDetector;
	}
	
	@Override
	public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            detector.mListener.onShowPress(detector.mCurrentDownEvent);
            break;

        case 2:
            detector.dispatchLongPress();
            break;

        case 3:
            // A single tap is confirmed only when a double-tap listener is set and the finger has
            // already lifted.
            if (detector.mDoubleTapListener != null && !detector.mStillDown)
                detector.mDoubleTapListener.onSingleTapConfirmed(detector.mCurrentDownEvent);
            break;

        default:
            // Codes other than 1, 2 and 3 are rejected, so new delayed gestures need a case here.
            throw new RuntimeException("Unknown message " + msg);
    }
  }

}
