/*
 * Deletes the selected colour in LampDetailActivity and redraws the lamp ring with the resulting
 * count.
 */
package com.galmelin.prism;

import android.view.View;

import com.galmelin.prism.lamp.LampRingBean;

class LampDetailDeleteColorListener implements View.OnClickListener {

	final LampDetailActivity activity;
	/**
	 * Kept only for its colour count; no colour is changed through it here.
	 */
	private final LampRingBean lampItem;

	LampDetailDeleteColorListener(LampDetailActivity activity, LampRingBean lampItem) {
		this.activity = activity;
		this.lampItem = lampItem;
	}

	@Override
	public void onClick(View v) {


        // Deletes the selected colour. The color count then comes from the item given at
        // construction, the same bean the colour list edits.
        activity.colorAdapter.deleteSelectedColor();
        // This must follow the delete; if read before it, the ring would keep the old count.
        activity.lampRingView.setColorCount(lampItem.getColorCount());

	}

}
