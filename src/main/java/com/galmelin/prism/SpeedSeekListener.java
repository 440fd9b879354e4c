/*
 * Saves the speed bar value when the user lets go. It then reapplies the selected theme's mode and
 * colors through ThemeActivity.applyThemeColors. Progress changes made during the drag are
 * ignored.
 */
package com.galmelin.prism;

import android.util.Log;
import android.widget.SeekBar;

import com.galmelin.prism.theme.ThemeBean;
import com.galmelin.prism.utils.APPContext;

class SpeedSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ThemeActivity activity;

    SpeedSeekListener(ThemeActivity activity) {
        this.activity = activity;
    }

    /**
     * Intermediate values are skipped; only the final position on release is stored.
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
        // The value is stored with setThemeSpeed.
        APPContext.getInstance().setThemeSpeed(progress);
        int position = APPContext.getInstance().getSelectedTheme();
        // getSelectedTheme() serves as the selected theme index and must lie within themeList.
        if (position >= 0 && position < activity.themeList.size()) {
            ThemeBean bean = activity.themeList.get(position);
            Log.d(ThemeActivity.TAG, "onSpeed SeekBar changed ThemeId "
                    + position + " themeBean:" + (bean == null));
            // Speed is already stored in APPContext by the time this runs, so applyThemeColors
            // runs with the new value in place.
            activity.applyThemeColors(bean.getMode(), bean.getColors(), bean.getColorCount());
        }
    }
}
