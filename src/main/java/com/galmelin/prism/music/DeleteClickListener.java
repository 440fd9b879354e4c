/*
 * Deletes the style at a fixed index from the adapter's list, redraws the whole list, then closes
 * the popup, whose dismiss listener undoes the background dim.
 */
package com.galmelin.prism.music;

import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

import com.galmelin.prism.lamp.LampRingBean;

class DeleteClickListener implements View.OnClickListener {


	final MusicStyleAdapter adapter;
	private final PopupWindow popup;
	/**
	 * Fixed when the popup is built, so it refers to the position at long-click time.
	 */
	private final int styleIndex;


	DeleteClickListener(MusicStyleAdapter adapter, int styleIndex, PopupWindow popup) {
		this.adapter = adapter;
		this.styleIndex = styleIndex;
		this.popup = popup;
	}

	@Override
	public void onClick(View view) {
		Log.d("PRISM_MusicRecyclerAdapter", "delete item:" + styleIndex);
		// The database row is removed only if adapter.styles is the shared music style list and
		// the item's dbId is not -1.
		LampRingBean.deleteMusicStyle(adapter.context, styleIndex, adapter.styles);
		adapter.notifyDataSetChanged();
		popup.dismiss();
	}
}
