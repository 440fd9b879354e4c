/*
 * Removes a music group chosen from a MusicListActivity popup menu. It changes both the database
 * and the in-memory groups list.
 */
package com.galmelin.prism;

import android.view.View;
import android.widget.PopupWindow;

import com.galmelin.prism.db.MusicDbUtils;

/**
 * Deletes a whole group: its database row by id, then the list entry, then redraws and closes the
 * popup.
 */
class GroupDeleteClickListener implements View.OnClickListener {
    final MusicListActivity activity;
    private final PopupWindow popup;
    /**
     * An index into activity.groups, fixed at construction. It must still be in range when
     * clicked.
     */
    private final int groupIndex;

    GroupDeleteClickListener(final MusicListActivity activity, final int groupIndex,
                            final PopupWindow popup) {
        this.activity = activity;
        this.groupIndex = groupIndex;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        // The id is read before remove, since the removal shifts the following groups down.
        MusicDbUtils.deleteMusicGroup(activity, activity.groups.get(groupIndex).id);
        activity.groups.remove(groupIndex);
        // The adapter is told after the removal, so it redraws from the shortened groups list.
        activity.adapter.notifyDataSetChanged();
        popup.dismiss();
    }
}
