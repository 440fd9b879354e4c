/*
 * When a popup is dismissed, sets ThemeActivity's window background alpha back to 1.0, which is
 * fully opaque.
 */
package com.galmelin.prism;

import android.widget.PopupWindow;

import com.galmelin.prism.utils.WindowUtils;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final ThemeActivity activity;

    PopupDismissListener(ThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        WindowUtils.setBackgroundAlpha(activity, 1.0F);
    }
}
