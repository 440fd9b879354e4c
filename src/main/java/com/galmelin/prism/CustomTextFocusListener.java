/*
 * Calls QuickActivity.unfocusEditText on customText when the watched view loses focus; gaining
 * focus does nothing.
 */
package com.galmelin.prism;

import android.view.View;

class CustomTextFocusListener implements View.OnFocusChangeListener {
    final QuickActivity activity;

    CustomTextFocusListener(QuickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            activity.unfocusEditText(activity.customText);
        }
    }
}
