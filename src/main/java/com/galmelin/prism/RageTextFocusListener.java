/*
 * Calls unfocusEditText on rageText and logs when the watched view loses focus; gaining focus does
 * nothing.
 */
package com.galmelin.prism;

import android.util.Log;
import android.view.View;

class RageTextFocusListener implements View.OnFocusChangeListener {
    final QuickActivity activity;

    RageTextFocusListener(QuickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            activity.unfocusEditText(activity.rageText);
            Log.d(QuickActivity.TAG, "textRage lose focus!");
        }
    }
}
