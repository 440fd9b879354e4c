package com.galmelin.prism;

import android.view.View;

/**
 * The reset button resets the adapter's colors through resetColors.
 */
class StyleResetClickListener implements View.OnClickListener {
    final MusicStyleDetailActivity activity;

    StyleResetClickListener(final MusicStyleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.colorAdapter.resetColors();
    }
}
