/*
 * Forwards the complete button of LocalMusicAllListActivity to finishWithSelection. This listener
 * checks nothing itself.
 */
package com.galmelin.prism;

import android.view.View;

class CompleteClickListener implements View.OnClickListener {

	final LocalMusicAllListActivity activity;

	CompleteClickListener(LocalMusicAllListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// Returns the ticked songs, or shows a toast when none is ticked.
		activity.finishWithSelection();

	}

}
