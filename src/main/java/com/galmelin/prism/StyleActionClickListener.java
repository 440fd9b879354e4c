package com.galmelin.prism;

import android.view.View;

/**
 * The add button adds a colour to the adapter.
 */
class StyleActionClickListener implements View.OnClickListener {
    final MusicStyleDetailActivity activity;

    StyleActionClickListener(final MusicStyleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.colorAdapter.addColor();
    }
}
