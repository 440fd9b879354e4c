/*
 * Saves the brightness bar value when the user lets go. It then reapplies the selected theme's
 * mode and colors through ThemeActivity.applyThemeColors. Only onStopTrackingTouch acts.
 */
package com.galmelin.prism;

import android.util.Log;
import android.widget.SeekBar;

import com.galmelin.prism.theme.ThemeBean;
import com.galmelin.prism.utils.APPContext;

class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ThemeActivity activity;

    BrightnessSeekListener(ThemeActivity activity) {
        this.activity = activity;
    }

    /**
     * Changes made while dragging are ignored; the value is read only on release.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        // The value is stored with setThemeBrightness.
        APPContext.getInstance().setThemeBrightness(progress);
        int position = APPContext.getInstance().getSelectedTheme();
        // getSelectedTheme() is used as the index of the selected theme, and only an in-range index
        // is applied.
        if (position >= 0 && position < activity.themeList.size()) {
            ThemeBean bean = activity.themeList.get(position);
            Log.d(ThemeActivity.TAG, "onBrightness SeekBar changed ThemeId "
                    + position + " themeBean:" + (bean == null));
            // Brightness is already stored in APPContext by the time this runs, so
            // applyThemeColors runs with the new value in place.
            activity.applyThemeColors(bean.getMode(), bean.getColors(), bean.getColorCount());
        }
    }
}
