package com.galmelin.prism;

import android.util.Log;
import android.view.View;

/**
 * Listener for save and return button in ThemeActivity.
 */
class SaveReturnClickListener implements View.OnClickListener {
    final ThemeActivity activity;

    SaveReturnClickListener(ThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Log.d(ThemeActivity.TAG, "TextSaveReturn clicked!");
        // The theme is saved before the screen closes.
        activity.saveSelectedTheme();
        activity.finish();
    }
}
