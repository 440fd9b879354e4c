/*
 * Runs however the long-press menu closes and sets the activity's background alpha back to 1.0,
 * undoing the 0.5 dimming applied when it opened.
 */
package com.galmelin.prism.lamp;

import android.app.Activity;
import android.widget.PopupWindow;

import com.galmelin.prism.utils.WindowUtils;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final LampRingAdapter adapter;

    PopupDismissListener(LampRingAdapter lightRingAdapter) {
        adapter = lightRingAdapter;
    }

    @Override
    public void onDismiss() {
        WindowUtils.setBackgroundAlpha((Activity) adapter.context, 1.0f);
    }
}
