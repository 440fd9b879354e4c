/*
 * Holds one light-ring pattern and keeps two app-wide lists of such patterns, one for lamp rings
 * and one for music styles. Each pattern has up to eight colors in a fixed array, plus animation
 * settings and a database row id. Each list is built lazily on first access. Its index 0 is an add
 * placeholder with itemType 0, followed by the rows loaded from its database helper. The update,
 * add and delete helpers change the in-memory list and then mirror the change through
 * LampRingDbUtils or MusicStyleDBUtils, so both stay in step.
 */
package com.galmelin.prism.lamp;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.galmelin.prism.db.LampRingDbUtils;
import com.galmelin.prism.db.MusicStyleDBUtils;
import com.galmelin.prism.model.ColorSource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class LampRingBean extends ColorSource implements Parcelable {
	/**
	 * Shared by every caller in the process and null until first read. Index 0 is the add
	 * placeholder, whose dbId is -1.
	 */
	private static List ringList;//彩灯数据列表
	private static List musicStyleList;//音乐风格数据列表
	
	public int colorCount;//颜色个数
	/**
	 * Always eight slots. Only the first colorCount are meaningful, and setColors and deleteColor
	 * fill the rest with white.
	 */
	public int colors[] = new int[8];
	/**
	 * The database row id. It is -1 for the ring placeholder and stays 0 on new beans and copies
	 * until setDbId is called.
	 */
	public int dbId;
	public int type;
	public int direction = 0;
	public int jumpCount;
	public int itemType;//0:add, 1:normal.
	private int offset;
	private int trailingLength;
	public String name;
	
	public LampRingBean() {
	}
	
	/**
	 * Copies the colors into this bean's own array, so later edits to the copy leave src
	 * untouched. dbId is not copied. initData first sets trailingLength to 10, and the line below
	 * then replaces it with the source value.
	 */
	public LampRingBean(LampRingBean src) {
		this.initData(src.itemType, src.type, src.colors, src.colorCount, src.jumpCount, src.direction);
		this.name = src.name;
		this.offset = src.offset;
		this.trailingLength = src.trailingLength;
	}
	
	/**
	 * Uses a jumpCount of 3 and a direction of 0, and initData gives trailingLength 10.
	 */
	public LampRingBean(int itemType, int type, int colors[], int colorNum) {
		this.initData(itemType, type, colors, colorNum, 3, 0);
	}
	
	/**
	 * Rebuilds the list from scratch on every call, dropping any existing entries, including
	 * changes that were never written to the database.
	 */
	public static void initRingList(Context context) {
		ringList = new ArrayList<LampRingBean>();
		
		//第一个框体是添加按钮
		LampRingBean newBean = new LampRingBean(0, 0, null, 0);
		newBean.dbId = -1;
		ringList.add(newBean);
		
		//从数据库里读取
		ArrayList<LampRingBean> dbList = LampRingDbUtils.loadRings(context);
		for (int i = 0; i < dbList.size(); i++) {
			ringList.add(dbList.get(i));
		}
	}
	
	public static LampRingBean createDefaultRing() {
		int defaultColors[] = {Color.RED, Color.YELLOW, Color.BLUE};
		return new LampRingBean(1, 1, defaultColors, 3);
	}
	
	public static List getRingList(Context context) {
		if (ringList == null) {
			Log.d("LampRingBean", "LampRingBean init new data list!");
			initRingList(context);
		}
		return ringList;
	}
	
	public static LampRingBean getRingBean(Context context, int idx) {
		if (ringList == null) {
			initRingList(context);
		}
		
		if (idx >= 0 && idx < ringList.size()) {
			return (LampRingBean) ringList.get(idx);
		} else {
			return null;
		}
	}
	
	//返回一个彩灯数据的副本给调用者
	public static LampRingBean getRingBeanCopy(Context context, int idx) {
		if (ringList == null) {
			initRingList(context);
		}
		
		if (idx >= 0 && idx < ringList.size()) {
			// The copy carries a dbId of 0. Passing it back through updateRingBean restores the id
			// from the entry at idx.
			return new LampRingBean(getRingBean(context, idx));
		} else {
			return null;
		}
	}
	
	/**
	 * Unlike the getters, this does not build the list first, so call it only after the list
	 * exists. The dbId comes from the entry being replaced, so newBean does not need its own, and
	 * newBean itself becomes the stored entry.
	 */
	public static List updateRingBean(Context context, int idx, LampRingBean newBean) {
		if (idx >= 0 && idx < ringList.size()) {
			newBean.setDbId(((LampRingBean) ringList.get(idx)).getDbId());
			ringList.set(idx, newBean);
			//同步更新数据库
			LampRingDbUtils.updateRing(context, newBean);
		} else {
			Log.d("LampRingBean", "updateData fail, because idx:" + idx
					+ " is invalid, datalist size is " + ringList.size());
		}
		return ringList;
	}
	
	public static List addRingBean(Context context, LampRingBean newBean) {
		if (ringList == null) {
			initRingList(context);
		}
		ringList.add(newBean);
		LampRingDbUtils.insertRing(context, newBean);
		return ringList;
	}
	
	/**
	 * The list may be any list. A database row is deleted only when the list is the shared
	 * ringList and the item's dbId is not -1, so removing the placeholder touches the list alone.
	 */
	public static List deleteRingBean(Context context, int idx, List list) {
		if (idx >= 0 && list != null && idx < list.size()) {
			if (list == ringList) {
				Log.d("LampRingBean", "the same lamp list!");
			}
			int dbIdx = ((LampRingBean) list.get(idx)).getDbId();
			Log.d("LampRingBean", "deleteItemFrom List dbIdx:" + dbIdx);
			if (dbIdx != -1 && list == ringList) {
				LampRingDbUtils.deleteRing(context, dbIdx);
			}
			// The in-memory removal happens even when no database row was deleted.
			list.remove(idx);
		} else {
			Log.d("LampRingBean", "deleteItem fail, because idx:" + idx
					+ " is invalid, datalist size is " + (list == null ? 0 : list.size()));
		}
		return list;
	}
	
	/**
	 * Index 0 is the add placeholder, followed by the database rows in load order.
	 */
	static public void initMusicStyleList(Context context) {
		musicStyleList = new ArrayList<LampRingBean>();
		
		LampRingBean newBean = null;
		//第一个框体是添加按钮
		newBean = new LampRingBean(0, 0, null, 0);
		musicStyleList.add(newBean);
		
		//从数据库里读取
		ArrayList<LampRingBean> dbList = MusicStyleDBUtils.queryStyles(context);
		for (int i = 0; i < dbList.size(); i++) {
			musicStyleList.add(dbList.get(i));
		}
	}
	
	public static LampRingBean createDefaultStyle() {
		int defaultColors[] = {Color.RED, Color.YELLOW, Color.BLUE};
		return new LampRingBean(1, 2, defaultColors, 3);
	}
	
	public static List getMusicStyleList(Context context) {
		if (musicStyleList == null) {
			Log.d("LampRingBean", "LampRingBean init Music Style list!");
			initMusicStyleList(context);
		}
		return musicStyleList;
	}
	
	public static LampRingBean getMusicStyle(Context context, int idx) {
		if (musicStyleList == null) {
			initMusicStyleList(context);
		}
		
		if (idx >= 0 && idx < musicStyleList.size()) {
			return (LampRingBean) musicStyleList.get(idx);
		} else {
			return null;
		}
	}
	
	//返回一个音乐风格数据的副本给调用者
	public static LampRingBean getMusicStyleCopy(Context context, int idx) {
		if (musicStyleList == null) {
			initMusicStyleList(context);
		}
		
		if (idx >= 0 && idx < musicStyleList.size()) {
			return new LampRingBean(getMusicStyle(context, idx));
		} else {
			return null;
		}
	}
	
	/**
	 * Returns the music style whose database id is dbId, or null if there is none.
	 */
	public static LampRingBean findById(Context context, int dbId) {
		if (musicStyleList == null) {
			initMusicStyleList(context);
		}
		
		for (int i = 0; i < musicStyleList.size(); i++) {
			if (((LampRingBean) musicStyleList.get(i)).getDbId() == dbId) {
				return (LampRingBean) musicStyleList.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Like updateRingBean, this needs the list to exist already, and it takes the dbId from the
	 * entry it replaces.
	 */
	public static List updateMusicStyle(Context context, int idx, LampRingBean newBean) {
		if (idx >= 0 && idx < musicStyleList.size()) {
			newBean.setDbId(((LampRingBean) musicStyleList.get(idx)).getDbId());
			musicStyleList.set(idx, newBean);
			//同步更新数据库
			MusicStyleDBUtils.updateStyle(context, newBean);
		} else {
			Log.d("LampRingBean", "updateMusicStyle fail, because idx:" + idx
					+ " is invalid, datalist size is " + musicStyleList.size());
		}
		return musicStyleList;
	}
	
	/**
	 * Unlike deleteRingBean, list must not be null. The database is touched only for the shared
	 * musicStyleList.
	 */
	public static List deleteMusicStyle(Context context, int idx, List list) {
		if (idx >= 0 && idx < list.size()) {
			int dbIdx = ((LampRingBean) list.get(idx)).getDbId();
			if (dbIdx != -1 && list == musicStyleList) {
				MusicStyleDBUtils.deleteStyle(context, dbIdx);
			}
			list.remove(idx);
		} else {
			Log.d("LampRingBean", "deleteMusicStyleFromList fail, because idx:" + idx
					+ " is invalid, datalist size is " + list.size());
		}
		return list;
	}
	
	public static List addMusicStyle(Context context, LampRingBean newBean) {
		if (musicStyleList == null) {
			initMusicStyleList(context);
		}
		musicStyleList.add(newBean);
		MusicStyleDBUtils.insertStyle(context, newBean);
		return musicStyleList;
	}
	
	/**
	 * Shared by both constructors. trailingLength always starts at 10 here.
	 */
	private void initData(int itemType, int type, int colors[], int colorNum, int jumpCount, int direction) {
		this.itemType = itemType;
		this.type = type;
		this.setColors(colors, colorNum);
		this.jumpCount = jumpCount;
		this.direction = direction;
		this.trailingLength = 10;//默认10个
		Log.d("LampRingBean", "initData init trailingLength:" + this.trailingLength);
	}
	
	/**
	 * With null colors, only the count is reset and the slots keep their values. Otherwise the
	 * first colorCount slots are copied and the rest are set to white. For example, {RED, YELLOW,
	 * BLUE} with colorNum 3 gives slots 0 to 2 copied and slots 3 to 7 white.
	 */
	private void setColors(int colors[], int colorNum) {
		if (colors == null) {
			this.colorCount = 0;
		} else {
			// An out-of-range count falls back to the array length. For example, a 3-element array
			// with colorNum 5 gives colorCount 3.
			if (colorNum < 0 || colorNum > colors.length) {
				this.colorCount = colors.length;
				Log.d("LampRingBean", "colorNum is invalid, use array length " + this.colorCount);
			} else {
				this.colorCount = colorNum;
				Log.d("LampRingBean", "setRingColors colorNum:" + this.colorCount);
			}
			for (int i = 0; i < 8; i++) {
				if (i < colorCount) {
					this.colors[i] = colors[i];
				} else {
					this.colors[i] = Color.WHITE;
				}
			}
		}
	}
	
	@Override
	public int getColorCount() {
		return this.colorCount;
	}
	
	/**
	 * Edits only existing colors and never grows colorCount.
	 */
	public void setColorAt(int idx, int color) {
		if (idx < this.colorCount && idx < 8) {
			this.colors[idx] = color;
		}
	}
	
	/**
	 * Appends at index colorCount. When eight colors are already stored, the color is silently
	 * dropped.
	 */
	private void addColor(int color) {
		if (this.colorCount < 8) {
			this.colors[colorCount] = color;
			this.colorCount++;
		}
	}
	
	/**
	 * Reads a JSON array of color ints, the format that colorsToJson writes. Only the first eight
	 * entries are kept. For example, "[1,2,3]" gives colorCount 3.
	 */
	public void parseColors(String colors) {
		try {
			JSONArray json = new JSONArray(colors);
			if (json.length() > 8) {
				this.colorCount = 8;
			} else {
				this.colorCount = json.length();
			}
			
			for (int i = 0; i < colorCount; i++) {
				// optInt yields 0 for an entry that is not a number.
				this.colors[i] = json.optInt(i);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// The color slots keep their old values. Only the count is cleared.
			this.colorCount = 0;//发生异常时，重置color数量
		}
	}
	
	/**
	 * Writes only the first colorCount colors, so the slots past the count are not saved.
	 */
	public String colorsToJson() {
		JSONArray json = new JSONArray();
		for (int i = 0; i < colorCount; i++) {
			json.put(colors[i]);
		}
		return json.toString();
	}
	
	@Override
	public int deleteColor(int position) {
		// At least one color must remain. For example, with count 3 and [R,Y,B], deleting position
		// 0 shifts the colors to [Y,B,WHITE] and the count becomes 2. A rejected call returns the
		// count unchanged.
		if (this.colorCount > 1 && position >= 0 && this.colorCount > position) {
			//其它灯的颜色往前移动
			for (int i = position; i < this.colorCount - 1; i++) {
				this.colors[i] = this.colors[i + 1];
			}
			this.colors[this.colorCount - 1] = Color.WHITE;
			//移动完后颜色个数减1
			this.colorCount--;
		}
		return this.colorCount;
	}

	@Override
	public void setColor(int position, int color) {
		this.setColorAt(position, color);
	}

	@Override
	public int[] getColors() {
		return this.getColorArray();
	}

	@Override
	public int addColor() {
		int colors[] = ColorPalette.colors;
		for (int i = 0; i < colors.length; i++) {
			int j = 0;
			for (; j < this.colorCount; j++) {
				if (colors[i] == this.colors[j]) {
					break;
				}
			}
			
			//判断这个颜色是否已经使用过
			if (j >= this.colorCount) {
				// The color is returned even when eight are stored and the private addColor drops
				// it.
				this.addColor(colors[i]);
				return colors[i];
			}
		}
		
		//颜色都被使用过后，就显示红色
		int color = Color.RED;
		this.addColor(color);
		return color;
	}
	
	/**
	 * Returns this bean's own eight-slot array, not a copy. Writes through it change the bean, and
	 * only the first getColorCount entries are meaningful.
	 */
	public int[] getColorArray() {
		return this.colors;
	}
	
	public int getDirection() {
		return this.direction;
	}
	
	public int getType() {
		return this.type;
	}
	
	public int getItemType() {
		return this.itemType;
	}
	
	public String getName() {
		return this.name;
	}
	
	public int getJumpCount() {
		return this.jumpCount;
	}
	
	public int getOffset() {
		return this.offset;
	}
	
	public void setOffset(int offset) {
		this.offset = offset;
	}
	
	public int getTrailingLength() {
		return this.trailingLength;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setDbId(int dbId) {
		this.dbId = dbId;
	}
	
	public int getDbId() {
		return this.dbId;
	}
	
	public void setJumpCount(int count) {
		this.jumpCount = count;
	}
	
	public void setTrailingLength(int length) {
		this.trailingLength = length;
	}
	
	public void setDirection(int dir) {
		this.direction = dir;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
