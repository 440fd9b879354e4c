/*
 * Lists the phone's music library so the user can tick songs, then returns the ticked ones.
 * onCreate finds the views, reads the songs through SongUtils, and binds the item-click and
 * complete listeners, which are given this activity. finishWithSelection returns the ticked songs
 * under the extra "data" with RESULT_OK. With nothing ticked it shows a toast and the screen stays
 * open.
 */
package com.galmelin.prism;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galmelin.prism.utils.Song;
import com.galmelin.prism.utils.SongUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicAllListActivity extends Activity{
	
	//完成按钮
	private TextView completeText;
	
	//歌曲列表
	ListView listView;
	
	//数据
	List<Song> songs = null;
	
	LocalMusicAdapter songAdapter;
	
	/**
	 * initViews must run before bindListeners, since it is what finds listView.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lical_music_all_list);
		
		initViews();
		bindListeners();
	}
	
	private void bindListeners(){
		listView.setOnItemClickListener(new LocalMusicItemClickListener(this));
	}
	
	private void initViews(){
		//查找ViewByID
		completeText = (TextView)findViewById(R.id.textComplete);
		listView = (ListView)findViewById(R.id.listView);
		
		completeText.setOnClickListener(new CompleteClickListener(this));
		
		// The adapter is given this activity rather than a song list.
		songAdapter = new LocalMusicAdapter(this,this);
		listView.setAdapter(songAdapter);
		// songs are the phone's music library, read afresh: APPContext's list is the current play
		// list, which a group replaces once one of its songs is played.
		reloadSongs();
	}
	
	/**
	 * 重新读取手机中的音乐
	 */
	public void reloadSongs(){
		// Replacing songs discards any ticks on the previous list before the adapter is notified.
		songs = SongUtils.loadSongs(this);
		songAdapter.notifyDataSetChanged();
	}
	

	/**
	 * 音乐查询字段
	 */
	private static String[] columns = {
		MediaStore.Audio.Media.TITLE, // 標題：String
		MediaStore.Audio.Media.DURATION, // 時間長度：int
		MediaStore.Audio.Media.ARTIST, // 歌手: String
		MediaStore.Audio.Media._ID, // ID: int
		MediaStore.Audio.Media.DISPLAY_NAME, // 檔案名稱：String
		MediaStore.Audio.Media.DATA, // 檔案全名：String
		MediaStore.Audio.Media.ALBUM_ID, // 專輯圖片ID：String
		MediaStore.Audio.Media.DATE_ADDED // 加入時間：int
	};
	

	
	/**
	 * 获取所有被选择的歌曲
	 */
	private List getSelectedSongs(){
		List selectedSongs = new ArrayList();
		// A null song list yields an empty selection.
		if(songs != null){
			for(int i=0;i < songs.size();i++){
				Song song = songs.get(i);
				if(song.isSelected() == true){
					selectedSongs.add(song);
				}
			}
		}
		
		return selectedSongs;
	}
	
	public void finishWithSelection(){
		ArrayList selectedSongs = (ArrayList)getSelectedSongs();
		// An empty selection keeps the screen open so the user can pick again.
		if(selectedSongs.size() <= 0){
			//无选择音乐
			Toast.makeText(this, R.string.text_unselected_music, Toast.LENGTH_SHORT).show();
		}else{
			//构建返回参数
			Intent result = new Intent();
			result.putExtra("data", selectedSongs);
			setResult(Activity.RESULT_OK,result);
			finish();
		}
	}
}
