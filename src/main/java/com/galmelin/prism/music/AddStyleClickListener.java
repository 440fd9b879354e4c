/*
 * Handles taps on the style list's add tile. The edited-style value is stored as -1 before
 * startActivity, so it is already set when the detail screen is launched from the adapter's
 * context.
 */
package com.galmelin.prism.music;

import android.content.Intent;
import android.view.View;

import com.galmelin.prism.MusicStyleDetailActivity;
import com.galmelin.prism.utils.APPContext;

/**
 * Sets frequency to -1 in APPContext, then opens MusicStyleDetailActivity with no extras.
 */
class AddStyleClickListener implements View.OnClickListener {

	final MusicStyleAdapter adapter;
	AddStyleClickListener(MusicStyleAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	public void onClick(View v) {
		APPContext.getInstance().setEditedMusicStyle(-1);
		Intent intent = new Intent(adapter.context, MusicStyleDetailActivity.class);
		adapter.context.startActivity(intent);
	}
}
