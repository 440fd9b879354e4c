/*
 * Holds one color row's background layout and check-mark image and routes the row's tap to a
 * ColorClickListener. It shows or hides the check mark by comparing its own adapter position with
 * the adapter's selectedPosition.
 */
package com.galmelin.prism.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmelin.prism.R;

public class ColorViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout itemLayout;
    public ImageView selectImage;
    final ColorAdapter colorAdapter;

    public ColorViewHolder(ColorAdapter colorAdapter, View itemView) {
        super(itemView);
        this.colorAdapter = colorAdapter;
        this.itemLayout = (LinearLayout) itemView.findViewById(R.id.layoutItem);
        this.selectImage = (ImageView) itemView.findViewById(R.id.imageSelect);
        itemLayout.setOnClickListener(new ColorClickListener(this));
    }

    public void updateSelection() {
        if (colorAdapter.selectedPosition == getAdapterPosition()) {
            selectImage.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE also removes the mark's space from the unselected row's
            // layout.
            selectImage.setVisibility(View.GONE);
        }
    }
}
