package com.galmelin.prism.color;

import android.view.View;

/**
 * Selects a color item, or opens the color picker when the selected item is clicked again.
 */
class ItemClickListener implements View.OnClickListener {
    final ColorViewHolder holder;

    ItemClickListener(ColorViewHolder colorViewHolder) {
        holder = colorViewHolder;
    }

    @Override
    public void onClick(View view) {
        // The old index is saved before the new one is written, so a second click on the selected
        // item opens the picker instead of reselecting it.
        int oldSelectedIndex=holder.adapter.selectedIndex;
        holder.adapter.selectedIndex = holder.getAdapterPosition();
        if (oldSelectedIndex==holder.adapter.selectedIndex) {
            //the selected item was clicked again: open the color picker
            holder.adapter.showColorPicker();
        }else{
            //another item was clicked: select it and apply its color
            holder.adapter.notifyDataSetChanged();
            // Reads the color at the newly selected index and sends it to all four channels.
            int intDiyColor=((ColorItem)holder.adapter.colors.get(holder.adapter.selectedIndex)).getColor();
            holder.adapter.applyColorToChannels(intDiyColor);
        }
    }
}
