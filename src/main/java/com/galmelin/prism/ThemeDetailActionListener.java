package com.galmelin.prism;

import android.view.View;

class ThemeDetailActionListener implements View.OnClickListener {
    final ThemeDetailActivity activity;

    ThemeDetailActionListener(ThemeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Removes the selected color, then refreshes the preview.
        activity.colorAdapter.deleteSelectedColor();
        activity.showTheme(activity.theme);
    }
}
