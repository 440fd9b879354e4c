package com.galmelin.prism;

import android.view.View;

/**
 * The action button applies the colors currently held by the adapter.
 */
class StyleActionClickListener implements View.OnClickListener {
    final MusicStyleDetailActivity activity;

    StyleActionClickListener(final MusicStyleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.colorAdapter.applyColors();
    }
}
