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
	 * adapter entry is found by the bean's db id.
	 */
	@Override
	public void onColorChanged(int id, int color) {
		Log.d("PRISM_LampDetailActivity", "change to color:" + color);

		activity.ringBean.setDirection(color);

		activity.ringAdapter.updateColor(activity.ringBean.getDbId(), color);

	}

	@Override
	public void onColorChangeEnd(int id, int color) {

	}
}
