/*
 * Shows a playback stream in the base class's P2PView and closes it through handlePlayback, which
 * the close button, the back key and the receiver all call. The finished flag in handlePlayback
 * makes the reject and finish happen once. The receiver and the KeepAliveHelper both start in
 * onCreate and are undone in onDestroy.
 */
package com.bw.jwkj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.bw.jwkj.global.MyApp;
import com.bw.jwkj.utils.KeepAliveHelper;
import com.ipc.jsj.R;
import com.p2p.core.BasePlayBackActivity;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;

/**
 * Plays a recording of the device, connected by the record list. Ends when the device ends it,
 * the user closes it, presses Home or the screen goes off.
 */
public class PlayBackActivity extends BasePlayBackActivity implements View.OnClickListener {

    Context context;
    View closeButton;
    KeepAliveHelper keepAliveHelper;
    private boolean receiverRegistered = false;
    private boolean finished = false;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.bw.P2P_REJECT".equals(intent.getAction())
                    || Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                handlePlayback();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Keeps the display lit for the whole playback, since screen-off ends it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_play_back);

        pView = (P2PView) findViewById(R.id.pView);
        // pView must be set before initP2PView; the platform type is the one P2PListener stored at
        // connect-ready.
        initP2PView(P2PConnectManager.getPlatformType());
        closeButton = findViewById(R.id.hungup);
        closeButton.setOnClickListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bw.P2P_REJECT");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(receiver, filter);
        receiverRegistered = true;

        keepAliveHelper = new KeepAliveHelper(context);
        keepAliveHelper.setListener(new PlayBackActivityListener(this));
        // Started last, once the view and receiver are in place.
        keepAliveHelper.start();
    }

    /**
     * Ends the playback and closes the screen; only the first call does anything.
     */
    void handlePlayback() {
        // A P2P_REJECT arriving after the user already closed the screen does nothing here.
        if (finished) {
            return;
        }
        finished = true;
        P2PHandler.getInstance().reject();
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hungup) {
            handlePlayback();
        }
    }

    @Override
    public void onBackPressed() {
        handlePlayback();
    }

    @Override
    protected void onP2PViewSingleTap() {
        // The close button is the only control, so a tap simply toggles it.
        closeButton.setVisibility(closeButton.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws for a receiver that is not registered; the flag guards that.
        if (receiverRegistered) {
            unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        if (keepAliveHelper != null) {
            keepAliveHelper.stop();
        }
    }

    @Override
    public int getActivityInfo_2() {
        return 73;
    }

    @Override
    protected void onExit() {
        // onExit and onGoFront both clear the download notification; onGoBack calls refreshDefence
        // instead.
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
