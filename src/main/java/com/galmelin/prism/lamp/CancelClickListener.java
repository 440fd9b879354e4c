/*
 * Closes the long-press menu without changing anything; dismissing still triggers the adapter's
 * dismiss listener, which restores the window's background alpha.
 */
package com.galmelin.prism.lamp;

import android.view.View;
import android.widget.PopupWindow;

class CancelClickListener implements View.OnClickListener {
    private final PopupWindow popupWindow;
    final LampRingAdapter adapter;

    CancelClickListener(LampRingAdapter lightRingAdapter, PopupWindow popupwindow) {
        adapter = lightRingAdapter;
        popupWindow = popupwindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
    }
}
