package com.galmelin.prism;

import android.util.Log;

import com.galmelin.prism.colorpick.OnColorChangedListener;

class LampDetailColorListener implements OnColorChangedListener {

	final LampDetailActivity activity;

	LampDetailColorListener(LampDetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * Each intermediate color is applied as it changes, and onColorChangeEnd does nothing. The
	 * selected colour slot is updated in the list and in the preview.
	 */
	@Override
	public void onColorChanged(int id, int color) {
		Log.d("PRISM_LampDetailActivity", "change to color:" + color);

		activity.colorAdapter.updateSelectedColor(color);

		activity.lampRingView.setColorAt(activity.colorAdapter.getSelectedPosition(), color);

	}

	@Override
	public void onColorChangeEnd(int id, int color) {

	}
}
