package com.galmelin.prism.music;

/**
 * DynamicCircleView calls this on every radius update, even when the color is unchanged.
 */
public interface OnColorChangeListener {
	/**
	 * 监听颜色的更改
	 * @param type 触发颜色改变的类型
	 * @param newColor 新的颜色值
	 */
	public void onColorChanged(int type, int newColor);
}
