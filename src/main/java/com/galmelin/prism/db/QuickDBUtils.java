/*
 * Saves and looks up quick-mode lighting entries and their nicknames in the QuickDBHelper
 * database. Every entry is stored under the current quick mode number taken from APPContext.
 * Before inserting a new entry, saveQuickMode removes each channel flagged for it from older rows
 * of that quick mode: updateMusicMode handles the music row (chIdx 254) and updateExistQuickBeans
 * handles the rest. savePageQuick, saveChannelQuick, saveMusicQuick and saveSpecialQuick pass page
 * ids 0, 1, 2 and 3 and fill the fields they do not take with zero or null. Each method opens and
 * closes the shared database itself.
 */
package com.galmelin.prism.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galmelin.prism.model.PrismItem;
import com.galmelin.prism.utils.APPContext;
import com.galmelin.prism.utils.LedChannelUtils;

import java.util.ArrayList;
import java.util.List;

public class QuickDBUtils {
  /**
   * Removes every music row (chIdx 254) of the given quick mode, so the music row that
   * saveQuickMode inserts next replaces the earlier ones rather than joining them.
   */
  public static void deleteMusicQuick(Context paramContext, int paramInt) {
    SQLiteDatabase sQLiteDatabase = QuickDBHelper.getInstance(paramContext).getReadableDatabase();
    sQLiteDatabase.delete("quick_table", "id=? and chIdx=?", new String[] { Integer.toString(paramInt), Integer.toString(254) });
    sQLiteDatabase.close();
  }
  
  /**
   * Returns only the first row that matches both quick mode and channel index, or null when none
   * match.
   */
  public static PrismItem findQuickBean(Context paramContext, int quickMode, int chIdx) {
    SQLiteDatabase sQLiteDatabase = QuickDBHelper.getInstance(paramContext).getReadableDatabase();
    Cursor cursor = sQLiteDatabase.query("quick_table", null, "id=? and chIdx=?", new String[] { Integer.toString(quickMode), Integer.toString(chIdx) }, null, null, null);
    PrismItem prismItem = null;
    if (cursor.moveToFirst()) {
      prismItem = new PrismItem();
      prismItem.setAutoId(cursor.getInt(cursor.getColumnIndex("_autoId")));
      prismItem.setQuickMode(cursor.getInt(cursor.getColumnIndex("id")));
      prismItem.setPageId(cursor.getInt(cursor.getColumnIndex("pageId")));
      prismItem.setChIdx(cursor.getInt(cursor.getColumnIndex("chIdx")));
      prismItem.setMode(cursor.getInt(cursor.getColumnIndex("mode")));
      prismItem.setBrightness(cursor.getInt(cursor.getColumnIndex("brightness")));
      prismItem.setSpeed(cursor.getInt(cursor.getColumnIndex("speed")));
      prismItem.setColor(cursor.getInt(cursor.getColumnIndex("color")));
      prismItem.setUrl(cursor.getString(cursor.getColumnIndex("url")));
      prismItem.setDbIdx(cursor.getInt(cursor.getColumnIndex("dbIdx")));
      StringBuilder stringBuilder = new StringBuilder();
      stringBuilder.append("find quick bean in quickMode:");
      stringBuilder.append(quickMode);
      stringBuilder.append(" chIdx:");
      stringBuilder.append(chIdx);
      Log.d("QuickDBUtils", stringBuilder.toString());
    } 
    cursor.close();
    sQLiteDatabase.close();
    return prismItem;
  }
  
