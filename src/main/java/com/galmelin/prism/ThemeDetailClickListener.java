/*
 * Opens ThemeDetailActivity's style dialog through showStyleDialog whenever the attached view is
 * clicked.
 */
package com.galmelin.prism;

import android.view.View;

class ThemeDetailClickListener implements View.OnClickListener {
    final ThemeDetailActivity activity;

    ThemeDetailClickListener(ThemeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showStyleDialog();
    }
}
