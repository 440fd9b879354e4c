/*
 * Adds a colour to the theme in ThemeDetailActivity through its adapter, then passes the
 * activity's theme field to showTheme.
 */
package com.galmelin.prism;

import android.view.View;

class ThemeDetailAddColorListener implements View.OnClickListener {
    final ThemeDetailActivity activity;

    ThemeDetailAddColorListener(ThemeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Adds a color and then redraws the theme preview.
        activity.colorAdapter.addColor();
        activity.showTheme(activity.theme);
    }
}
