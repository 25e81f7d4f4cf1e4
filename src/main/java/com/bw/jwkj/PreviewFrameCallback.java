/*
 * Passes each local camera preview frame to VideoActivity.fillCameraData while the local camera is
 * open. Each frame goes with the preview width and height read from the camera at that moment.
 */
package com.bw.jwkj;

import android.hardware.Camera;
import android.util.Log;

class PreviewFrameCallback implements Camera.PreviewCallback {

    final VideoActivity activity;

    /**
     * Set while a frame is being handed over; a frame arriving meanwhile is dropped.
     */
    private boolean processing;

    public PreviewFrameCallback(VideoActivity activity, int width, int height) {
        this.activity = activity;
        processing = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data == null) return;
        if (processing) {
            return;
        }
        processing = true;
        Camera.Parameters params = camera.getParameters();
        Log.e("debug", params.getPreviewSize().width + ":::::" + params.getPreviewSize().height);
        // Frames are dropped while the local camera is marked closed. The last argument is 1 when
        // cameraDataFlag is set and 0 otherwise.
        if (activity.isLocalCameraOpen) {
            if (activity.cameraDataFlag) {
                activity.fillCameraData(
                        data,
                        data.length,
                        params.getPreviewSize().width, params.getPreviewSize().height, 1);
            } else {
                activity.fillCameraData(
                        data,
                        data.length,
                        params.getPreviewSize().width, params.getPreviewSize().height, 0);
            }
        }
        processing = false;
    }
}
