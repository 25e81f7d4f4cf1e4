/*
 * Plays a single media file, whose path comes from the "playpath" intent extra, on a SurfaceView
 * with a bottom control bar that can be hidden. onCreate creates the player and gives it its
 * source, but the player is prepared only once the surface exists. onPrepared then starts
 * playback, sizes the seek bar in whole seconds and schedules a RecordPlayerProgressTimerTask
 * every second. Touches on the video show or hide the controls, and clicks and seek bar changes go
 * to listener objects built with this activity. onDestroy cancels the timer, releases the player
 * and puts the music volume back to savedVolume.
 */
package com.bw.jwkj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;

import java.io.IOException;
import java.util.Timer;

public class RecordPlayerActivity extends Activity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback, View.OnTouchListener {

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    MediaPlayer mediaPlayer;
    private AudioManager audioManager = null;
    private Display display;
    private Timer timer;

    private int videoWidth;
    private int videoHeight;
    private String playPath;

    RelativeLayout controlBottom;
    TextView nowTimeText;
    SeekBar seekBar;
    private TextView totalTimeText;
    private ImageView previousButton;
    private ImageView nextButton;
    private ImageView pauseButton;
    private ImageView voiceButton;
    /**
     * Music stream volume, read when the views are built; toggleVoice restores it on unmute and
     * onDestroy writes it back on exit.
     */
    private int savedVolume;
    private int maxVolume;
    private boolean muted = false;

