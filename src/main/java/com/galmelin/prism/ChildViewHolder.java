/*
 * Holds the views of one song row so GroupListAdapter.getChildView can reuse an inflated row; the
 * adapter fills the fields after construction.
 */
package com.galmelin.prism;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ChildViewHolder {
    public LinearLayout itemLayout;
    public TextView     titleText;
    public ImageView    playStatusIcon;
    public ImageView    moreIcon;
    final GroupListAdapter adapter;

    public ChildViewHolder(GroupListAdapter adapter) {
        this.adapter = adapter;
    }
}