  /**
   * Returns every row of one quick mode, in the order SQLite yields them, with the same column
   * mapping as findQuickBean; the list is empty when there are none.
   */
  public static List<PrismItem> findQuickBeans(Context paramContext, int paramInt) {
    ArrayList<PrismItem> arrayList = new ArrayList();
    SQLiteDatabase sQLiteDatabase = QuickDBHelper.getInstance(paramContext).getReadableDatabase();
    Cursor cursor = sQLiteDatabase.query("quick_table", null, "id=?", new String[] { Integer.toString(paramInt) }, null, null, null);
    while (cursor.moveToNext()) {
      PrismItem prismItem = new PrismItem();
      prismItem.setAutoId(cursor.getInt(cursor.getColumnIndex("_autoId")));
      prismItem.setQuickMode(cursor.getInt(cursor.getColumnIndex("id")));
      prismItem.setPageId(cursor.getInt(cursor.getColumnIndex("pageId")));
      prismItem.setChIdx(cursor.getInt(cursor.getColumnIndex("chIdx")));
      prismItem.setMode(cursor.getInt(cursor.getColumnIndex("mode")));
      prismItem.setBrightness(cursor.getInt(cursor.getColumnIndex("brightness")));
      prismItem.setSpeed(cursor.getInt(cursor.getColumnIndex("speed")));
      prismItem.setColor(cursor.getInt(cursor.getColumnIndex("color")));
      prismItem.setUrl(cursor.getString(cursor.getColumnIndex("url")));
      prismItem.setDbIdx(cursor.getInt(cursor.getColumnIndex("dbIdx")));
      arrayList.add(prismItem);
    } 
    cursor.close();
    sQLiteDatabase.close();
    Log.d("QuickDBUtils", "find quickBeans:" + arrayList);
    return arrayList;
  }
  
  /**
   * True when a nickname row exists for this quick mode number.
   */
  public static boolean hasNickName(Context paramContext, int paramInt) {
    SQLiteDatabase sQLiteDatabase = QuickDBHelper.getInstance(paramContext).getReadableDatabase();
    Cursor cursor = sQLiteDatabase.query("nick_name", null, "id=?", new String[] { Integer.toString(paramInt) }, null, null, null);
    boolean bool = cursor.moveToFirst();
    cursor.close();
    sQLiteDatabase.close();
    return bool;
  }
  
  /**
   * Clears all quick entries and nicknames by rebuilding both tables.
   */
  public static void resetQuickTable(Context paramContext) {
    QuickDBHelper.getInstance(paramContext).reset();
  }
  
  /**
   * Channel entries keep mode and color at 0 and carry no url.
   */
  public static void saveChannelQuick(Context paramContext, int chIdx, int brightness, int speed, int dbIdx) {
    saveQuickMode(paramContext, 1, chIdx, 0, brightness, speed, 0, null, dbIdx);
  }
  
  /**
   * Page entries carry no url and store dbIdx 0.
   */
  public static void savePageQuick(Context paramContext, int chIdx, int mode, int brightness, int speed, int color) {
    saveQuickMode(paramContext, 0, chIdx, mode, brightness, speed, color, null, 0);
  }
  
