/*
 * Opens DeviceActivity on top of MusicActivity without finishing it or halting music, so going
 * back returns to the music screen.
 */
package com.galmelin.prism;

import android.content.Intent;
import android.view.View;

class MusicToDeviceListener implements View.OnClickListener{

	  final MusicActivity activity;
	
	  MusicToDeviceListener(MusicActivity activity){
		    this.activity=activity;
		}
	  
	@Override
	public void onClick(View v) {

			Intent intent = new Intent(activity, DeviceActivity.class);
			activity.startActivity(intent);
	
		
	}

}
