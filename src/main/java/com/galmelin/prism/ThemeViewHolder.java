/*
 * Binds one theme row: the name, up to five tinted dots for the theme's colors, and a selected
 * state that follows APPContext's selected theme. The constructor finds the row's views and
 * attaches the edit, click and long-click listeners, which reach ThemeActivity through adapter.
 * bindTheme sets the dot count from ThemeResources.getSpanCount for the mode, and repeats colors
 * when the theme has fewer colors than dots.
 */
package com.galmelin.prism;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmelin.prism.theme.ThemeBean;
import com.galmelin.prism.theme.ThemeResources;
import com.galmelin.prism.utils.APPContext;

class ThemeViewHolder extends RecyclerView.ViewHolder {
    final ThemeListAdapter adapter;
    private LinearLayout layoutItem;
    private TextView textName;
    private ImageView imageEdit;
    private ImageView colorView0;
    private ImageView colorView1;
    private ImageView colorView2;
    private ImageView colorView3;
    private ImageView colorView4;

    ThemeViewHolder(ThemeListAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        layoutItem = (LinearLayout) view.findViewById(R.id.layoutItem);
        textName = (TextView) view.findViewById(R.id.textName);
        imageEdit = (ImageView) view.findViewById(R.id.imageEdit);
        colorView0 = (ImageView) view.findViewById(R.id.image0);
        colorView1 = (ImageView) view.findViewById(R.id.image1);
        colorView2 = (ImageView) view.findViewById(R.id.image2);
        colorView3 = (ImageView) view.findViewById(R.id.image3);
        colorView4 = (ImageView) view.findViewById(R.id.image4);
        imageEdit.setOnClickListener(new ThemeEditClickListener(this));
        layoutItem.setOnClickListener(new ThemeItemClickListener(this));
        layoutItem.setOnLongClickListener(new ThemeItemLongClickListener(this));
    }

    void bindTheme(ThemeBean bean) {
        int[] colorList = bean.getColors();
        int length = bean.getColorCount();
        // A bean with no colors returns before any view is set, so a recycled row keeps its
        // previous name, dots and selection.
        if (colorList == null || length <= 0) {
            Log.d(ThemeActivity.TAG, "ThemeBean colors :" + colorList + " length:" + length);
            return;
        }

        // The dot count depends on the mode, not the color count. Dots 0 and 1 are tinted for
        // every bound theme; dots 2 to 4 appear only once spanCount reaches 3, 4 or 5.
        int spanCount = ThemeResources.getSpanCount(bean.getMode());
        textName.setText(bean.getName());
        adapter.activity.setTintedImage(colorView0, ThemeResources.getCycleDrawable(bean.getMode()), colorList[0]);
        // Indexes wrap with % length. With 2 colors and a span of 4, the dots get colors 0, 1, 0,
        // 1.
        adapter.activity.setTintedImage(colorView1, ThemeResources.getCycleDrawable(bean.getMode()), colorList[1 % length]);
        if (spanCount >= 3) {
            colorView2.setVisibility(View.VISIBLE);
            adapter.activity.setTintedImage(colorView2, ThemeResources.getCycleDrawable(bean.getMode()), colorList[2 % length]);
        } else {
            colorView2.setVisibility(View.GONE);
        }

        if (spanCount >= 4) {
            colorView3.setVisibility(View.VISIBLE);
            adapter.activity.setTintedImage(colorView3, ThemeResources.getCycleDrawable(bean.getMode()), colorList[3 % length]);
        } else {
            colorView3.setVisibility(View.GONE);
        }

        if (spanCount >= 5) {
            colorView4.setVisibility(View.VISIBLE);
            adapter.activity.setTintedImage(colorView4, ThemeResources.getCycleDrawable(bean.getMode()), colorList[4 % length]);
        } else {
            colorView4.setVisibility(View.GONE);
        }

        // A row is highlighted when its adapter position equals getSelectedTheme(), the stored
        // selected theme index.
        if (APPContext.getInstance().getSelectedTheme() == getAdapterPosition()) {
            layoutItem.setSelected(true);
        } else {
            layoutItem.setSelected(false);
        }
    }
}
