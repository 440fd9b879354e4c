/*
 * Holds the views of one group header row so GroupListAdapter.getGroupView can reuse it; the
 * adapter sets the fields after creating it.
 */
package com.galmelin.prism;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GroupViewHolder {
    public TextView     nameText;
    public ImageView    arrowIcon;
    public LinearLayout addLayout;
    public TextView     addText;

    final GroupListAdapter adapter;

    public GroupViewHolder(GroupListAdapter adapter) {
        this.adapter = adapter;
    }
}
