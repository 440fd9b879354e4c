/*
 * Removes the adapter's selected colour from the theme in ThemeDetailActivity, then passes the
 * activity's theme field to showTheme.
 */
package com.galmelin.prism;

import android.view.View;

class ThemeDetailDeleteColorListener implements View.OnClickListener {
    final ThemeDetailActivity activity;

    ThemeDetailDeleteColorListener(ThemeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Removes the selected color, then refreshes the preview.
        activity.colorAdapter.deleteSelectedColor();
        activity.showTheme(activity.theme);
    }
}
