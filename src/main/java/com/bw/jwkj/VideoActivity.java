/*
 * Runs a video call screen. onCreate builds the peer's P2PView, wires the local preview's
 * SurfaceView to CameraSurfaceCallback and both local views to one LocalCameraTouchListener, then
 * registers VideoActivityReceiver and a KeepAliveHelper. The camera is held in the camera field
 * and released by releaseCamera, which closeVideo, closeLocalCamera and onDestroy all call;
 * releasing twice is harmless because the field is nulled. The closed flag in closeVideo makes the
 * reject and finish happen once.
 */
package com.bw.jwkj;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bw.jwkj.global.MyApp;
import com.bw.jwkj.utils.KeepAliveHelper;
import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;
import com.p2p.core.BaseVideoActivity;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;

/**
 * The video call: the peer's picture fills the screen, this phone's camera shows in a small
 * window that can be dragged, and a short tap on it turns the phone's camera off or on.
 */
public class VideoActivity extends BaseVideoActivity implements View.OnClickListener {

    Context context;
    Camera camera;
    /**
     * True only while a preview runs; releaseCamera uses it to decide whether stopPreview is
     * needed.
     */
    boolean isPreviewing = false;
    boolean isLocalCameraOpen = true;
    /**
     * true when the camera in use faces the user, so the frames are sent turned.
     */
    boolean cameraDataFlag = false;
    SurfaceHolder surfaceHolder;
    Camera.PreviewCallback previewCallback;
    View localCameraView;
    View localCameraCover;
    View transferView;
    View hungUp;
    /**
     * Display size in pixels, read once in onCreate.
     */
    int screenWidth;
    int screenHeight;

    KeepAliveHelper keepAliveHelper;
    private VideoActivityReceiver receiver = new VideoActivityReceiver(this);
    private boolean receiverRegistered = false;
    private boolean closed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        pView = (P2PView) findViewById(R.id.pView);
        // pView must be set first; the platform type is the one P2PListener stored at
        // connect-ready.
        initP2PView(P2PConnectManager.getPlatformType());

        localCameraView = findViewById(R.id.localCameraView);
        localCameraCover = findViewById(R.id.localCameraCover);
        transferView = findViewById(R.id.transferView);
        hungUp = findViewById(R.id.hungup);
        hungUp.setOnClickListener(this);

        surfaceHolder = ((SurfaceView) localCameraView).getHolder();
        surfaceHolder.addCallback(new CameraSurfaceCallback(this));
        LocalCameraTouchListener touchListener = new LocalCameraTouchListener(this);
        localCameraView.setOnTouchListener(touchListener);
        // One listener serves the preview and its cover, so the small window answers to touch in
        // either state.
        localCameraCover.setOnTouchListener(touchListener);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bw.P2P_REJECT");
        // Broadcast by P2PListener.vChangeImageTransfer with the new state in "state".
        filter.addAction("com.bw.P2P_CHANGE_IMAGE_TRANSFER");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(receiver, filter);
        receiverRegistered = true;

        keepAliveHelper = new KeepAliveHelper(context);
        keepAliveHelper.setListener(new VideoActivityListener(this));
        keepAliveHelper.start();
    }

    /**
     * Frames go out as NV21; a camera facing the user sends them turned.
     */
    void applyCameraParameters(Camera.Parameters parameters) {
        parameters.setPreviewFormat(ImageFormat.NV21);
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(CameraHelper.cameraId, info);
        // The flag is taken from CameraHelper.cameraId, so that id must name the camera in use
        // before this runs.
        cameraDataFlag = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    void releaseCamera() {
        if (camera != null) {
            // The callback is removed first, so no frame reaches it from a camera being released.
            camera.setPreviewCallback(null);
            if (isPreviewing) {
                camera.stopPreview();
            }
            camera.release();
            // Nulled so later calls skip the block, which is why onDestroy can call this after
            // closeVideo.
            camera = null;
        }
        // Reset even when no camera was held.
        isPreviewing = false;
    }

    /**
     * The phone's picture is sent again; the camera opens with the preview surface. false when
     * the phone has no camera.
     */
    boolean openLocalCamera() {
        // With no camera the user gets a toast and false is returned.
        if (Camera.getNumberOfCameras() <= 0) {
            ToastUtils.showToast(context, R.string.camera_error);
            return false;
        }
        return true;
    }

    /**
     * The phone's picture is no longer sent.
     */
    boolean closeLocalCamera() {
        releaseCamera();
        // Always true; the return keeps the same shape as openLocalCamera.
        return true;
    }

    /**
     * Hangs up and closes the screen; only the first call does anything.
     */
    void closeVideo() {
        if (closed) {
            return;
        }
        // Set before the release and reject, so repeated calls from the button and the back key
        // reject once.
        closed = true;
        releaseCamera();
        P2PHandler.getInstance().reject();
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hungup) {
            closeVideo();
        }
    }

    @Override
    public void onBackPressed() {
        closeVideo();
    }

    @Override
    protected void onP2PViewSingleTap() {
        // A tap on the peer's picture shows or hides the hang-up button.
        hungUp.setVisibility(hungUp.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiverRegistered) {
            unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        if (keepAliveHelper != null) {
            keepAliveHelper.stop();
        }
        // Covers a screen that ends without closeVideo.
        releaseCamera();
    }

    @Override
    public int getActivityInfo_2() {
        return 72;
    }

    @Override
    protected void onExit() {
        // onExit and onGoFront clear the download notification; onGoBack calls refreshDefence
        // instead, as in PlayBackActivity.
        MyApp.instance.cancelDownloadNotification();
    }

    @Override
    protected void onGoBack() {
        MyApp.instance.refreshDefence();
    }

    @Override
    protected void onGoFront() {
        MyApp.instance.cancelDownloadNotification();
    }
}
