/*
 * Shows music groups and their songs in an expandable list loaded from the music database, and
 * lets the user add groups, add local songs to a group, and delete groups or songs from bottom
 * popup menus. onCreate sets the layout before initViews looks up views, builds the adapter, loads
 * the groups and registers a receiver for three music broadcast actions, which onDestroy
 * unregisters. Songs picked in the local music screen come back through onActivityResult under
 * request code 1, and request code 2 reloads every group. Popup, dialog and list actions go to
 * separate listener classes that each receive this activity.
 */
package com.galmelin.prism;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmelin.prism.db.MusicDbUtils;
import com.galmelin.prism.music.MusicGroup;
import com.galmelin.prism.utils.APPContext;
import com.galmelin.prism.utils.Song;
import com.galmelin.prism.utils.WindowUtils;

import java.util.ArrayList;

public class MusicListActivity extends Activity {
	private Toolbar toolbar;
	private TextView addGroupText;
	private ExpandableListView expandableList;
	GroupListAdapter adapter;
	ArrayList<MusicGroup> groups = new ArrayList<MusicGroup>();
	Handler handler = new Handler();
	BroadcastReceiver receiver = new MusicListBroadcastReceiver(this);
	APPContext appContext;

	/**
	 * Opens a bottom popup for a long-pressed group with delete and cancel entries. The window
	 * behind is dimmed to half alpha before the popup shows. The delete listener gets the group
	 * index and the popup, so it can act on that group and close the menu.
	 */
	final void showGroupLongClickMenu(int groupIndex) {
		Log.d("PRISM_MusicListActivity", "showGroupLongClick!");
		View view = View.inflate(this, R.layout.view_pop_music_group_long_click, null);
		TextView delText = (TextView)view.findViewById(R.id.textDelete);
		TextView cancelText = (TextView)view.findViewById(R.id.textCancel);
		// The popup is full width and as tall as its content. true makes it focusable, so it takes
		// key input while shown.
		PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// An empty ColorDrawable background is set so that touching outside or pressing back can
		// dismiss the popup on older platform versions, which need a background for this.
		popup.setBackgroundDrawable(new ColorDrawable());
		WindowUtils.setBackgroundAlpha(this, 0.5F);
		popup.setAnimationStyle(R.style.PopupWindowAnimation);
		popup.setOnDismissListener(new GroupMenuDismissListener(this));
		// Anchored at the bottom, the same as the song menu.
		popup.showAtLocation(this.expandableList, Gravity.BOTTOM, 0, 0);
		// Click listeners are attached after the popup is shown; this works because clicks can
		// only arrive once it is on screen.
		cancelText.setOnClickListener(new PopupCloseClickListener(this, popup));
		delText.setOnClickListener(new GroupDeleteClickListener(this, groupIndex, popup));
	}

