/*
 * Forwards a click to the colorAdapter field of the given MusicStyleDetailActivity, read at click
 * time rather than when the listener is built.
 */
package com.galmelin.prism;

import android.view.View;

/**
 * The add button adds a colour to the adapter.
 */
class AddColorClickListener implements View.OnClickListener {
    final MusicStyleDetailActivity activity;

    AddColorClickListener(final MusicStyleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.colorAdapter.addColor();
    }
}
