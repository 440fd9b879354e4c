package com.galmelin.prism;

import android.view.View;
import android.widget.PopupWindow;

import com.galmelin.prism.theme.ThemeBean;

class ApplyThemeClickListener implements View.OnClickListener {
    final ThemeActivity activity;
    private final PopupWindow window;
    private final int position;

    ApplyThemeClickListener(ThemeActivity activity, int position, PopupWindow window) {
        this.activity = activity;
        this.position = position;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        // Deletes the theme at position from themeList, then redraws the whole list and closes the
        // popup.
        ThemeBean.deleteTheme(activity, position, activity.themeList);
        activity.themeAdapter.notifyDataSetChanged();
        window.dismiss();
    }
}