  /**
   * Inserts one row under the current quick mode after clearing its channels from older rows. It
   * returns without saving when the quick mode is 0, when a music entry (pageId 2, chIdx 254) has
   * brightness 0, or when any other entry has chIdx 255.
   */
  public static void saveQuickMode(Context paramContext, int pageId, int chIdx, int mode, int brightness, int speed, int color, String url, int dbIdx) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("saveQuickMode: pageId");
    stringBuilder.append(pageId);
    stringBuilder.append(" chIdx:");
    stringBuilder.append(chIdx);
    stringBuilder.append(" mode:");
    stringBuilder.append(mode);
    stringBuilder.append(" brightness:");
    stringBuilder.append(brightness);
    stringBuilder.append(" speed:");
    stringBuilder.append(speed);
    stringBuilder.append(" color:");
    stringBuilder.append(Integer.toHexString(color));
    stringBuilder.append(" dbIdx:");
    stringBuilder.append(dbIdx);
    Log.d("QuickDBUtils", stringBuilder.toString());
    int quickMode = APPContext.getInstance().getChannelMode();
    if (quickMode != 0) {
      boolean[] arrayOfBoolean;
      // Music entries are recognised by pageId 2 together with chIdx 254. Any other pair goes to
      // the channel-index branch.
      if (pageId == 2 && chIdx == 254) {
        // music entries carry their channel mask in the brightness value
        if (brightness == 0) {
          Log.d("QuickDBUtils", "saveQuickMode music combineCh invalid, no save!");
          return;
        } 
        // The earlier music row goes first, so updateMusicMode below finds no music row on this
        // path, and only updateExistQuickBeans changes older rows.
        deleteMusicQuick(paramContext, quickMode);
        arrayOfBoolean = LedChannelUtils.toChannelFlags(brightness);
      } else {
        if (chIdx == 255) {
          Log.d("QuickDBUtils", "saveQuickMode combineCh invalid, no save!");
          return;
        } 
        // Any other entry takes its channel flags from its combined channel index.
        arrayOfBoolean = LedChannelUtils.decodeChannels(chIdx);
      } 
      int i;
      // For each flagged channel, older rows of this quick mode give up that channel;
      // updateExistQuickBeans acts only for channels 0 to 3.
      for (i = 0; i < arrayOfBoolean.length; i++) {
        if (arrayOfBoolean[i]) {
          updateMusicMode(paramContext, quickMode, i);
          updateExistQuickBeans(paramContext, quickMode, i);
        } 
      } 
      // The new row is written only after the older rows are adjusted, so the clearing steps above
      // never strip channels from it.
      SQLiteDatabase sQLiteDatabase = QuickDBHelper.getInstance(paramContext).getWritableDatabase();
      ContentValues contentValues = new ContentValues();
      contentValues.put("id", Integer.valueOf(quickMode));
      contentValues.put("pageId", Integer.valueOf(pageId));
      contentValues.put("chIdx", Integer.valueOf(chIdx));
      contentValues.put("mode", Integer.valueOf(mode));
      contentValues.put("brightness", Integer.valueOf(brightness));
      contentValues.put("speed", Integer.valueOf(speed));
      contentValues.put("color", Integer.valueOf(color));
      // A url longer than 512 characters, the column size, is left out, and the column keeps its
      // null default instead of the save failing.
      if (url != null && url.length() <= 512)
        contentValues.put("url", url); 
      contentValues.put("dbIdx", Integer.valueOf(dbIdx));
      StringBuilder stringBuilder1 = new StringBuilder();
      stringBuilder1.append("insert into quick table combineCh:");
      stringBuilder1.append(chIdx);
      Log.d("QuickDBUtils", stringBuilder1.toString());
      sQLiteDatabase.insert("quick_table", null, contentValues);
      sQLiteDatabase.close();
      return;
    } 
    Log.d("QuickDBUtils", "ride mode, do nothing!");
  }
  
  /**
   * Special entries use pageId 3 and, like channel entries, keep mode, color and url empty.
   */
  public static void saveSpecialQuick(Context paramContext, int chIdx, int brightness, int speed, int dbIdx) {
    saveQuickMode(paramContext, 3, chIdx, 0, brightness, speed, 0, null, dbIdx);
  }
  
  /**
   * Music entries always use pageId 2 and chIdx 254, which routes them through the mask branch of
   * saveQuickMode.
   */
  public static void saveMusicQuick(Context paramContext, int handleType, int mode, int brightness, int speed, int color, String url, int dbIdx) {
    saveQuickMode(paramContext, 2, 254, mode, brightness, speed, color, url, dbIdx);
  }
  
  /**
   * Takes channel paramInt2 out of the channel mask held in the music row's brightness. The flags
   * are re-encoded and compared with the stored value. When they match, nothing is written; a
   * result of 0 deletes the row; any other value replaces brightness. When the quick mode has no
   * music row, nothing happens.
   */
  public static void updateMusicMode(Context paramContext, int paramInt1, int paramInt2) {
    PrismItem prismItem = findQuickBean(paramContext, paramInt1, 254);
    if (prismItem != null) {
      byte b;
      int i = prismItem.getBrightness();
      boolean[] arrayOfBoolean = LedChannelUtils.toChannelFlags(i);
      // Only index paramInt2 can change, and only when it lies between 0 and 3.
      for (b = 0; b < 4; b++) {
        if (paramInt2 == b && arrayOfBoolean[b])
          arrayOfBoolean[b] = false; 
      } 
      paramInt2 = LedChannelUtils.toBitmask(arrayOfBoolean);
      if (i != paramInt2) {
        SQLiteDatabase sQLiteDatabase = QuickDBHelper.getInstance(paramContext).getWritableDatabase();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("updateMusicModeIfNeed update music combineCh from:");
        stringBuilder.append(i);
        stringBuilder.append(" to:");
        stringBuilder.append(paramInt2);
        Log.d("QuickDBUtils", stringBuilder.toString());
        String[] arrayOfString = new String[1];
        arrayOfString[0] = Integer.toString(prismItem.getAutoId());
        if (paramInt2 == 0) {
          sQLiteDatabase.delete("quick_table", "_autoId=?", arrayOfString);
        } else {
          ContentValues contentValues = new ContentValues();
          contentValues.put("brightness", Integer.valueOf(paramInt2));
          sQLiteDatabase.update("quick_table", contentValues, "_autoId=?", arrayOfString);
        } 
        sQLiteDatabase.close();
      } 
    } 
  }
  
  /**
   * A null nickname is ignored. Otherwise the row for this quick mode is updated when hasNickName
   * finds one and inserted when it does not, so this path never adds a second row for the same
   * quick mode.
   */
  public static void saveNickName(Context paramContext, int paramInt, String paramString) {
    if (paramString != null) {
      byte b;
      if (hasNickName(paramContext, paramInt)) {
        b = 1;
      } else {
        b = 0;
      } 
      SQLiteDatabase sQLiteDatabase = QuickDBHelper.getInstance(paramContext).getWritableDatabase();
      String[] arrayOfString = new String[1];
      arrayOfString[0] = Integer.toString(paramInt);
      ContentValues contentValues = new ContentValues();
      contentValues.put("id", Integer.valueOf(paramInt));
      contentValues.put("nickName", paramString);
      if (1 == b) {
        Log.d("QuickDBUtils", "update nick name");
        sQLiteDatabase.update("nick_name", contentValues, "id=?", arrayOfString);
      } else {
        Log.d("QuickDBUtils", "insert nick name");
        sQLiteDatabase.insert("nick_name", null, contentValues);
      } 
      sQLiteDatabase.close();
    } 
  }
  
  /**
   * Removes channel paramInt2 from every non-music row of quick mode paramInt1; a channel outside
   * 0 to 3 makes it do nothing. A row whose chIdx equals the channel itself, such as chIdx 2 when
   * clearing channel 2, is deleted. Any other row is decoded into channel flags, the channel is
   * cleared and the flags are re-encoded. The row is deleted when that gives 255, and its chIdx is
   * rewritten when the value changed.
   */
  public static void updateExistQuickBeans(Context paramContext, int paramInt1, int paramInt2) {
    // Pending changes, each holding a row's _autoId and its new chIdx. They are applied only after
    // the cursor is closed, so the scan never reads rows altered by its own writes.
    ArrayList<PrismItem> arrayList = new ArrayList();
    if (paramInt2 >= 0 && paramInt2 < 4) {
      SQLiteDatabase sQLiteDatabase = QuickDBHelper.getInstance(paramContext).getReadableDatabase();
      Cursor cursor = sQLiteDatabase.query("quick_table", null, "id=?", new String[] { Integer.toString(paramInt1) }, null, null, null);
      while (cursor.moveToNext()) {
        int i = cursor.getInt(cursor.getColumnIndex("_autoId"));
        int j = cursor.getInt(cursor.getColumnIndex("chIdx"));
        // The music row keeps its channels in brightness and is handled by updateMusicMode
        // instead.
        if (j != 254) {
          PrismItem prismItem = new PrismItem();
          if (j == paramInt2) {
            prismItem.setAutoId(i);
            prismItem.setChIdx(255);
            arrayList.add(prismItem);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("updateExistQuickBean deleteOperation autoId:");
            stringBuilder.append(i);
            stringBuilder.append("quickMode:");
            stringBuilder.append(paramInt1);
            stringBuilder.append(" from combineCh:");
            stringBuilder.append(j);
            Log.d("QuickDBUtils", stringBuilder.toString());
          } else {
            StringBuilder stringBuilder;
            boolean[] arrayOfBoolean = LedChannelUtils.decodeChannels(j);
            // decodeChannels must give at least four flags here, since paramInt2 can be as high as
            // 3.
            if (arrayOfBoolean[paramInt2]) {
              stringBuilder = new StringBuilder();
              stringBuilder.append("updateExistQuickBean chSwitch[");
              stringBuilder.append(paramInt2);
              stringBuilder.append("]:");
              stringBuilder.append(arrayOfBoolean[paramInt2]);
              stringBuilder.append(" change to false!");
              Log.d("QuickDBUtils", stringBuilder.toString());
              arrayOfBoolean[paramInt2] = false;
            } 
            int k = LedChannelUtils.toCombinedIdx(arrayOfBoolean);
            if (k == 255) {
              prismItem.setAutoId(i);
              prismItem.setChIdx(255);
              arrayList.add(prismItem);
              StringBuilder stringBuilder1 = new StringBuilder();
              stringBuilder1.append("updateExistQuickBean deleteOp autoId:");
              stringBuilder1.append(i);
              stringBuilder1.append("quickMode:");
              stringBuilder1.append(paramInt1);
              stringBuilder1.append(" from combineCh:");
              stringBuilder1.append(j);
              stringBuilder1.append(" to newCombineCh:");
              stringBuilder1.append(k);
              Log.d("QuickDBUtils", stringBuilder1.toString());
            } else if (k != j) {
              prismItem.setAutoId(i);
              prismItem.setChIdx(k);
              arrayList.add(prismItem);
              StringBuilder stringBuilder1 = new StringBuilder();
              stringBuilder1.append("updateExistQuickBean updateOp autoId:");
              stringBuilder1.append(i);
              stringBuilder1.append("quickMode:");
              stringBuilder1.append(paramInt1);
              stringBuilder1.append(" from combineCh:");
              stringBuilder1.append(j);
              stringBuilder1.append(" to newCombineCh:");
              stringBuilder1.append(k);
              Log.d("QuickDBUtils", stringBuilder1.toString());
            } 
          } 
        } 
      } 
      cursor.close();
      // a chIdx of 255 marks an entry for deletion
      for (int index = 0; index < arrayList.size(); index++) {
        PrismItem prismItem = arrayList.get(index);
        if (prismItem != null) {
          String[] arrayOfString = new String[1];
          arrayOfString[0] = Integer.toString(prismItem.getAutoId());
          if (prismItem.getChIdx() == 255) {
            sQLiteDatabase.delete("quick_table", "_autoId=?", arrayOfString);
          } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put("chIdx", Integer.valueOf(prismItem.getChIdx()));
            sQLiteDatabase.update("quick_table", contentValues, "_autoId=?", arrayOfString);
          } 
        } 
      } 
      sQLiteDatabase.close();
      StringBuilder stringBuilder1 = new StringBuilder();
      stringBuilder1.append("after update qBeans:");
      // Reads the rows back only for the log line; findQuickBeans reopens and closes the database.
      stringBuilder1.append(findQuickBeans(paramContext, paramInt1));
      Log.d("QuickDBUtils", stringBuilder1.toString());
      return;
    } 
  }
  
  /**
   * True when any row is stored under this quick mode.
   */
  public static boolean hasQuickMode(Context paramContext, int paramInt) {
    boolean bool;
    SQLiteDatabase sQLiteDatabase = QuickDBHelper.getInstance(paramContext).getReadableDatabase();
    Cursor cursor = sQLiteDatabase.query("quick_table", null, "id=?", new String[] { Integer.toString(paramInt) }, null, null, null);
    if (cursor.moveToFirst()) {
      bool = true;
    } else {
      bool = false;
    } 
    cursor.close();
    sQLiteDatabase.close();
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("isModeExistInDB quickMode:");
    stringBuilder.append(paramInt);
    stringBuilder.append(" ret=");
    stringBuilder.append(bool);
    Log.d("QuickDBUtils", stringBuilder.toString());
    return bool;
  }
  
  /**
   * Returns the nickname from the first row for the quick mode, or null when there is none.
   */
  public static String getNickName(Context paramContext, int paramInt) {
    SQLiteDatabase sQLiteDatabase = QuickDBHelper.getInstance(paramContext).getReadableDatabase();
    Cursor cursor = sQLiteDatabase.query("nick_name", null, "id=?", new String[] { Integer.toString(paramInt) }, null, null, null);
    String str = null;
    if (cursor.moveToFirst()) {
      str = cursor.getString(cursor.getColumnIndex("nickName"));
      StringBuilder stringBuilder = new StringBuilder();
      stringBuilder.append("find nickName ");
      stringBuilder.append(str);
      stringBuilder.append(" at quickMode:");
      stringBuilder.append(paramInt);
      Log.d("QuickDBUtils", stringBuilder.toString());
    } 
    cursor.close();
    sQLiteDatabase.close();
    return str;
  }
}
