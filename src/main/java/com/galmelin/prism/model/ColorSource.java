package com.galmelin.prism.model;

/**
 * Colors are addressed by index from 0 to getColorCount() - 1, as ColorAdapter reads them.
 */
public abstract class ColorSource {
    // 获取色彩总数
    public abstract int getColorCount();

    // Removes the color at the index and returns the remaining color count
    public abstract int deleteColor(int index);

    // 设置下标位置的色彩
    public abstract void setColor(int index, int color);

    // 获取所有色彩值
    public abstract int[] getColors();

    // 添加一个新色彩并返回下标
    public abstract int addColor();
}
