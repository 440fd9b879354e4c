/*
 * Closes the given popup window when clicked and makes no other change.
 */
package com.galmelin.prism;

import android.view.View;
import android.widget.PopupWindow;

class PopupCloseClickListener implements View.OnClickListener {
    final MusicListActivity activity;
    private final PopupWindow popup;

    PopupCloseClickListener(final MusicListActivity activity, final PopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
