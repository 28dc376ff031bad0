package com.elrerel.grid.util;

import android.view.Window;
import android.view.WindowManager;

/**
 * window alpha util
 */

public class WindowAlphaUtil {

    public static void setWindowAlpha(Window window, Float alpha) {
        // Alpha is unboxed from Float, so null throws NullPointerException, and the change applies
        // only through setAttributes.
        WindowManager.LayoutParams p = window.getAttributes();
        p.alpha = alpha;
        window.setAttributes(p);
    }
}
