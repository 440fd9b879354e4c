/*
 * Closes the long-click popup without touching the style list. Dismissing it also runs the
 * adapter's dismiss listener, which restores the background.
 */
package com.galmelin.prism.music;

import android.view.View;
import android.widget.PopupWindow;

class CancelClickListener implements View.OnClickListener {


	final MusicStyleAdapter adapter;
	private final PopupWindow popup;

	CancelClickListener(MusicStyleAdapter adapter, PopupWindow popup) {
		this.adapter = adapter;
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		popup.dismiss();
	}
}
