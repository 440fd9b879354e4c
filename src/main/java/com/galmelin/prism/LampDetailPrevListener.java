package com.galmelin.prism;

import android.view.View;

import com.galmelin.prism.lamp.LampRingBean;

class LampDetailPrevListener implements View.OnClickListener {

	final LampDetailActivity activity;
	private final LampRingBean lampItem;

	LampDetailPrevListener(LampDetailActivity activity, LampRingBean lampItem) {
		this.activity = activity;
		this.lampItem = lampItem;
	}

	@Override
	public void onClick(View v) {


        // Resets the ring to its default. The color count then comes from the item given at
        // construction, not from activity.ringBean.
        activity.ringBean.createDefaultRing();
        activity.ringAdapter.setColorCount(lampItem.getColorCount());

	}

}
