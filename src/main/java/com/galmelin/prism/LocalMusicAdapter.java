/*
 * Lists LocalMusicAllListActivity's songs by reading the activity's songs list directly, so the
 * activity must call notifyDataSetChanged after changing it. Each row shows "title — artist" and a
 * check image whose selected state follows the song's flag.
 */
package com.galmelin.prism;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmelin.prism.utils.Song;

class LocalMusicAdapter extends BaseAdapter {

	final LocalMusicAllListActivity activity;
	private Context context;

	LocalMusicAdapter(LocalMusicAllListActivity activity, Context context) {
		this.activity=activity;
		this.context = context;
	}

	public Song getMusicItem(int position) {
		return activity.songs.get(position);
	}

	@Override
	public int getCount() {
		// A null song list counts as empty.
		return activity.songs == null ? 0 : activity.songs.size();
	}

	@Override
	public Object getItem(int position) {
		return getMusicItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LocalMusicViewHolder viewHolder;
		// A freshly inflated row looks its views up once and caches them in its tag; recycled rows
		// reuse the cached holder.
		if (convertView == null) {
			viewHolder = new LocalMusicViewHolder(this);

			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_list_item_local_music, parent, false);

			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.textName);
			viewHolder.selectedImage = (ImageView) convertView
					.findViewById(R.id.imageSelected);

			convertView.setTag(viewHolder);
		}

		else {
			viewHolder = (LocalMusicViewHolder) convertView.getTag();
		}

		Song target = activity.songs.get(position);

		viewHolder.nameText.setText(target.getTitle() + " — "
				+ target.getArtist());
		
	
		
		viewHolder.selectedImage.setSelected(target.isSelected());

		return convertView;
	}

}
