/*
 * Shows the colors of a ColorSource as a RecyclerView list and tracks which row is selected. The
 * adapter keeps no colors of its own: it reads counts and values from the source on each call.
 * getItemCount, addColor and deleteSelectedColor copy the count into cachedCount, which
 * onBindViewHolder checks to reject positions past the end. Each row's click listener writes
 * selectedPosition and redraws the list. updateSelectedColor writes a new color into the source at
 * that position and retints the visible row directly, while addColor and deleteSelectedColor
 * change the source first and then redraw every row.
 */
package com.galmelin.prism.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmelin.prism.R;
import com.galmelin.prism.model.ColorSource;

public class ColorAdapter extends RecyclerView.Adapter {
    private Context context;
    private ColorSource colorSource;
    private RecyclerView recyclerView;
    private LayoutInflater inflater;
    /**
     * Last count read from the source. It stays 0 until getItemCount, addColor or
     * deleteSelectedColor runs, so any bind before then returns early.
     */
    private int cachedCount;
    /**
     * Package-visible so ColorClickListener and ColorViewHolder read and write it directly; 0
     * selects the first row.
     */
    int selectedPosition = 0;

    public ColorAdapter(Context context, RecyclerView recyclerView, ColorSource colorSource) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.inflater = LayoutInflater.from(context);
        this.colorSource = colorSource;
        this.selectedPosition = 0;
    }

    @Override
    public int getItemCount() {
        int realItemCount = colorSource.getColorCount();
        Log.d("PRISM_ColorBlockAdapter", "getItemCount:" + realItemCount);
        // A negative count from the source is reported as an empty list.
        if (realItemCount < 0) {
            realItemCount = 0;
        }
        if (cachedCount != realItemCount) {
            cachedCount = realItemCount;
        }
        return realItemCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.theme_detail_color_item, parent, false);
        ColorViewHolder colorViewHolder = new ColorViewHolder(this, view);
        Log.d("PRISM_ColorBlockAdapter", "onCreateViewHolder holder=" + colorViewHolder);
        return colorViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] colors = colorSource.getColors();
        // Skips any position the last known count does not cover, such as when the source shrank
        // before the count was read again.
        if (position >= cachedCount) {
            Log.d("PRISM_ColorBlockAdapter", "onBindviewHolder position: " + position + " error!");
            return;
        }
        Integer color = colors[position];
        Log.d("PRISM_ColorBlockAdapter", "onBindViewHolder position: " + position + " color:" + color);
        // mutate() gives this row its own drawable state, so tinting it does not recolor other
        // rows that load the same background resource.
        Drawable d = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.theme_detail_color_background).mutate());
        DrawableCompat.setTint(d, color.intValue());
        ((ColorViewHolder) holder).itemLayout.setBackground(d);
        ((ColorViewHolder) holder).updateSelection();
    }

    public void updateSelectedColor(int color) {
        // Only the upper bound is checked: with 3 colors, selectedPosition 3 leaves both the
        // source and the rows unchanged.
        if (selectedPosition >= colorSource.getColorCount()) {
            Log.d("PRISM_ColorBlockAdapter", "updateSelectedColor currentSelect " + selectedPosition + " is invalid");
            return;
        }
        colorSource.setColor(selectedPosition, color);
        // Only an on-screen row has a holder. A row that is off screen picks up the new color from
        // the source at its next bind.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(selectedPosition);
        if (holder != null) {
            Drawable d = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.theme_detail_color_background).mutate());
            DrawableCompat.setTint(d, color);
            ((ColorViewHolder) holder).itemLayout.setBackground(d);
        }
        Log.d("PRISM_ColorBlockAdapter", "update " + selectedPosition + " SelectedColor to " + Integer.toHexString(color));
    }

    public int addColor() {
        int index = colorSource.addColor();
        // 因为Adapter不知道ColorSource的内容，因此需要重新getItemCount
        cachedCount = colorSource.getColorCount();
        notifyDataSetChanged();
        return index;
    }

    public int deleteSelectedColor() {
        // The index is captured before the selection is reset to 0, so the caller learns which
        // position was removed.
        int deleteIdx = this.selectedPosition;
        colorSource.deleteColor(this.selectedPosition);
        cachedCount = colorSource.getColorCount();
        // 删除颜色后，选中默认索引为第一个颜色
        if (this.selectedPosition != 0) {
            this.selectedPosition = 0;
        }
        Log.d("PRISM_ColorBlockAdapter", "deleteIdx:" + deleteIdx);
        notifyDataSetChanged();
        return deleteIdx;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
