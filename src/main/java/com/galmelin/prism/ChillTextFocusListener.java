/*
 * Calls QuickActivity.unfocusEditText on chillText when the watched view loses focus; gaining
 * focus does nothing.
 */
package com.galmelin.prism;

import android.view.View;

class ChillTextFocusListener implements View.OnFocusChangeListener {
    final QuickActivity activity;

    ChillTextFocusListener(QuickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            activity.unfocusEditText(activity.chillText);
        }
    }
}
