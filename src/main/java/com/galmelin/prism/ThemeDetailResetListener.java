package com.galmelin.prism;

import android.view.View;

class ThemeDetailResetListener implements View.OnClickListener {
    final ThemeDetailActivity activity;

    ThemeDetailResetListener(ThemeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Adds a color and then redraws the theme preview.
        activity.colorAdapter.addColor();
        activity.showTheme(activity.theme);
    }
}
