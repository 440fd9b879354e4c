package com.galmelin.prism;

import android.util.Log;

import com.galmelin.prism.colorpick.OnColorChangedListener;

/**
 * Only live changes update the adapter's selected color; the end-of-change callback takes no
 * action.
 */
class StyleColorChangeListener implements OnColorChangedListener {
    final MusicStyleDetailActivity activity;

    StyleColorChangeListener(final MusicStyleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onColorChangeEnd(int idx, int color) {

    }

    @Override
    public void onColorChanged(int idx, int color) {
        Log.d("PRISM_MusicStyleDetail", "change to color:" + color);
        activity.colorAdapter.updateSelectedColor(color);
    }
}
