/*
 * Shows the collected colors as tinted tiles and keeps one selected index, which holders and click
 * listeners read and write directly. Clicking another tile selects it and sends its color to four
 * channels. Clicking the selected tile again opens a picker dialog, and the color at the end of a
 * drag is written back through setSelectedColor. Adds and removals go through ColorItem, which
 * writes to the database only when given its own cached list, and then rebind the whole list.
 */
package com.galmelin.prism.color;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmelin.prism.ColorActivity;
import com.galmelin.prism.R;
import com.galmelin.prism.colorpick.MultiColorPickerView;
import com.galmelin.prism.utils.APPContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the list of collected colors.
 */
public class CollectColorAdapter extends RecyclerView.Adapter {
    /**
     * Read by ColorViewHolder to show the check image and written by ItemClickListener; the
     * constructor sets it to 0, so the first item starts selected.
     */
    int selectedIndex=-1;
    /**
     * Holds ColorItem objects and starts as the caller's list; addRandomColor replaces it with
     * ColorItem's cache, after which updates and removals also reach the database.
     */
    List colors; //List<ColorItem>
    Context context;
    private LayoutInflater inflater;

    /**
     * Kept so setSelectedColor can repaint the visible holder of the selected position without a
     * full rebind.
     */
    private RecyclerView recyclerView;

    public CollectColorAdapter(Context context, RecyclerView recyclerView, List colors) {
        this.colors = new ArrayList<ColorItem>();
        this.context = context;
        this.recyclerView=recyclerView;
        inflater = LayoutInflater.from(context);
        this.colors = colors;
        selectedIndex=0;
        Log.d("PRISM_CollectColorAdapter","CollectColorAdapter");
    }

    /**
     * Sends the color to all four channels.
     */
    final void applyColorToChannels(int intDiyColor) {
        // Mode, tone and speed are read once and sent unchanged with the color to channels 0 to 3,
        // and channelColors records the color for each channel.
        int tone= APPContext.getInstance().getTone();
        int speedLevel= APPContext.getInstance().getSpeedLevel();
        int colorMode= APPContext.getInstance().getColorMode();
        for (int i = 0; i < 4; i++) {
            ColorActivity.sendColorCommand(i,colorMode,tone,speedLevel,intDiyColor);
            ColorActivity.channelColors[i]=intDiyColor;
        }
    }

    /**
     * Uses a single picker (mode 0). The listener recolors whatever item is selected when the drag
     * ends.
     */
    final void showColorPicker() {
        final MultiColorPickerView pickerView = new MultiColorPickerView(context);
        pickerView.setupPickers(0);
        pickerView.setColorChangedListener(new ColorPickAdapterListener(this));
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.AlertColorPickDialog);

        builder.setView(pickerView.getView());
        builder.show();
    }




    @Override
    public int getItemCount() {
        // A null list gives zero items.
        return (colors==null) ? 0 : colors.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.collection_color_item, parent, false);
        ColorViewHolder holder = new ColorViewHolder(this,itemView);
        Log.d("PRISM_CollectColorAdapter","onCreateViewHolder holder="+holder);
        return holder;
    }

    /**
     * Adds a random preset color and refreshes the list.
     */
    public void addRandomColor(Context context) {
        // The returned list is ColorItem's cache, which holds at most 32 colors; when it is full
        // nothing is added, but the list is still rebound.
        colors= ColorItem.addRandomColor( context);
        notifyDataSetChanged();
    }

    /**
     * Changes the color of the selected item and updates its view directly.
     */
    public void setSelectedColor(Context context, int color){
        if (colors!=null && selectedIndex>=0 && selectedIndex<colors.size()){
            ColorItem.updateColor(context, selectedIndex,color,colors);
            // This returns null when the item is off screen; then only the data changes, and the
            // tile takes the new color at its next bind.
            ColorViewHolder holder=(ColorViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedIndex);
            if (holder!=null){
                // The drawable is mutated before tinting, so the tint stays on this tile and is
                // not shared with other drawables loaded from the same resource.
                Drawable drawableNew= DrawableCompat.wrap(ContextCompat.getDrawable(this.context,R.drawable.theme_detail_color_background).mutate());
                DrawableCompat.setTint(drawableNew, color);
                holder.layoutItem.setBackground(drawableNew);
            }
            Log.d("PRISM_CollectColorAdapter","update "+selectedIndex+" SelectedColor to "+Integer.toHexString(color));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each bind tints a fresh background with the item's color, then refreshes the check mark
        // from selectedIndex.
        if (position>=0&& position<=colors.size()){
            ColorItem colorItem=(ColorItem)colors.get(position);
            int intDiyColor=colorItem.getColor();
            Drawable drawableNew= DrawableCompat.wrap(ContextCompat.getDrawable(context,R.drawable.theme_detail_color_background).mutate());
            DrawableCompat.setTint(drawableNew, intDiyColor);
            ((ColorViewHolder)holder).layoutItem.setBackground(drawableNew);
            ((ColorViewHolder)holder).updateSelectionState();
        }
    }

    /**
     * Removes the selected color and selects the first item again.
     */
    public void removeSelectedColor(Context context){
        // A null list or an index out of range is ignored. After a removal the selection returns
        // to 0, and every item is rebound because the later positions shift down.
        if (colors!=null && selectedIndex>=0 && selectedIndex<colors.size()){
            ColorItem.removeColor( context, selectedIndex,colors);
            if (selectedIndex!=0) {
                selectedIndex=0;
            }
            notifyDataSetChanged();
        }
    }
}
