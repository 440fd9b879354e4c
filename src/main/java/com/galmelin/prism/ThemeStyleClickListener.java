/*
 * Applies a theme style picked from a dialog list: it stores the position as the activity's
 * styleId, refreshes the adapter so the highlight moves, closes the dialog, sets the theme mode,
 * redraws the theme and reapplies the primary theme color.
 */
package com.galmelin.prism;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class ThemeStyleClickListener implements AdapterView.OnItemClickListener
{
    private final ThemeStyleAdapter adapter;
    private final AlertDialog dialog;

    ThemeStyleClickListener(ThemeDetailActivity activity, ThemeStyleAdapter adapter, AlertDialog dialog)
    {
        this.activity = activity;
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        activity.styleId = position;
        adapter.notifyDataSetChanged();
        dialog.dismiss();
        activity.theme.setMode(activity.styleId);
        activity.showTheme(activity.theme);
        activity.applyStyle(activity.getResources().getColor(R.color.theme_color_primary));
    }

    final ThemeDetailActivity activity;
}