	/**
	 * groupIndex and songIndex are passed unchanged to the remove listener to identify the
	 * long-pressed item.
	 */
	final void showSongLongClickMenu(final int groupIndex, final int songIndex) {
		View view = View.inflate(this, R.layout.view_pop_music_long_click, null);
		TextView delText = (TextView)view.findViewById(R.id.textDelete);
		TextView cancelText = (TextView)view.findViewById(R.id.textCancel);
		PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable());
		WindowUtils.setBackgroundAlpha(this, 0.5F);
		popup.setAnimationStyle(R.style.PopupWindowAnimation);
		// The song menu has its own dismiss listener, and its cancel entry uses
		// PopupCancelClickListener, unlike the group menu.
		popup.setOnDismissListener(new SongMenuDismissListener(this));
		popup.showAtLocation(expandableList, Gravity.BOTTOM, 0, 0);
		cancelText.setOnClickListener(new PopupCancelClickListener(this, popup));
		delText.setOnClickListener(new SongRemoveClickListener(this, groupIndex, songIndex, popup));
	}

	private void initViews() {
		toolbar = (Toolbar)findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.app_icon_back);
		toolbar.setNavigationOnClickListener(new FinishClickListener(this));
		addGroupText = (TextView)findViewById(R.id.textAddGroup);
		addGroupText.setOnClickListener(new ShowAddGroupClickListener(this));
		// The adapter is built before the groups field is replaced by the database list. The list
		// view receives the adapter only after loading.
		adapter = new GroupListAdapter(this, this);
		//加载数据库中存储的音乐数据
		this.groups = MusicDbUtils.loadMusicGroups(this);
		this.expandableList = (ExpandableListView) findViewById(R.id.expandableListView);
		this.expandableList.setAdapter(adapter);
		this.expandableList.setGroupIndicator(null);
		//长按音乐
		this.expandableList.setOnItemLongClickListener(new GroupLongClickListener(this));
		// Receives the now-song, playing and pause actions. The matching unregisterReceiver is in
		// onDestroy, so initViews must run once per activity instance.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.music.nowSong");
		intentFilter.addAction("com.music.playing");
		intentFilter.addAction("com.music.pause");
		registerReceiver(receiver, intentFilter);
	}

	/**
	 * Request code 1 sends the picked songs back to onActivityResult, which merges them into the
	 * selected group.
	 */
	public void openLocalMusicPicker() {
		Intent intent = new Intent();
		intent.setClass(this, LocalMusicAllListActivity.class);
		startActivityForResult(intent, 1);
	}

	/**
	 * The OK listener gets the name field and the dialog, and the cancel listener gets only the
	 * dialog.
	 */
	public void showAddGroupDialog() {
		View view = View.inflate(this, R.layout.view_dialog_add_music_group, null);
		EditText editText = (EditText)view.findViewById(R.id.editName);
		TextView cancelText = (TextView)view.findViewById(R.id.textCancel);
		TextView okText = (TextView)view.findViewById(R.id.textOk);
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCircle);
		builder.setView(view);
		AlertDialog dialog = builder.show();
		cancelText.setOnClickListener(new DialogDismissClickListener(this, dialog));
		okText.setOnClickListener(new AddGroupClickListener(this, editText, dialog));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled. Code 2 reloads all groups from the database, and
		// code 1 merges the returned songs.
		if(resultCode == RESULT_OK) {
			if(requestCode == 2) {
				groups = MusicDbUtils.loadMusicGroups(this);
				adapter.notifyDataSetChanged();
			}
			if(data != null && requestCode == 1) {
				// A raw list of Song objects stored under the key "data". It may be null, which
				// the loop guard below allows.
				ArrayList extra = (ArrayList)data.getSerializableExtra("data");
				int groupIndex = MusicDbUtils.getSelectedGroupIndex();
				// The target group index comes from MusicDbUtils, not from this screen. An index
				// at or past the list size only logs the size.
				if(groupIndex < groups.size()){
					// The database write receives the whole returned list before the in-memory
					// duplicate check below runs.
					MusicDbUtils.addSongs(this, groups.get(groupIndex).id, extra);
					ArrayList items = groups.get(groupIndex).items;
					int size = items.size();//当前分组
					//添加新音乐到分组
					for(int j = 0; extra != null && j < extra.size(); j++){
						int k = 0;
						// Linear search by file path. The size is taken before the loop, so only
						// songs that were present before this result are compared. Example: items
						// has paths a and b, and extra has b and c. b matches at k=1 and is
						// skipped, while c runs k up to 2 and is appended.
						for(; k < size && !((Song)extra.get(j)).getPath().equals(((Song)items.get(k)).getPath()); k++);
						if(k >= size){
							items.add((Song)extra.get(j));
						}
					}
				} else {
					Log.d("PRISM_MusicListActivity", "mArrayList.size=" + groups.size());
				}
				// Refreshes the list in both branches, including when the index was out of range.
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_list);
		appContext = APPContext.getInstance();
		initViews();
		Log.d("PRISM_MusicListActivity", "onCreate");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in initViews.
		unregisterReceiver(this.receiver);
		Log.d("PRISM_MusicListActivity", "onDestroy");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws on every return to this screen, so changes made in other screens show.
		adapter.notifyDataSetChanged();
		Log.d("PRISM_MusicListActivity", "onResume");
	}
}
