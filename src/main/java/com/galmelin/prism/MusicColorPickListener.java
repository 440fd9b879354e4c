/*
 * Applies a colour picked for MusicActivity only when picking ends; intermediate changes are just
 * logged. The final colour is kept in monochromeColor and handed to the circle view as a
 * one-element array with type 0.
 */
package com.galmelin.prism;

import android.util.Log;

import com.galmelin.prism.colorpick.OnColorChangedListener;

class MusicColorPickListener implements OnColorChangedListener {

	final MusicActivity activity;

	MusicColorPickListener(MusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onColorChanged(int id, int color) {
		Log.d(MusicActivity.TAG, "showColorPickerDialog color changed!");

	}

	@Override
	public void onColorChangeEnd(int id, int color) {
		Log.d(MusicActivity.TAG, "showColorPickerDialog color change End!");
		activity.monochromeColor = color;
		final int[] colors = new int[1];
		colors[0] = activity.monochromeColor;

		activity.circleView.setTypeAndColors(0, colors);

	}
}
