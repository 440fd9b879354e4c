/*
 * Selects a theme row on click. The adapter position becomes APPContext's selected theme, and the
 * bean's mode, colors and color count are applied through ThemeActivity.applyThemeColors.
 */
package com.galmelin.prism;

import android.util.Log;
import android.view.View;

import com.galmelin.prism.theme.ThemeBean;
import com.galmelin.prism.utils.APPContext;

class ThemeItemClickListener implements View.OnClickListener {
    final ThemeViewHolder holder;

    ThemeItemClickListener(ThemeViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Log.d(ThemeActivity.TAG, "getAdapterPosition:" + holder.getAdapterPosition()
                + "mThemeList size:" + (holder.adapter.activity.themeList == null ? 0
                : holder.adapter.activity.themeList.size()));
        int position = holder.getAdapterPosition();
        APPContext.getInstance().setSelectedTheme(position);
        ThemeBean bean = holder.adapter.activity.themeList.get(holder.getAdapterPosition());
        Log.d(ThemeActivity.TAG, "getAdapterPosition themeBean:" + (bean == null));
        holder.adapter.activity.applyThemeColors(bean.getMode(), bean.getColors(), bean.getColorCount());
        // The whole list is refreshed, so every row rebinds. bindTheme then moves the selected
        // state: the new row is highlighted and the old row is cleared.
        holder.adapter.notifyDataSetChanged();
    }
}
