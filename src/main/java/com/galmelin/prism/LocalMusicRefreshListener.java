/*
 * Clicking reloads LocalMusicAllListActivity's song list by delegating to reloadSongs.
 */
package com.galmelin.prism;

import android.view.View;

class LocalMusicRefreshListener  implements View.OnClickListener{

	final LocalMusicAllListActivity activity;
	
	LocalMusicRefreshListener(LocalMusicAllListActivity activity){
		    this.activity=activity;
		}
	
	
	@Override
	public void onClick(View v) {
		
		activity.reloadSongs();
		
	}

}
