package com.galmelin.prism;

import android.view.View;

class ThemeDetailStyleListener implements View.OnClickListener {
    final ThemeDetailActivity activity;

    ThemeDetailStyleListener(ThemeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Opens the style chooser dialog.
        activity.showStyleDialog();
    }
}
