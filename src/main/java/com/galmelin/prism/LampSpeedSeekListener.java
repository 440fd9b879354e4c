package com.galmelin.prism;

import android.util.Log;
import android.widget.SeekBar;

import com.galmelin.prism.utils.APPContext;

class LampSpeedSeekListener implements SeekBar.OnSeekBarChangeListener {

	final LampActivity activity;

	LampSpeedSeekListener(LampActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Acts only on release, not on every progress step. It stores the speed, then resends the
	 * selected lamp ring.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		APPContext.getInstance().setSpeed(progress);

		int selectedRing = APPContext.getInstance().getSelectedLampRing();
		activity.lampAdapter.sendAllLampRings(activity, selectedRing);
		Log.d("PRISM_LampActivity", "change speed to " + progress);

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

}
