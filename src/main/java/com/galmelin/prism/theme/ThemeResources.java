/*
 * Maps theme indexes 0 to 11 to a preview drawable, a cycle drawable and a span count, covering
 * twelve built-in theme images. All three lookups use the same index and fall back to the first
 * theme's values, including span count 5, for any index outside that range. getAllIndexes supplies
 * the list of indexes 0 to 11 that callers can pass back into these lookups.
 */
package com.galmelin.prism.theme;

import com.galmelin.prism.R;

import java.util.ArrayList;

public class ThemeResources {
    /**
     * Holds the boxed indexes 0 to 11 after each getAllIndexes call.
     */
    private static ArrayList indexes = new ArrayList();

    /**
     * Index n gives theme_image_theme_(n+1). For example, 4 gives theme_image_theme_5, while -1 or
     * 12 give theme_image_theme_1.
     */
    public static int getDrawable(int idx) {
        int resid;
        switch (idx) {
            case 0:
                resid = R.drawable.theme_image_theme_1;
                break;
            case 1:
                resid = R.drawable.theme_image_theme_2;
                break;
            case 2:
                resid = R.drawable.theme_image_theme_3;
                break;
            case 3:
                resid = R.drawable.theme_image_theme_4;
                break;
            case 4:
                resid = R.drawable.theme_image_theme_5;
                break;
            case 5:
                resid = R.drawable.theme_image_theme_6;
                break;
            case 6:
                resid = R.drawable.theme_image_theme_7;
                break;
            case 7:
                resid = R.drawable.theme_image_theme_8;
                break;
            case 8:
                resid = R.drawable.theme_image_theme_9;
                break;
            case 9:
                resid = R.drawable.theme_image_theme_10;
                break;

            case 10:
                resid = R.drawable.theme_image_theme_11;
                break;
            case 11:
                resid = R.drawable.theme_image_theme_12;
                break;
            default:
                resid = R.drawable.theme_image_theme_1;
                break;
        }
        return resid;
    }

    /**
     * Uses the same numbering as getDrawable but for the cycle images; for example, index 11 gives
     * theme_image_cycle_theme_12.
     */
    public static int getCycleDrawable(int idx) {
        int resid;
        switch (idx) {
            case 0:
                resid = R.drawable.theme_image_cycle_theme_1;
                break;
            case 1:
                resid = R.drawable.theme_image_cycle_theme_2;
                break;
            case 2:
                resid = R.drawable.theme_image_cycle_theme_3;
                break;
            case 3:
                resid = R.drawable.theme_image_cycle_theme_4;
                break;
            case 4:
                resid = R.drawable.theme_image_cycle_theme_5;
                break;
            case 5:
                resid = R.drawable.theme_image_cycle_theme_6;
                break;
            case 6:
                resid = R.drawable.theme_image_cycle_theme_7;
                break;
            case 7:
                resid = R.drawable.theme_image_cycle_theme_8;
                break;
            case 8:
                resid = R.drawable.theme_image_cycle_theme_9;
                break;
            case 9:
                resid = R.drawable.theme_image_cycle_theme_10;
                break;

            case 10:
                resid = R.drawable.theme_image_cycle_theme_11;
                break;
            case 11:
                resid = R.drawable.theme_image_cycle_theme_12;
                break;
            default:
                resid = R.drawable.theme_image_cycle_theme_1;
                break;
        }
        return resid;
    }

    /**
     * Returns the shared list rather than a copy. A caller that modifies it changes what other
     * holders see, until the next call clears and refills it.
     */
    public static ArrayList getAllIndexes() {
        indexes.clear();
        // Adds one boxed Integer for each case handled in the switches of this class.
        for (int i = 0; i < 12; i++) {
            indexes.add(i);
        }
        return indexes;
    }

    /**
     * Values range from 2 to 5. For example, index 10 gives 2, indexes 9 and 11 give 3, indexes 2
     * to 7 give 4, and indexes 0, 1, 8 and any unknown index give 5.
     */
    public static int getSpanCount(int idx) {
        int spanCount;
        switch (idx) {
            case 0:
                spanCount = 5;
                break;
            case 1:
                spanCount = 5;
                break;
            case 2:
                spanCount = 4;
                break;
            case 3:
                spanCount = 4;
                break;
            case 4:
                spanCount = 4;
                break;
            case 5:
                spanCount = 4;
                break;
            case 6:
                spanCount = 4;
                break;
            case 7:
                spanCount = 4;
                break;
            case 8:
                spanCount = 5;
                break;
            case 9:
                spanCount = 3;
                break;

            case 10:
                spanCount = 2;
                break;
            case 11:
                spanCount = 3;
                break;
            default:
                spanCount = 5;
                break;
        }
        return spanCount;
    }
}
