/*
 * Switches from MusicActivity to QuickActivity: stops the music thread first, starts
 * QuickActivity, then finishes MusicActivity so it leaves the back stack.
 */
package com.galmelin.prism;

import android.content.Intent;
import android.view.View;

class MusicToQuickListener implements View.OnClickListener {

	final MusicActivity activity;

	MusicToQuickListener(MusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		
			activity.stopMusicThread();

			Intent intent = new Intent(activity, QuickActivity.class);
			activity.startActivity(intent);
			activity.finish();

	}
}
