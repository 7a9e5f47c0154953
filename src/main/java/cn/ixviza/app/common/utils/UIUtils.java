/*
 * Gives the screen width and height in pixels from the current display metrics. It also gives the
 * status bar height, taken from the platform's own dimension resource.
 */
package cn.ixviza.app.common.utils;

import android.content.Context;

public class UIUtils {

    public static int getWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 状态栏高度，没有时为0
     */
    public static int getStatusHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is missing, which gives a height of 0.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
