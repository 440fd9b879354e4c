/*
 * Calls QuickActivity.unfocusEditText on rotateText when the watched view loses focus; gaining
 * focus does nothing.
 */
package com.galmelin.prism;

import android.view.View;

class RotateTextFocusListener implements View.OnFocusChangeListener {
    final QuickActivity activity;

    RotateTextFocusListener(QuickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            activity.unfocusEditText(activity.rotateText);
        }
    }
}
