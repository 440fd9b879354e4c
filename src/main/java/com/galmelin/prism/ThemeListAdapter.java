/*
 * Shows ThemeActivity.themeList in a RecyclerView with two row kinds. Entries with a negative id
 * become the add-theme row (type 0), and all others become theme rows (type 1). onCreateViewHolder
 * inflates a separate layout for each type.
 */
package com.galmelin.prism;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmelin.prism.theme.ThemeBean;

class ThemeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final ThemeActivity activity;
    Context context;

    ThemeListAdapter(ThemeActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return activity.themeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        ThemeBean bean = activity.themeList.get(position);
        // An id of 0 counts as a theme; only ids below 0, such as -1, produce the add row.
        return bean.getId() >= 0 ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_recycler_item_theme_add, parent, false);
            return new AddThemeViewHolder(this, view);
        }

        View view = LayoutInflater.from(context).inflate(R.layout.view_list_item_theme, parent, false);
        return new ThemeViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Add rows are skipped because AddThemeViewHolder has nothing to bind. Only type-1 holders
        // reach the ThemeViewHolder cast below.
        if (getItemViewType(position) == 0) {
            return;
        }
        ((ThemeViewHolder) holder).bindTheme(activity.themeList.get(position));
    }
}
