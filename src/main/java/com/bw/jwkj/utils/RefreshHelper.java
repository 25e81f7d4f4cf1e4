/*
 * Plays the app's sounds through two MediaPlayers held by one lazily created instance: ringPlayer
 * loops an alarm or call ring, and voicePlayer plays one raw resource. start, alert and
 * startCallRing pick a bell from AppSettings and BellStore and pass it to ring, which builds,
 * prepares and starts the looping player. The public methods are synchronized on the instance, so
 * a stop cannot run while a player is being built. stopRefresh only stops the players, while stop,
 * stopAlert and clearRefresh release them and set the fields to null.
 */
package com.bw.jwkj.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.bw.jwkj.db.AppSettings;
import com.bw.jwkj.db.BellStore;
import com.bw.jwkj.global.MyApp;

import java.io.File;
import java.util.HashMap;

/**
 * Sounds of the app: the looping alarm / door-bell ring (start / stop), the alarm's or incoming call's
 * ring and vibration (alert / stopAlert), one-shot voice prompts
 * from res/raw (playVoice) and the new-message sound (notifyNewMessage). stopRefresh stops
 * whatever is sounding; clearRefresh also releases the players.
 */
public class RefreshHelper {
	private static RefreshHelper instance;
	private Context context;
	private android.media.MediaPlayer ringPlayer;
	private android.media.MediaPlayer voicePlayer;

	private RefreshHelper(Context context) {
		this.context = context;
	}

	public static synchronized RefreshHelper getInstance() {
		if (instance == null) {
			instance = new RefreshHelper(MyApp.instance);
		}
		return instance;
	}

	/**
	 * Loops the ring chosen for alarms (a system ring or one on the SD card, as AppSettings keeps
	 * it; else the phone's alarm sound, else its ringtone) until stop().
	 */
	public synchronized void start() {
		AppSettings settings = AppSettings.getInstance();
		ring(settings.getABellType(context) == 0
				? BellStore.getInstance().getSystemBell(context, settings.getASystemBell(context))
				: BellStore.getInstance().getSdBell(context, settings.getASdBell(context)));
	}

	/**
	 * Rings and vibrates for an incoming call (call true) or an alarm, as the call or alarm
	 * settings of System settings say, until stopAlert().
	 */
	public synchronized void alert(boolean call) {
		AppSettings settings = AppSettings.getInstance();
		// A mute state of 1 is the only value that lets the ring sound; vibration is decided
		// separately below, so an alert can vibrate without sound.
		if ((call ? settings.getCMuteState(context) : settings.getAMuteState(context)) == 1) {
			if (call) {
				startCallRing();
			} else {
				start();
			}
		}
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if ((call ? settings.getCVibrateState(context) : settings.getAVibrateState(context)) == 1
				&& vibrator != null) {
			// Pattern {0, 500, 500} with repeat index 0 means no delay, 500 ms on and 500 ms off,
			// then back to the start, so it pulses once a second until cancel.
			vibrator.vibrate(new long[]{0, 500, 500}, 0);
		}
	}

	public synchronized void stopAlert() {
		stop();
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.cancel();
		}
	}

	/**
	 * Loops the ring chosen for incoming calls, as start() does for alarms, until stop().
	 */
	private void startCallRing() {
		AppSettings settings = AppSettings.getInstance();
		ring(settings.getCBellType(context) == 0
				? BellStore.getInstance().getSystemBell(context, settings.getCSystemBell(context))
				: BellStore.getInstance().getSdBell(context, settings.getCSdBell(context)));
	}

	private void ring(HashMap<String, String> bell) {
		// A ring that is already playing is kept, so an alarm or call that arrives during it does
		// not switch the sound.
		if (ringPlayer != null && ringPlayer.isPlaying()) {
			return;
		}
		// Releases a player that stopRefresh or a failed start left stopped, before a new one is
		// built.
		stop();
		// A bell map with a path plays that file; otherwise the phone's alarm sound plays, and
		// failing that its ringtone; with neither, nothing plays.
		Uri uri = (bell != null && bell.get("path") != null) ? Uri.fromFile(new File(bell.get("path")))
				: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		if (uri == null) {
			uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		}
		if (uri == null) {
			return;
		}
		try {
			ringPlayer = new android.media.MediaPlayer();
			ringPlayer.setDataSource(context, uri);
			// The stream type is set before prepare, and the phone's ring volume then controls the
			// sound.
			ringPlayer.setAudioStreamType(AudioManager.STREAM_RING);
			ringPlayer.setLooping(true);
			ringPlayer.prepare();
			ringPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the half-built player is released, which leaves ringPlayer null.
			releaseRing();
		}
	}

	public synchronized void stop() {
		releaseRing();
	}

	/**
	 * Plays a sound from res/raw once; a voice still playing is cut off.
	 */
	public synchronized void playVoice(int rawRes) {
		releaseVoice();
		try {
			// create prepares the player itself and returns null when the resource cannot be
			// played, in which case nothing starts.
			voicePlayer = android.media.MediaPlayer.create(context, rawRes);
			if (voicePlayer != null) {
				voicePlayer.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
			releaseVoice();
		}
	}

	/**
	 * Stops the ring and the voice prompt.
	 */
	public synchronized void stopRefresh() {
		if (ringPlayer != null) {
			try {
				ringPlayer.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (voicePlayer != null) {
			try {
				voicePlayer.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Releases the players so the next sound starts afresh.
	 */
	public synchronized void clearRefresh() {
		releaseRing();
		releaseVoice();
	}

	/**
	 * Plays the phone's notification sound once.
	 */
	public void notifyNewMessage() {
		Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		if (uri == null) {
			return;
		}
		// The Ringtone is not kept, so stopRefresh and clearRefresh cannot cut it off.
		Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
		if (ringtone != null) {
			ringtone.play();
		}
	}

	private void releaseRing() {
		if (ringPlayer != null) {
			try {
				// stop can throw in some player states; the exception is caught so that release
				// still runs.
				ringPlayer.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			ringPlayer.release();
			ringPlayer = null;
		}
	}

	private void releaseVoice() {
		if (voicePlayer != null) {
			try {
				voicePlayer.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			voicePlayer.release();
			voicePlayer = null;
		}
	}
}
