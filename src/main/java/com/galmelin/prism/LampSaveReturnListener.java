/*
 * Save-and-back for LampActivity: the selected lamp ring is stored before finish closes the
 * activity.
 */
package com.galmelin.prism;

import android.util.Log;
import android.view.View;

class LampSaveReturnListener implements View.OnClickListener {
	final LampActivity activity;

	LampSaveReturnListener(LampActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Log.d("PRISM_LampActivity", "TextSaveReturn clicked!");

		activity.saveSelectedLampRing();

		activity.finish();

	}
}
