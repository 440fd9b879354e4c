package com.galmelin.prism;

import android.view.View;

import com.galmelin.prism.lamp.LampRingBean;

class LampDetailNextListener implements View.OnClickListener {

	final LampDetailActivity activity;
	private final LampRingBean lampItem;

	LampDetailNextListener(LampDetailActivity activity, LampRingBean lampItem) {
		this.activity = activity;
		this.lampItem = lampItem;
	}

	@Override
	public void onClick(View v) {

		// Like the previous-button listener, but resets to the default style instead.
		activity.ringBean.createDefaultStyle();
		activity.ringAdapter.setColorCount(lampItem.getColorCount());
	}

}
