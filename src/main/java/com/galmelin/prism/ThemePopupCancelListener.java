/*
 * Closes a ThemeActivity popup without any change to the themes or to the stored selection.
 */
package com.galmelin.prism;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Dismisses the popup window.
 */
class ThemePopupCancelListener implements View.OnClickListener {
    final ThemeActivity activity;
    /**
     * The popup this cancel button belongs to.
     */
    private final PopupWindow popup;

    ThemePopupCancelListener(ThemeActivity activity, PopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        // Only closes the popup; the dismiss listener then restores the window alpha.
        popup.dismiss();
    }
}
