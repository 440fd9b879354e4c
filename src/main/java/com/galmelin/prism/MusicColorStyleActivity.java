/*
 * Shows the saved music color styles in a two-column grid through MusicStyleAdapter and closes
 * when the complete text is tapped. The list comes from LampRingBean.getMusicStyleList at creation
 * and is fetched again in each onResume, so the grid shows styles changed while the screen was
 * hidden.
 */
package com.galmelin.prism;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.galmelin.prism.lamp.LampRingBean;
import com.galmelin.prism.music.MusicStyleAdapter;

public class MusicColorStyleActivity extends Activity  implements View.OnClickListener {
	
	private TextView completeText;
	private RecyclerView recyclerView;
	private GridLayoutManager layoutManager;
	private MusicStyleAdapter adapter;

	@Override
	public void onClick(View v) {
		// Only completeText is registered, so any click here ends the screen.
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_color_style);
		completeText = (TextView)this.findViewById(R.id.textComplete);
		completeText.setOnClickListener(this);
	 	recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new GridLayoutManager(this,2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MusicStyleAdapter(this,recyclerView,LampRingBean.getMusicStyleList(this));
        recyclerView.setAdapter(adapter);
	}
	@Override
    protected void onResume() {
    	super.onResume();
    	adapter.updateData(LampRingBean.getMusicStyleList(this));
    	Log.d("PRISM_MusicColorStyle", "LampActivity onResume");
	}
 }
