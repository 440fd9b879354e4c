/*
 * Attached to the song popup of MusicListActivity, so closing the popup by any route undoes the
 * window dimming.
 */
package com.galmelin.prism;

import android.widget.PopupWindow;

import com.galmelin.prism.utils.WindowUtils;

/**
 * Sets the window background alpha back to 1.0, fully opaque, when the popup closes.
 */
class SongMenuDismissListener implements PopupWindow.OnDismissListener {
    /**
     * Only used to reach the window whose alpha is reset.
     */
    final MusicListActivity activity;

    SongMenuDismissListener(final MusicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        WindowUtils.setBackgroundAlpha(activity, 1.0f);
    }
}
