/*
 * Shows a list of LampRingBean styles in a RecyclerView, choosing the layout by each bean's
 * itemType. Type 0 is the add tile, which opens the detail screen. Every other type is a style
 * tile whose LampRingView is configured from the bean on each bind. Long-click handling goes
 * through showLongClickPopup, whose delete and cancel listeners act on this adapter's list and
 * close the popup. Closing the popup restores the background dimmed on show. Deletes reach the
 * database only when the list passed in is the shared music style list.
 */
package com.galmelin.prism.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmelin.prism.R;
import com.galmelin.prism.lamp.LampRingBean;
import com.galmelin.prism.lamp.LampRingView;
import com.galmelin.prism.utils.WindowUtils;

import java.util.ArrayList;
import java.util.List;

public class MusicStyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private LayoutInflater inflater;
	private RecyclerView recyclerView;
	Context context;
	/**
	 * The caller's list object itself, not a copy. DeleteClickListener removes items from it
	 * directly.
	 */
	List styles = new ArrayList();

	public MusicStyleAdapter(Context context, RecyclerView recyclerView,
			List dataList) {
		this.context = context;
		this.recyclerView = recyclerView;
		this.inflater = LayoutInflater.from(context);
		this.styles = dataList;
	}

	/**
	 * Swaps the list reference and refreshes every row.
	 */
	public void updateData(List dataList) {
		this.styles = dataList;
		Log.d("PRISM_MusicRecyclerAdapter", "updateDataView data size:"
				+ this.styles.size());
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		return ((LampRingBean) this.styles.get(position)).getItemType();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		RecyclerView.ViewHolder holder = null;
		// Only 0 selects the add layout. Every other value gets a style tile.
		if (viewType == 0) {
			View view = this.inflater.inflate(
					R.layout.view_recycler_item_lamp_ring_add, viewGroup, false);
			holder = new AddStyleViewHolder(this, view);
		} else {
			View view = this.inflater.inflate(
					R.layout.view_recycler_item_lamp_ring, viewGroup, false);
			holder = new MusicViewHolder(this, view);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof AddStyleViewHolder) {
			final AddStyleViewHolder addHolder = (AddStyleViewHolder) holder;
			// A new listener is attached on every bind.
			addHolder.addImage.setOnClickListener(new AddStyleClickListener(this));
		} else if (holder instanceof MusicViewHolder) {
			final LampRingBean bean = (LampRingBean) this.styles.get(position);
			final MusicViewHolder styleHolder = (MusicViewHolder) holder;
			styleHolder.bind(bean);
			final LampRingView ringView = styleHolder.lampRingView;
			ringView.setType(bean.getType());
			// The full eight-slot array goes along with the count, so the view must use only the
			// first count entries.
			ringView.setColors(bean.getColorArray(), bean.getColorCount());
			ringView.setJumpCount(bean.getJumpCount());
			ringView.setDirection(bean.getDirection());
			ringView.refresh();
		}
	}

	@Override
	public int getItemCount() {
		Log.d("PRISM_MusicRecyclerAdapter", "getItemCount return:"
				+ this.styles.size());
		return this.styles.size();
	}

	/**
	 * 广播风格改变
	 * @param styleIndex
	 */
	void broadcastSelectedStyle(int styleIndex) {
		Intent intent = new Intent("com.galmelin.music.style_change");
		intent.putExtra("styleId", styleIndex);
		this.context.sendBroadcast(intent);
	}
	
	@Override
	public long getItemId(int position) {
		// Ids equal positions, so an item's id changes when an earlier item is deleted.
		return position;
	}
	
	/**
	 * Shows a full-width, focusable popup at the bottom of the RecyclerView and dims the activity
	 * to half opacity. The dismiss listener undoes the dim.
	 */
	void showLongClickPopup(int index) {
		View contentView = View.inflate(context, R.layout.view_pop_style_long_click, null);
		final TextView deleteText = (TextView) contentView.findViewById(R.id.textDelete);
		TextView cancelText = (TextView) contentView.findViewById(R.id.textCancel);

		PopupWindow window = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable());
		window.setAnimationStyle(R.style.PopupWindowAnimation);
		window.showAtLocation(recyclerView, Gravity.BOTTOM, 0, 0);
		// The context must be an Activity, or this cast throws.
		WindowUtils.setBackgroundAlpha((Activity) context, 0.5f);
		window.setOnDismissListener(new PopupDismissListener(this));
		cancelText.setOnClickListener(new CancelClickListener(this, window));
		deleteText.setOnClickListener(new DeleteClickListener(this, index, window));
	}
}
