/*
 * Holds the add-theme row that ThemeListAdapter creates for view type 0. It wires layoutItem to an
 * AddThemeClickListener, which reaches back through adapter.
 */
package com.galmelin.prism;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

class AddThemeViewHolder extends RecyclerView.ViewHolder {
    final ThemeListAdapter adapter;
    private LinearLayout layoutItem;

    AddThemeViewHolder(ThemeListAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        layoutItem = (LinearLayout) view.findViewById(R.id.layoutItem);
        layoutItem.setOnClickListener(new AddThemeClickListener(this));
    }
}
