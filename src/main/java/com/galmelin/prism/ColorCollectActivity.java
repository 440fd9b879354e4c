/*
 * Shows the stored collected colors in a four-column grid, with add and delete actions. The
 * adapter is built once at creation from ColorItem.getColors. The add and delete listeners are
 * given this activity and can reach colorAdapter and activityContext, which are package-visible.
 */
package com.galmelin.prism;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galmelin.prism.color.CollectColorAdapter;
import com.galmelin.prism.color.ColorItem;

public class ColorCollectActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_collection);
        // Set before initViews so it is in place before any listener can fire.
        this.activityContext = this;
        this.initViews();
    }

    private void initViews() {
        this.colorRecycler = (RecyclerView) this.findViewById(R.id.recyclerColor);

        this.layoutManager = new GridLayoutManager(this, 4);
        this.colorRecycler.setLayoutManager(this.layoutManager);

        // The color list is read once here, so the grid shows whatever the adapter is later given
        // and not a fresh read.
        this.colorAdapter = new CollectColorAdapter(this, this.colorRecycler, ColorItem.getColors(this));
        this.colorRecycler.setAdapter(this.colorAdapter);
        this.addText = (TextView) this.findViewById(R.id.textAdd);
        this.addText.setOnClickListener(new CollectSaveClickListener(this));
        this.deleteText = (TextView) this.findViewById(R.id.textDelete);
        this.deleteText.setOnClickListener(new CollectDeleteClickListener(this));
    }

    private TextView addText;
    private TextView deleteText;
    CollectColorAdapter colorAdapter;
    Context activityContext;
    private GridLayoutManager layoutManager;
    private RecyclerView colorRecycler;
}
