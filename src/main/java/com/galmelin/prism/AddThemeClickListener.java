/*
 * Handles a click on the add-theme row by clearing the edited-theme index to -1 and opening
 * ThemeDetailActivity.
 */
package com.galmelin.prism;

import android.content.Intent;
import android.view.View;

import com.galmelin.prism.utils.APPContext;

class AddThemeClickListener implements View.OnClickListener {
    final AddThemeViewHolder holder;

    AddThemeClickListener(AddThemeViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The index is cleared here, whereas ThemeEditClickListener stores the row's position.
        APPContext.getInstance().setEditedTheme(-1);
        Intent intent = new Intent();
        intent.setClass(holder.adapter.context, ThemeDetailActivity.class);
        holder.adapter.activity.startActivity(intent);
    }
}
