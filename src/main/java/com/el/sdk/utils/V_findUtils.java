/*
 * Resolves layout, id and drawable names to resource ids in the host app's package through
 * getIdentifier, which returns 0 for an unknown name. It also offers two checks, screen
 * orientation and mainland mobile format.
 */
package com.el.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Finds resources by name, since this library has no R class of its own.
 */
public class V_findUtils {
    public static int find_layout_id(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int find__id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int find__drawable(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * 是否竖屏：竖屏时对话框占屏宽的80%，横屏时占50%
     */
    public static boolean isPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 大陆手机号：11位，1开头，第二位3-9
     */
    public static boolean isMobile(String mobile) {
        // Null gives false; "13800138000" matches, while "1380013800" (ten digits) and
        // "12800138000" do not.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }
}
