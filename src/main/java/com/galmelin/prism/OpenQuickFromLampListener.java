/*
 * Replaces LampActivity with QuickActivity; unlike the save button, nothing is saved before
 * finish.
 */
package com.galmelin.prism;

import android.content.Intent;
import android.view.View;

class OpenQuickFromLampListener implements View.OnClickListener {

	final LampActivity activity;

	OpenQuickFromLampListener(LampActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent(activity, QuickActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

}
