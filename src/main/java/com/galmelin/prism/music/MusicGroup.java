/*
 * Plain group record. name and id are public fields, and the song list starts empty rather than
 * null.
 */
package com.galmelin.prism.music;

import com.galmelin.prism.utils.Song;

import java.util.ArrayList;

/**
 * items holds the group's songs.
 */
public class MusicGroup {
	public String name;// 分组名称
	public ArrayList<Song> items = new ArrayList<Song>();
	public int id;// 分组ID
}
