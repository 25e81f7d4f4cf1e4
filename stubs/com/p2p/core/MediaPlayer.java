// Stand-in for the SDK's native player. Not the real SDK: see the class comment.
package com.p2p.core;

import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Stand-in for the SDK's native player. It decodes nothing: it keeps the sizes it is given,
 * starts and stops, keeps the microphone switch, records to the file at the path it is given
 * while the P2P handler lets stream data through, and a captured frame is a plain placeholder
 * image of the video size.
 */
public class MediaPlayer {
    private static MediaPlayer instance;

    private P2PView display;
    private int width = 320, height = 240, windowWidth, pixelFormat, fps;
    private boolean playing, mute = true;
    private String avFilePath;
    private FileOutputStream recorder;
    private long recordStart;
    private int localFrames;
    /** Set by P2PHandler: a call's stream is up; setRecvAVDataEnable lets its data reach the recorder. */
    boolean streaming, recvAVData;

    public static synchronized MediaPlayer getInstance() {
        if (instance == null) {
            instance = new MediaPlayer();
        }
        return instance;
    }

    public static void nativeInit(MediaPlayer player) {
        player.playing = false;
    }

    public void setDisplay(P2PView view) throws IOException {
        if (view == null) {
            throw new IOException("no display");
        }
        display = view;
    }

    public void init(int w, int h, int windowWidth) {
        if (w > 0 && h > 0) {
            width = w;
            height = h;
        }
        this.windowWidth = windowWidth;
    }

    public void onNativeResize(int w, int h, int pixFmt) {
        if (w > 0 && h > 0) {
            width = w;
            height = h;
        }
        pixelFormat = pixFmt;
    }

    public void start(int fps) {
        this.fps = fps;
        playing = display != null;
    }

    /** Ends playing when the call ends (P2PHandler). */
    void stop() {
        playing = false;
        streaming = false;
        display = null;
        if (recorder != null) {
            stopRecoder();
        }
    }

    /** true: the microphone is off; false: the phone talks to the device. */
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void fillCameraData(byte[] data, int len, int width, int height, int flip) {
        if (streaming && data != null && len > 0) {
            localFrames++;
        }
    }

    public boolean captureFrame(String filePath) {
        if (!streaming) {
            return false;
        }
        FileOutputStream out = null;
        try {
            Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            frame.eraseColor(Color.DKGRAY);
            out = new FileOutputStream(filePath);
            boolean ok = frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            frame.recycle();
            return ok;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setAVFilePath(String path) {
        avFilePath = path;
    }

    /** 1 when the recorder file is open at the given path, 0 otherwise. */
    public int startRecoder() {
        if (!streaming || avFilePath == null || recorder != null) {
            return 0;
        }
        try {
            recorder = new FileOutputStream(avFilePath);
            recordStart = System.currentTimeMillis();
            recorder.write(("AV " + width + "x" + height + " " + fps + "fps\n").getBytes());
            return 1;
        } catch (IOException e) {
            e.printStackTrace();
            recorder = null;
            return 0;
        }
    }

    /** 1 when a recording was closed, 0 when there was none or it failed. */
    public int stopRecoder() {
        if (recorder == null) {
            return 0;
        }
        try {
            long ms = recvAVData ? System.currentTimeMillis() - recordStart : 0;
            recorder.write(("length " + ms + "ms\n").getBytes());
            recorder.close();
            return 1;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        } finally {
            recorder = null;
        }
    }
}
