package com.galmelin.prism.music;

import java.util.ArrayList;

/**
 * items is a raw list, so its element type is not checked.
 */
public class MusicStyleInfo {
	public String name;// 风格名称
	public ArrayList items = new ArrayList();
	public int id;// 风格ID
}
