/*
 * Turns a long press on a flat row of MusicListActivity's expandable list into a group index, then
 * opens the group menu for that group.
 */
package com.galmelin.prism;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

/**
 * A long press on a list row opens the group menu for the group that row belongs to.
 */
class GroupLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
    final MusicListActivity activity;

    GroupLongClickListener(final MusicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // parent must be an ExpandableListView, or the cast fails. Flat positions count expanded
        // child rows, so they are unpacked: a child row under group 2 yields 2, as does group 2's
        // header.
        activity.showGroupLongClickMenu(ExpandableListView.getPackedPositionGroup(((ExpandableListView) parent).getExpandableListPosition(position)));
        // Returning false leaves the long press unconsumed for the list.
        return false;
    }
}