    private boolean controlsVisible = false;
    /**
     * Media length rounded up to whole seconds in onPrepared; it is both the seek bar maximum and
     * the progress set on completion.
     */
    private int durationSeconds;
    /**
     * Set when playback reaches the end, so that the next play press first resets the seek bar to
     * 0.
     */
    boolean completed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_playback);
        initViews();
        initPlayer();
        bindListeners();
    }

    private void initViews() {
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        display = getWindowManager().getDefaultDisplay();

        nowTimeText = (TextView) findViewById(R.id.nowTime);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        totalTimeText = (TextView) findViewById(R.id.totalTime);
        previousButton = (ImageView) findViewById(R.id.previous);
        pauseButton = (ImageView) findViewById(R.id.pause);
        nextButton = (ImageView) findViewById(R.id.next);
        voiceButton = (ImageView) findViewById(R.id.close_voice);
        controlBottom = (RelativeLayout) findViewById(R.id.control_bottom);
        controlBottom.setVisibility(View.GONE);

        if (audioManager == null) {
            // The service is fetched only if it is not already set; the current and maximum
            // volumes are read before any mute can lower them.
            audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        }
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

    }

    private void initPlayer() {

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        Intent intent = getIntent();
        // This is null if the intent has no "playpath" extra; setDataSource failures are printed
        // and not rethrown, so onCreate still completes.
        playPath = intent.getStringExtra("playpath");

        try {
            mediaPlayer.setDataSource(playPath);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void bindListeners() {
        previousButton.setOnClickListener(clickListener);
        voiceButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        pauseButton.setOnClickListener(clickListener);
        surfaceView.setOnTouchListener(this);
        seekBar.setOnSeekBarChangeListener(seekListener);
    }

    final void releaseResources() {
    }

    final void resetPlayback() {
    }

    /**
     * If the player is playing, this pauses it; otherwise it starts it. After a completion,
     * MediaPlayer.start plays again from the beginning, so the seek bar is reset to match.
     */
    final void togglePlayPause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            pauseButton.setImageResource(R.drawable.playing_start);
        } else {
            if (completed) {
                seekBar.setProgress(0);
                completed = false;

            }
            mediaPlayer.start();
            pauseButton.setImageResource(R.drawable.playing_pause);
        }
    }

    /**
     * Mute sets the music stream to 0 instead of pausing. Unmute restores savedVolume, raised to 1
     * if it was 0, so unmuting from a silent start still gives sound.
     */
    final void toggleVoice() {
        if (muted) {
            muted = false;
            voiceButton.setImageResource(R.drawable.btn_playback_voice);
            if (savedVolume == 0) {
                savedVolume = 1;
            }
            if (audioManager != null) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            }
        } else {
            muted = true;
            voiceButton.setImageResource(R.drawable.btn_playback_voice_s);
            if (audioManager != null) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            }
        }
    }

    /**
     * Turns seconds into h:mm:ss with an unpadded hour. For 3725, hour = 1, minute = 62 - 60 = 2
     * and second = 3725 - 3600 - 120 = 5, giving "1:02:05".
     */
    public String formatTime(int time) {
        int hour = time / 3600;
        int minute = (time / 60) - hour * 60;
        int second = time - hour * 3600 - minute * 60;
        return hour + ":" + (minute < 10 ? "0" + minute : minute) + ":"
                + (second < 10 ? "0" + second : second);
    }

    @Override
    protected void onDestroy() {
        // The timer exists only after onPrepared, so it may still be null here; it is cancelled
        // before the player is released.
        if (timer != null) {
            timer.cancel();
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }

        super.onDestroy();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Pins the bar at its maximum and marks completion; togglePlayPause resets the bar on the
        // next play press.
        completed = true;
        seekBar.setProgress(durationSeconds);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Every code falls to default and returns false, which makes MediaPlayer go on to call
        // onCompletion.
        switch (what) {
            default:
                return false;
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            default:
                return false;
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // Runs after the prepareAsync call in surfaceCreated. Milliseconds are rounded up to whole
        // seconds: a duration of 61500 ms gives 61 + 1 = 62, shown as "0:01:02". The position is
        // clamped so it never exceeds the total.
        player.start();
        int positionSeconds = player.getCurrentPosition() / 1000;
        if (player.getCurrentPosition() % 1000 > 0) {
            positionSeconds++;
        }
        int duration = player.getDuration();
        int totalSeconds = duration / 1000;
        if (duration % 1000 > 0) {
            totalSeconds++;
        }
        durationSeconds = totalSeconds;
        if (positionSeconds > totalSeconds) {
            positionSeconds = totalSeconds;
        }
        seekBar.setMax(totalSeconds);
        seekBar.setProgress(positionSeconds);
        nowTimeText.setText(formatTime(positionSeconds));
        totalTimeText.setText(formatTime(totalSeconds));
        // Each prepare creates a new Timer; the task, given this activity and the player, runs at
        // once and then every 1000 ms.
        timer = new Timer();
        RecordPlayerProgressTimerTask task = new RecordPlayerProgressTimerTask(this, player);
        timer.schedule(task, 0, 1000);

    }

    /**
     * Flips controlsVisible. Showing sets the bar VISIBLE before the 300 ms slide-in starts;
     * hiding starts a 300 ms slide-out and sets the bar GONE.
     */
    public void toggleControls() {
        if (controlsVisible) {
            controlsVisible = false;
            Animation slideOut = AnimationUtils.loadAnimation(this,
                    R.anim.slide_out_top);
            slideOut.setDuration(300L);
            controlBottom.startAnimation(slideOut);
            controlBottom.setVisibility(View.GONE);
        } else {
            controlsVisible = true;
            controlBottom.setVisibility(View.VISIBLE);
            Animation slideIn = AnimationUtils.loadAnimation(this,
                    R.anim.slide_in_bottom);
            slideIn.setDuration(300L);
            controlBottom.startAnimation(slideIn);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // A zero dimension would make the ratio below divide by zero, so such reports are logged
        // and ignored.
        if (width == 0 || height == 0) {
            Log.e("RecordPlayerActivity", "invalid video width or height");
            return;
        }
        Log.d("RecordPlayerActivity", "onVideoSizeChanged width or height");
        this.videoWidth = width;
        this.videoHeight = height;
        // A video wider than it is tall requests landscape, otherwise portrait; the request is
        // made only when it differs from the current one.
        if (mediaPlayer.getVideoWidth() > mediaPlayer.getVideoHeight()) {
            if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

        } else {
            if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        // Margins come from the display size read now. For 1920x1080 video on a 2340x1080 screen,
        // margin = (2340 - 1080*1920/1080) / 2 = (2340 - 1920) / 2 = 210 px on each side.
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        if (width > height) {
            int margin = (screenWidth - (screenHeight * width / height)) / 2;
            Log.d("RecordPlayerActivity", "margin:" + margin);
            LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            params.setMargins(margin, 0, margin, 0);
            surfaceView.setLayoutParams(params);
        } else {
            // Tall videos get top and bottom margins instead: for 720x1280 on a 1080x2400 screen,
            // margin = (2400 - 1080*1280/720) / 2 = (2400 - 1920) / 2 = 240.
            int margin = (screenHeight - (screenWidth * height / width)) / 2;
            Log.d("RecordPlayerActivity", "margin:" + margin);
            LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            params.setMargins(0, margin, 0, margin);
            surfaceView.setLayoutParams(params);
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Preparation waits for the surface so that video frames have a target; if prepareAsync
        // throws, the error is only printed and playback does not start.
        mediaPlayer.setDisplay(holder);
        try {
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed.
        toggleControls();
        return false;
    }

    private long lastBackPressTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // The first back press shows a toast and records the time, and a second press within 2000
        // ms finishes. Presses at 0 and 1500 ms exit, while presses at 0 and 2500 ms only toast
        // again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.showToast(this, R.string.Press_again_exit);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
            }
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    /**
     * Both listeners are created with this activity during field initialization, before onCreate,
     * and are attached in bindListeners.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new RecordPlayerSeekBarListener(
            this);

    private View.OnClickListener clickListener = new RecordPlayerClickListener(
            this);
}
