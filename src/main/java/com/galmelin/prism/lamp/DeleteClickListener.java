/*
 * Handles the Delete entry of the long-press menu for one ring position: it removes that ring
 * through LampRingBean, shifts the stored selected index to match, redraws the list and closes the
 * menu.
 */
package com.galmelin.prism.lamp;

import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

import com.galmelin.prism.utils.APPContext;

class DeleteClickListener implements View.OnClickListener {
    private final PopupWindow popupWindow;
    private final int position;
    final LampRingAdapter adapter;

    DeleteClickListener(LampRingAdapter lightRingAdapter, int position, PopupWindow popupwindow) {
        adapter = lightRingAdapter;
        this.position = position;
        popupWindow = popupwindow;
    }

    @Override
    public void onClick(View v) {
        Log.d("PRISM_LampRecyclerAdapter", "delete item:" + position);
        LampRingBean.deleteRingBean(adapter.context, position, adapter.items);
        // The stored selection is an index, so it moves with the rings after the deleted one.
        int selected = APPContext.getInstance().getSelectedLampRing();
        // Example: with ring 5 selected, deleting ring 2 stores 4, deleting ring 5 stores -1, and
        // deleting ring 7 leaves 5.
        if (selected == position) {
            APPContext.getInstance().setSelectedLampRing(-1);
        } else if (selected > position) {
            APPContext.getInstance().setSelectedLampRing(selected - 1);
        }
        adapter.notifyDataSetChanged();
        popupWindow.dismiss();
    }
}
