/*
 * Opens ThemeDetailActivity to edit the clicked theme row. The row's adapter position is stored as
 * the edited theme in APPContext, and the matching ThemeBean is put in the intent under "theme".
 */
package com.galmelin.prism;

import android.content.Intent;
import android.view.View;

import com.galmelin.prism.utils.APPContext;

class ThemeEditClickListener implements View.OnClickListener {
    final ThemeViewHolder holder;

    ThemeEditClickListener(ThemeViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        APPContext.getInstance().setEditedTheme(holder.getAdapterPosition());
        Intent intent = new Intent();
        intent.setClass(holder.adapter.context, ThemeDetailActivity.class);
        intent.putExtra("theme", holder.adapter.activity.themeList.get(holder.getAdapterPosition()));
        holder.adapter.activity.startActivity(intent);
    }
}
