package com.galmelin.prism.lamp;

import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Deletes the position captured when the menu opened. If the list changes in between, whatever now
 * sits at that position is deleted.
 */
class DeleteClickListener implements View.OnClickListener {
    private final PopupWindow popupWindow;
    private final int position;
    final LampRingAdapter adapter;

    DeleteClickListener(LampRingAdapter lightRingAdapter, int i, PopupWindow popupwindow) {
        adapter = lightRingAdapter;
        position = i;
        popupWindow = popupwindow;
    }

    @Override
    public void onClick(View v) {
        Log.d("PRISM_LampRecyclerAdapter", "delete item:" + position);
        LampRingBean.deleteRingBean(adapter.context, position, adapter.items);
        // All rows are rebound because every later item shifts position.
        adapter.notifyDataSetChanged();
        popupWindow.dismiss();
    }
}
