// Stands in for Boxing-impl's BoxingResHelper (com.bilibili.boxing_impl): the icons of a selected and
// an unselected image (framework check boxes here).
package com.bilibili.boxing_impl;

public class BoxingResHelper {

    public static int getMediaCheckedRes() {
        return android.R.drawable.checkbox_on_background;
    }

    public static int getMediaUncheckedRes() {
        return android.R.drawable.checkbox_off_background;
    }
}
