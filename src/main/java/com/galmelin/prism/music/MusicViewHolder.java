/*
 * Holds one row of the music style list and wires its touch handling: a tap selects the row, a
 * long press opens the adapter's popup, and the edit icon opens the detail screen. Each listener
 * keeps this holder so it can reach the adapter and read the row's position at event time. bind
 * fills in the name and marks the row selected from APPContext.
 */
package com.galmelin.prism.music;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmelin.prism.R;
import com.galmelin.prism.lamp.LampRingBean;
import com.galmelin.prism.lamp.LampRingView;
import com.galmelin.prism.utils.APPContext;

public class MusicViewHolder extends RecyclerView.ViewHolder {
	final MusicStyleAdapter adapter;

	public RelativeLayout itemLayout;
	public TextView nameText;
	public LampRingView lampRingView;
	public ImageView editButton;

	public MusicViewHolder(MusicStyleAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;
		itemLayout = (RelativeLayout) itemView.findViewById(R.id.layoutItem);
		nameText = (TextView) itemView.findViewById(R.id.RingTextName);
		
		lampRingView = (LampRingView) itemView.findViewById(R.id.lampRingView);
		
		editButton = (ImageView) itemView.findViewById(R.id.lampRingEdit);
		itemLayout.setOnClickListener(new MusicItemClickListener(this));
		itemLayout.setOnLongClickListener(new MusicItemLongClickListener(this));
		editButton.setOnClickListener(new EditClickListener(this));
	}

	/**
	 * A null name clears nameText, so a recycled row never keeps the text from its previous
	 * binding.
	 */
	public void bind(LampRingBean lampRingBean) {
		if (lampRingBean.getName() != null) {
			nameText.setText(lampRingBean.getName());
		} else {
			nameText.setText(null);
		}
		
		// The row counts as selected when getSelectedMusicStyle() equals its adapter position.
		int selected = APPContext.getInstance().getSelectedMusicStyle();
		// getAdapterPosition returns -1 when the holder has no adapter position; the row is then
		// selected only if the stored selection is also -1.
		int position = this.getAdapterPosition();
		if (selected == position) {
			Log.d("PRISM_MusicRecyclerAdapter", "set position:" + selected + " to selected!");
			itemLayout.setSelected(true);
		} else {
			itemLayout.setSelected(false);
		}
	}

}
