/*
 * Holds a named color theme with a mode and up to six ring colors, and is parcelable so it can be
 * passed between components. Static methods also manage a cached in-memory list of themes that is
 * mirrored to the database through ThemeDbUtils. loadThemes fills that list with a placeholder
 * entry of id -1 at index 0, followed by the stored themes. updateTheme, deleteTheme and addTheme
 * change the list and the database together. getTheme hands out copies, while getThemeList returns
 * the shared list itself.
 */
package com.galmelin.prism.theme;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.galmelin.prism.R;
import com.galmelin.prism.db.ThemeDbUtils;
import com.galmelin.prism.lamp.ColorPalette;
import com.galmelin.prism.model.ColorSource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ThemeBean extends ColorSource implements Parcelable {
    public static final Creator CREATOR = new ThemeBeanCreator();
    /**
     * Shared cache of themes; it is null until loadThemes runs.
     */
    private static ArrayList themeList = null;
    private int id;
    private String name;
    /**
     * Six slots; after setRingColors or deleteColor, every slot at or past colorCount holds -1.
     */
    private int[] colors = new int[6];
    /**
     * Number of leading entries of colors that are in use.
     */
    private int colorCount;
    private int mode;

    public ThemeBean() {
        super();
    }

    public ThemeBean(int id, String name, int mode, int[] colors, int colorNum) {
        this.id = id;
        this.name = name;
        this.mode = mode;
        setRingColors(colors, colorNum);
    }

    /**
     * Reads fields in the order writeToParcel writes them: id, name, colors, mode, colorCount.
     */
    protected ThemeBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        colors = in.createIntArray();
        mode = in.readInt();
        colorCount = in.readInt();
    }

    public ThemeBean(ThemeBean src) {
        id = src.id;
        name = src.name;
        mode = src.mode;
        // Going through setRingColors gives the copy its own colors array instead of sharing the
        // one in src.
        setRingColors(src.getColors(), src.getColorCount());
    }

    public static ThemeBean getTheme(Context context, int index) {
        if (themeList == null) loadThemes(context);
        // Returns a copy, so changing the result leaves the cache untouched. Out-of-range indexes
        // give null, and index 0 is the placeholder.
        if (index >= 0 && index < themeList.size())
            return new ThemeBean((ThemeBean) themeList.get(index));
        else return null;
    }

    public static ArrayList getThemeList(Context context) {
        if (themeList == null) loadThemes(context);
        return themeList;
    }

    public static List updateTheme(Context context, int idx, ThemeBean newTheme) {
        if (idx >= 0 && idx < themeList.size()) {
            // The new theme takes over the stored id, so the database update targets the same row
            // the old entry came from.
            int dbIdx = ((ThemeBean) themeList.get(idx)).id;
            newTheme.id = dbIdx;
            themeList.set(idx, newTheme);
            ThemeDbUtils.updateTheme(context, newTheme);
        } else {
            Log.d("ThemeBean", "updateData fail, because idx:" + idx + " is invalid, datalist size is " + themeList.size());
        }
        return themeList;
    }

    public static List deleteTheme(Context context, int idx, List themes){
        if (idx >= 0 && themes != null && idx < themes.size()) {
            int dbIdx = ((ThemeBean)themes.get(idx)).id;
            Log.d("ThemeBean", "deleteItemFrom List dbIdx:" + dbIdx);
            if(themes == themeList) Log.d("ThemeBean", "the same lamp list!");
            // Database rows are deleted only for the shared list, and never for the id -1
            // placeholder. Any other list is changed in memory only.
            if (dbIdx != -1 && themes == themeList) {
                ThemeDbUtils.deleteTheme(context, dbIdx);
            }
            themes.remove(idx);
        } else {
            Log.d("ThemeBean", "deleteItem fail, because idx:" + idx + " is invalid, datalist size is " + themes.size());
        }
        return themes;
    }

    public static List addTheme(Context context, ThemeBean theme){
        if(themeList == null){
            loadThemes(context);
        }
        // The theme is appended to the cache as well as stored, so the cache does not need
        // reloading.
        themeList.add(theme);
        ThemeDbUtils.addTheme(context, theme);
        return themeList;
    }

    private void setRingColors(int[] colors, int colorNum) {
        if (colors == null) {
            colorCount = 0;
        } else {
            // A count outside 0 to length falls back to the array length. For example, 4 colors
            // with colorNum 7 give colorCount 4.
            if (colorNum >= 0 && colorNum <= colors.length) {
                colorCount = colorNum;
                Log.d("ThemeBean", "setRingColors colorNum:" + colorCount);
            } else {
                colorCount = colors.length;
                Log.d("ThemeBean", "colorNum is invalid, use array length " + colorCount);
            }
            // Copies into the existing six-slot array and fills the slots past colorCount with -1.
            // For example, colorCount 4 gives c0, c1, c2, c3, -1, -1.
            for (int i = 0; i < 6; i++) {
                if (i < colorCount)
                    this.colors[i] = colors[i];
                else this.colors[i] = -1;
            }
        }
    }

    public static void loadThemes(Context context) {
        // The list is rebuilt from scratch on each call, so references obtained earlier from
        // getThemeList keep the old list.
        themeList = new ArrayList();
        // Index 0 is an empty placeholder with id -1; deleteTheme never removes it from the
        // database.
        ThemeBean theme = new ThemeBean();
        theme.id = -1;
        themeList.add(theme);
        try {
            ArrayList themes = ThemeDbUtils.getAllThemes(context);
            for (int i = 0; i < themes.size(); i++) {
                themeList.add(themes.get(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static ThemeBean createDefaultTheme(Context context) {
        int colors[] = {Color.parseColor("#f4c92f"), Color.parseColor("#3917cd"), Color.parseColor("#e14fc4"), Color.parseColor("#45e42f")};
        String themeName = context.getString(R.string.text_theme_default_0);
        // Uses id 1, mode 1 and four colors; setRingColors sets the remaining two slots to -1.
        return new ThemeBean(1, themeName, 1, colors, colors.length);
    }

    // Removes the color at the given index and returns the remaining color count
    @Override
    public int deleteColor(int index) {
        // The last remaining color is never removed. For example, A,B,C with index 0 become
        // B,C,-1 and 2 is returned.
        if(colorCount > 1 && index >=0 && colorCount > index){
            for(int i = index; i < colorCount-1; i++){
                colors[i] = colors[i+1];
            }
            colors[colorCount-1] = -1;
            colorCount--;
        }
        return colorCount;
    }

    @Override
    public void setColor(int idx, int color) {
        // Only slots already in use can be changed; addColor is the way to grow the list.
        if (idx >= 0 && idx < getColorCount() && idx < 6) {
            colors[idx] = color;
        }
    }

    @Override
    public int[] getColors() {
        // Returns the internal array, so writing to it changes this theme.
        return colors;
    }

    @Override
    public int addColor() {
        // Picks the first palette color not already present, else red. The chosen color is
        // returned even when all six slots are full and nothing is added.
        int newColors[] = ColorPalette.colors;
        int i, n;
        // For each palette color, the used slots are scanned. If the inner loop ends with i equal
        // to colorCount, no slot matched, so that palette color is unused and is chosen.
        for (n = 0; n < newColors.length; n++) {
            for (i = 0; i < colorCount; i++) {
                if (newColors[n] == colors[i]) break;
            }
            if (i >= colorCount) {
                break;
            }
        }
        int color = n < newColors.length ? newColors[n] : Color.RED;
        addColor(color);
        return color;
    }

    @Override
    public int getColorCount() {
        return colorCount;
    }

    /**
     * Does nothing once six colors are held.
     */
    private void addColor(int color) {
        if (colorCount < 6) {
            colors[colorCount] = color;
            colorCount++;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setColors(int[] colors) {
        setRingColors(colors, colors.length);
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public int getMode() {
        return mode;
    }
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor; change both together.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeIntArray(colors);
        dest.writeInt(mode);
        dest.writeInt(colorCount);
    }
}
