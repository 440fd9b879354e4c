/*
 * Feeds color picker changes into ThemeDetailActivity. Each change updates the selected color in
 * colorAdapter and then redraws activity.theme through showTheme. The end-of-change callback does
 * nothing.
 */
package com.galmelin.prism;

import android.util.Log;

import com.galmelin.prism.colorpick.OnColorChangedListener;

class ThemeColorChangeListener implements OnColorChangedListener {
    final ThemeDetailActivity activity;

    ThemeColorChangeListener(ThemeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onColorChanged(int id, int color) {
        Log.d("PRISM_ThemeDetailActivity", "change to color:" + color);
        activity.colorAdapter.updateSelectedColor(color);
        activity.showTheme(activity.theme);
    }

    @Override
    public void onColorChangeEnd(int id, int color) {
    }
}
