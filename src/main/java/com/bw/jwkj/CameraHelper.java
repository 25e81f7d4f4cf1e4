/*
 * Opens a device camera through the legacy Camera API and keeps the index in use in the static
 * cameraId. Both openCamera and openNextCamera update it, so a later switch starts from the last
 * index recorded. Open failures come back as null rather than as exceptions.
 */
package com.bw.jwkj;

import android.hardware.Camera;
import android.os.Build;
import android.util.Log;

public class CameraHelper {
    public static int cameraId = 0;

    /**
     * Returns the index of the last front-facing camera found, or 0 when there is none: with a
     * back camera at 0 and a front one at 1 it returns 1.
     */
    public static int findFrontCameraId() {
        int cameraId = 0;
        if (android.os.Build.VERSION.SDK_INT >= 9) {
            Log.e("2cu", "The current system version2: " + android.os.Build.VERSION.SDK_INT);
            Camera.CameraInfo info = new Camera.CameraInfo();
            int cameraCount = Camera.getNumberOfCameras();
            for (int i = 0; i < cameraCount; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = i;
                }
            }
        }
        return cameraId;
    }


    /**
     * Opens the lowest-numbered camera other than cameraId: with two cameras and cameraId 0 it
     * opens 1, and with cameraId 1 it opens 0. cameraId is updated before the open, so it changes
     * even when the open fails and null is returned. With a single camera nothing is opened.
     */
    public static Camera openNextCamera() {
        Camera camera = null;
        if (android.os.Build.VERSION.SDK_INT >= 9) {
            int cameraCount = Camera.getNumberOfCameras();
            for (int i = 0; i < cameraCount; i++) {
                if (cameraId != i) {
                    cameraId = i;
                    try {
                        return Camera.open(cameraId);
                    } catch (Exception e) {
                        return camera;
                    }
                }
            }
        }
        return camera;
    }


    public static Camera openCamera() {
        Camera camera = null;
        // API levels up to 9 use the default camera; newer ones look up the front camera and
        // record its index in cameraId.
        if (android.os.Build.VERSION.SDK_INT <= 9) {
            try {
                camera = Camera.open();
            } catch (Exception e) {
                camera = null;
            }
        } else {
            try {
                cameraId = findFrontCameraId();
                camera = Camera.open(cameraId);
            } catch (Exception e) {
                camera = null;
            }
        }
        return camera;
    }

}
