package com.galmelin.prism.music;

import com.galmelin.prism.utils.Song;

import java.util.ArrayList;

/**
 * items holds the group's songs.
 */
public class MusicStyleInfo {
	public String name;// 风格名称
	public ArrayList<Song> items = new ArrayList<Song>();
	public int id;// 风格ID
}
