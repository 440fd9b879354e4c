/*
 * Holds a theme style row's image and layout views so the adapter can reuse them without repeated
 * lookups.
 */
package com.galmelin.prism;

import android.widget.ImageView;
import android.widget.RelativeLayout;

class ThemeStyleViewHolder
{

    ThemeStyleViewHolder(ThemeDetailActivity activity)
    {
        this.activity = activity;
    }

    ImageView image;
    RelativeLayout layout;
    final ThemeDetailActivity activity;
}
