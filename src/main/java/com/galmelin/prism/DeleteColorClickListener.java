/*
 * Forwards a click to the MusicStyleDetailActivity colour adapter. Which colour goes is decided by
 * the adapter's own selection.
 */
package com.galmelin.prism;

import android.view.View;

/**
 * The delete button removes the adapter's selected colour.
 */
class DeleteColorClickListener implements View.OnClickListener {
    final MusicStyleDetailActivity activity;

    DeleteColorClickListener(final MusicStyleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.colorAdapter.deleteSelectedColor();
    }
}
