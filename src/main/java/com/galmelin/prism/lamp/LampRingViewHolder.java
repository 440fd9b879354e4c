/*
 * Holds one ring row's views and wires its three listeners once; bind then shows the ring's name,
 * whether the row is the selected ring, and the ring's flow direction. Taps select and send the
 * ring, long presses open the delete menu, and the edit button opens the detail screen.
 */
package com.galmelin.prism.lamp;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmelin.prism.R;
import com.galmelin.prism.utils.APPContext;

public class LampRingViewHolder extends RecyclerView.ViewHolder {
    public ImageView editButton;
    public RelativeLayout itemLayout;
    public TextView nameText;
    public LampRingView ringView;
    public ImageView orientationImage;
    final LampRingAdapter adapter;

    /**
     * Listeners are attached once per holder and read the adapter position when clicked, so a
     * recycled holder needs no new listeners.
     */
    public LampRingViewHolder(LampRingAdapter lightRingAdapter, View view) {
        super(view);
        adapter = lightRingAdapter;
        itemLayout = (RelativeLayout) view.findViewById(R.id.layoutItem);
        nameText = (TextView) view.findViewById(R.id.RingTextName);
        ringView = (LampRingView) view.findViewById(R.id.lampRingView);
        editButton = (ImageView) view.findViewById(R.id.lampRingEdit);
        orientationImage = (ImageView) view.findViewById(R.id.imageOrientation);
        itemLayout.setOnClickListener(new ItemClickListener(this));
        itemLayout.setOnLongClickListener(new ItemLongClickListener(this));
        editButton.setOnClickListener(new EditClickListener(this));
    }

    /**
     * Called from onBindViewHolder before the preview is set up; a null name leaves the text view
     * unchanged.
     */
    public void bind(LampRingBean ring) {
        if (ring.getName() != null) {
            nameText.setText(ring.getName());
        }
        // The row is shown as selected when the stored selected ring equals its adapter position.
        if (APPContext.getInstance().getSelectedLampRing() == getAdapterPosition()) {
            itemLayout.setSelected(true);
        } else {
            itemLayout.setSelected(false);
        }
        // Direction 0 leaves the orientation icon unselected and any other value selects it, so a
        // direction flipped by ItemClickListener shows once notifyDataSetChanged rebinds the row.
        if (ring.getDirection() == 0) {
            Log.d("PRISM_LampRecyclerAdapter", "lamp ring orientation false");
            orientationImage.setSelected(false);
            return;
        } else {
            Log.d("PRISM_LampRecyclerAdapter", "lamp ring orientation true");
            orientationImage.setSelected(true);
            return;
        }
    }
}
