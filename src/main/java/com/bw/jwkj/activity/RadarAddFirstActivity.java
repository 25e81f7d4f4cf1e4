/*
 * Shows the first radar add page and schedules RadarAddFirstVoiceRunnable on handler one second
 * after creation. The next and cancel buttons get listeners that receive this activity. onDestroy
 * removes the pending runnable, so it cannot run once the screen is gone.
 */
package com.bw.jwkj.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;

import com.ipc.jsj.R;

import java.util.Locale;

/**
 * First page of the radar (smart-link) add: tells the user to get the device ready and, after a
 * short delay, plays the spoken prompt. Next goes on to RadarAddActivity.
 */
public class RadarAddFirstActivity extends BaseActivity {
    Context context;
    String country;
    /**
     * Created with the activity on the main thread, so posted runnables run on the UI thread.
     */
    Handler handler = new Handler();
    Runnable voiceRunnable;
    Button nextButton;
    Button cancelButton;

    public void initViews() {
        nextButton = (Button) findViewById(R.id.next);
        cancelButton = (Button) findViewById(R.id.cancel);
        nextButton.setOnClickListener(new RadarAddFirstNextClickListener(this));
        cancelButton.setOnClickListener(new RadarAddFirstCancelClickListener(this));
    }

    @Override
    public int getActivityInfo_2() {
        return 63;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radar_add_first);
        context = this;
        country = Locale.getDefault().getCountry();
        initViews();
        voiceRunnable = new RadarAddFirstVoiceRunnable(this);
        // The delay is in milliseconds; if the activity is destroyed within it, onDestroy cancels
        // the post.
        handler.postDelayed(voiceRunnable, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(voiceRunnable);
    }
}
