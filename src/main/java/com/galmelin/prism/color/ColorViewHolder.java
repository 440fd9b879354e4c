/*
 * Holds one tile's background layout and its check image. updateSelectionState shows the check
 * only when this holder's adapter position equals the adapter's selectedIndex.
 */
package com.galmelin.prism.color;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmelin.prism.R;

/**
 * View holder for one collected color.
 */
public class ColorViewHolder extends RecyclerView.ViewHolder {
    final CollectColorAdapter adapter;
    public ImageView selectImage;
    public LinearLayout layoutItem;

    public ColorViewHolder(CollectColorAdapter adapter,View itemView) {
        super(itemView);
        this.adapter = adapter;
        layoutItem=(LinearLayout)itemView.findViewById(R.id.layoutItem);
        selectImage=(ImageView)itemView.findViewById(R.id.imageSelect);
        // Each holder gets its own listener, which reads the position at click time, so a recycled
        // holder acts on its current item.
        layoutItem.setOnClickListener(new ItemClickListener(this));
    }

    public void updateSelectionState(){
        if(adapter.selectedIndex ==getAdapterPosition() ){
            selectImage.setVisibility(View.VISIBLE);
        }else{
            selectImage.setVisibility(View.GONE);;
        }
    }
}
