/*
 * Puts the activity background back to full opacity when the long-click popup closes, undoing the
 * dim applied on showing it.
 */
package com.galmelin.prism.music;

import android.app.Activity;
import android.widget.PopupWindow;

import com.galmelin.prism.utils.WindowUtils;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	
	final MusicStyleAdapter adapter;
	PopupDismissListener(MusicStyleAdapter adapter) {
	this.adapter = adapter;
	}
	@Override
	public void onDismiss() {
		WindowUtils.setBackgroundAlpha((Activity) adapter.context, 1f);
	}
}
