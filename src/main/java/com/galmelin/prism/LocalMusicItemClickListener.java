/*
 * Tapping a song flips its selected flag in the activity's shared list and redraws, so the row's
 * check image updates.
 */
package com.galmelin.prism;

import android.view.View;
import android.widget.AdapterView;

import com.galmelin.prism.utils.Song;

class LocalMusicItemClickListener implements AdapterView.OnItemClickListener{

	final LocalMusicAllListActivity activity;
	
  LocalMusicItemClickListener(LocalMusicAllListActivity activity){
		    this.activity=activity;
		}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos,
			long id) {
		
		
		Song target=activity.songs.get(pos);
		
		// A null entry is skipped, but the list is still redrawn.
		if(target!=null)
			target.setSelected(!target.isSelected());
		
		activity.songAdapter.notifyDataSetChanged();
		
		
		
	}
	

}
