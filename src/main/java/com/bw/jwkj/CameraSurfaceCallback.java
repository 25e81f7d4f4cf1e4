/*
 * Manages VideoActivity's local camera across the preview surface's lifecycle. The camera is
 * opened and bound to the surface when the surface is created, configured and started when its
 * size changes, and released when it is destroyed. Configuration picks a frame rate, requests a
 * 320x240 landscape preview, lets the activity adjust the parameters, and installs a
 * PreviewFrameCallback. Any failure while configuring shows the camera error toast and releases
 * the camera.
 */
package com.bw.jwkj;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import com.ipc.jsj.R;
import com.p2p.core.BaseVideoActivity;
import com.bw.jwkj.utils.ToastUtils;

import java.util.List;

class CameraSurfaceCallback implements Camera.PictureCallback, SurfaceHolder.Callback {

    final VideoActivity activity;

    CameraSurfaceCallback(VideoActivity activity) {
        this.activity = activity;
    }

    /**
     * 在拍摄完成时被调用
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
    }

    /**
     * 在surface的大小发生改变时激发
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A running preview is stopped before the parameters change and restarted at the end.
        if (activity.isPreviewing) {
            activity.camera.stopPreview();
        }
        try {
            if (activity.camera != null) {
                Camera.Parameters parameters = activity.camera.getParameters();
                List<Integer> fpsList = parameters.getSupportedPreviewFrameRates();
                // Pick the supported frame rate closest to 15
                int bestFrameRate = 1;
                // Starting from 1, a candidate replaces the best only when strictly closer, so
                // ties keep the earlier entry. For [10, 20, 30] the result is 10. For [30] alone
                // nothing beats 1 (diff 15 against 14).
                for (int i = 0; i < fpsList.size(); i++) {
                    int currentFrameRate = fpsList.get(i);
                    int bestDiff = Math.abs(bestFrameRate - 15);
                    if (bestDiff == 0) {
                        break;
                    }
                    if (Math.abs(currentFrameRate - 15) < bestDiff) {
                        bestFrameRate = currentFrameRate;
                    }
                }

                // Only rates from 8 to 21 are applied and stored in
                // BaseVideoActivity.mVideoFrameRate. Otherwise the camera's rate and the stored
                // value are left as they were, as with the result 1 above.
                if (bestFrameRate <= 7 || bestFrameRate >= 22) {
                } else {
                    BaseVideoActivity.mVideoFrameRate  = bestFrameRate;
                    parameters.setPreviewFrameRate(BaseVideoActivity.mVideoFrameRate);
                }

                List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
                for (Camera.Size size : sizes) {
                    Log.e("debug", size.width + ":" + size.height);
                }
                // The fixed 320x240 is requested whatever sizes were logged above.
                parameters.setPreviewSize(320, 240);
                parameters.set("orientation", "landscape");
                // applyCameraParameters runs after the defaults, so the activity's changes are the
                // ones passed to setParameters.
                activity.applyCameraParameters(parameters);
                activity.camera.setDisplayOrientation(0);
                activity.camera.setParameters(parameters);
                // The callback is built from the preview size read back from the camera after
                // setParameters.
                activity.previewCallback = new PreviewFrameCallback(activity,
                        activity.camera.getParameters().getPreviewSize().width,
                        activity.camera.getParameters().getPreviewSize().height);
                activity.camera.setPreviewCallback(activity.previewCallback);
                activity.camera.startPreview();
                // isPreviewing is set only after startPreview returns, so the next size change
                // knows to stop the preview first.
                activity.isPreviewing = true;
            }
        } catch (Exception e) {
            ToastUtils.showToast(activity.context, R.string.camera_error);
            activity.releaseCamera();
        }
    }

    /**
     * 在surface第一次被创建后立即被激发
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // openCamera yields null when no camera can be opened. Calling setPreviewDisplay on
            // null then throws: the user is told, and the release below is skipped because camera
            // is null.
            activity.camera = CameraHelper.openCamera();
            activity.camera.setPreviewDisplay(activity.surfaceHolder);
        } catch (Exception e) {
            ToastUtils.showToast(activity.context, R.string.camera_error);
            if (activity.camera != null) {
                activity.releaseCamera();
            }
        }
    }

    /**
     * 在surface被破坏前立即被激发
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is released whenever the surface goes away; a new one is opened on the next
        // surfaceCreated.
        activity.releaseCamera();
    }
}
