package com.galmelin.prism.color;

/**
 * Subclasses receive the color as an int in the same form as the ColorItem values.
 */
public abstract class ColorSelectCallback {
        /**
         * Called with the selected color.
         */
        public abstract void onColorSelected(int intColor);
    }
