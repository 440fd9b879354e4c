/*
 * Parcelable.Creator for ThemeBean. newArray returns an array of nulls of the requested size.
 */
package com.galmelin.prism.theme;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a ThemeBean from a Parcel through ThemeBean(Parcel).
 */
class ThemeBeanCreator implements Parcelable.Creator<ThemeBean> {

    @Override
    public ThemeBean createFromParcel(Parcel in) {
        return new ThemeBean(in);
    }

    @Override
    public ThemeBean[] newArray(int size) {
        return new ThemeBean[size];
    }
}
