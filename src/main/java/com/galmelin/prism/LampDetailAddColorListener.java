/*
 * Adds a colour through LampDetailActivity's adapter, then sets the lamp ring view's colour count
 * from the bean given at construction.
 */
package com.galmelin.prism;

import android.view.View;

import com.galmelin.prism.lamp.LampRingBean;

class LampDetailAddColorListener implements View.OnClickListener {

	final LampDetailActivity activity;
	private final LampRingBean lampItem;

	LampDetailAddColorListener(LampDetailActivity activity, LampRingBean lampItem) {
		this.activity = activity;
		this.lampItem = lampItem;
	}

	@Override
	public void onClick(View v) {

		// Like the delete listener, but adds a colour instead.
		activity.colorAdapter.addColor();
		// Called after addColor, so the count is read once the adapter has changed it.
		activity.lampRingView.setColorCount(lampItem.getColorCount());
	}

}
