package com.bw.jwkj.fragment;

import android.view.View;
import android.widget.SeekBar;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
	final VideoControlFrag frag;

	ProgressSeekListener(VideoControlFrag frag) {
		this.frag = frag;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Acts only when the drag ends: shows the progress bar, disables the volume bar, then passes
	 * the value to setVolume.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		frag.progressBarVolume.setVisibility(View.VISIBLE);
		frag.seekVolume.setEnabled(false);
		frag.volumeValue = progress;
		frag.setVolume(progress);
	}
}
