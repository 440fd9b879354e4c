/*
 * Deletes one theme from ThemeActivity's list through a popup. It keeps the stored selected-theme
 * index pointing at the same theme, then redraws the list and closes the popup.
 */
package com.galmelin.prism;

import android.view.View;
import android.widget.PopupWindow;

import com.galmelin.prism.theme.ThemeBean;
import com.galmelin.prism.utils.APPContext;

class DeleteThemeClickListener implements View.OnClickListener {
    final ThemeActivity activity;
    private final PopupWindow window;
    /**
     * The index into themeList, not an id, fixed when the listener is built.
     */
    private final int position;

    DeleteThemeClickListener(ThemeActivity activity, int position, PopupWindow window) {
        this.activity = activity;
        this.position = position;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        // Deletes the theme at position from themeList, then redraws the whole list and closes the
        // popup.
        ThemeBean.deleteTheme(activity, position, activity.themeList);
        // The stored selection is an index, so it moves with the themes after the deleted one.
        int selected = APPContext.getInstance().getSelectedTheme();
        // Example with themes 0 to 4 and theme 3 selected: deleting 1 stores 2, deleting 3 stores
        // -1 for no selection, and deleting 4 leaves 3.
        if (selected == position) {
            APPContext.getInstance().setSelectedTheme(-1);
        } else if (selected > position) {
            APPContext.getInstance().setSelectedTheme(selected - 1);
        }
        // The adapter is told after both the list and the index change, so it redraws with the new
        // selection.
        activity.themeAdapter.notifyDataSetChanged();
        window.dismiss();
    }
}
