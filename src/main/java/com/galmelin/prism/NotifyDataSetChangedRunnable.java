package com.galmelin.prism;

/**
 * Redraws the list adapter of the activity that owns the clicked row.
 */
class NotifyDataSetChangedRunnable implements Runnable {
    final SongItemClickListener item;

    NotifyDataSetChangedRunnable(final SongItemClickListener item) {
        this.item = item;
    }

    @Override
    public void run() {
        item.adapter.activity.adapter.notifyDataSetChanged();
    }
}
