package com.galmelin.prism;

import android.util.Log;
import android.widget.SeekBar;

import com.galmelin.prism.utils.APPContext;

class MusicFreqSeekListener implements SeekBar.OnSeekBarChangeListener {

	final MusicActivity activity;

	MusicFreqSeekListener(MusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		  // The released value is stored as the frequency width and also passed on as the view's
		  // sensitivity.
		  int progress = seekBar.getProgress();
		  
		 APPContext.getInstance().setMusicFreqWidth(progress);

			activity.circleView.setSensitivity(progress);
			Log.d(MusicActivity.TAG, "update music freq:"+seekBar.getProgress());

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}
}
