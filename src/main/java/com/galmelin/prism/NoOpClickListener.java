/*
 * Set on a view, it makes the view clickable, but every click does nothing.
 */
package com.galmelin.prism;

import android.view.View;

/**
 * Click listener that does nothing.
 */
class NoOpClickListener implements View.OnClickListener {
    final QuickActivity activity;

    NoOpClickListener(QuickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
