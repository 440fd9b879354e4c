package com.galmelin.prism.color;

import android.content.Context;
import android.graphics.Color;

import com.galmelin.prism.db.CollectionDbUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A collected color, with a cache of the stored colors.
 */
public class ColorItem {
    /**
     * Null until getColors or loadColorCache runs; addRandomColor needs it loaded.
     */
    private static ArrayList colorCache; //ArrayList<ColorItem>, at most 32 items are added
    //red,orange,yellow,green,cyan,blue,magenta,white
    public final static int[] PRESET_COLORS={Color.RED,Color.parseColor("#FF7A00"), Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,Color.parseColor("#ff00ff"),Color.WHITE};

    private int colorId;
    private String name;
    private int color;

    public ColorItem() {
    }

    public ColorItem(int colorId, String name, int color) {
        this.colorId = colorId;
        this.name = name;
        this.color = color;
    }

    /**
     * Returns the cached colors, loading them from the database first if needed.
     */
    public static ArrayList getColors(Context context){
        if (colorCache==null){
            loadColorCache(context);
        }
        return colorCache;
    }
    /**
     * Removes the item at index; the database is updated only for the cached list.
     */
    public static List removeColor(Context context,int index,List toBeProcess){
        // An out-of-range index or a null list leaves the list unchanged and returns it.
        if (index >= 0&& toBeProcess!=null && index < toBeProcess.size()){
            int colorId=((ColorItem)toBeProcess.get(index)).colorId;
            toBeProcess.remove(index);
            // This is reference identity, so a separate list holding the same items never touches
            // the database.
            if (toBeProcess==colorCache) {
                CollectionDbUtils.deleteColor(context, colorId);
            }
        }
        return toBeProcess;
    }
    /**
     * Changes the color at index; the database is updated only for the cached list.
     */
    public static void updateColor(Context context,int index,int color,List toBeProcess){
        if (index >= 0 && toBeProcess!=null && index < toBeProcess.size()){
            int colorId=((ColorItem)toBeProcess.get(index)).colorId;
            ((ColorItem)toBeProcess.get(index)).setColor(color);
            if (toBeProcess==colorCache){
                CollectionDbUtils.updateColor(context, colorId, color);
            }
        }
    }

    /**
     * Reloads the cache from the database.
     */
    public static void loadColorCache(Context context) {
        // A reload creates a new list object. Lists held from before no longer match the cache,
        // and their edits stay in memory only.
        colorCache =new ArrayList<ColorItem>();
        ArrayList colors= CollectionDbUtils.loadColors(context);
        for (int i = 0; i < colors.size(); i++) {
            colorCache.add ((ColorItem)colors.get(i));
        }
    }
    /**
     * Adds a random preset color to the cache and the database, up to 32 colors.
     */
    public static ArrayList addRandomColor(Context context){
        // At 32 colors nothing is added and the cache is returned unchanged.
        if (colorCache.size()<32){
            int declaredColorIndex=new Random().nextInt(PRESET_COLORS.length);
            // The id and the name come from the current size. For example, 5 items give colorId 5
            // and "Color5".
            ColorItem colorItem=new ColorItem(colorCache.size(),"Color"+colorCache.size(), ColorItem.PRESET_COLORS[declaredColorIndex]);
            colorCache.add(colorItem);
            CollectionDbUtils.addColor(context, colorItem);
        }
        return colorCache;
    }

    public int getColor() {
        return color;
    }
    public void setColorId(int colorId){
        this.colorId=colorId;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
