/*
 * Refreshes the music list adapter when run. SongItemClickListener posts it with a delay after
 * sending its broadcasts.
 */
package com.galmelin.prism;

class NotifyDataSetChangedRunnable implements Runnable {
    final SongItemClickListener listener;

    NotifyDataSetChangedRunnable(final SongItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.adapter.activity.adapter.notifyDataSetChanged();
    }
}
