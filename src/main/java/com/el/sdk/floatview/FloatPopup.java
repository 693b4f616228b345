/*
 * Lazily created singleton around a small popup icon pinned to the left middle of the game's
 * window; clicking the icon opens the user centre. show takes its activity from Util, so that
 * context must be set before the first call, and dismiss closes the icon only if it is showing.
 */
package com.el.sdk.floatview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.el.sdk.utils.Util;
import com.el.sdk.utils.V_findUtils;
import com.el.sdk.view.SDKUserManagementView;

/**
 * 悬浮图标：登录后显示在游戏界面左侧，点击打开用户中心
 */
public class FloatPopup {
    private static FloatPopup instance;
    private PopupWindow popupWindow;

    public static FloatPopup getInstance() {
        if (instance == null) {
            instance = new FloatPopup();
        }
        return instance;
    }

    public void show() {
        // The stored context must be an Activity, because the cast fails otherwise and the popup
        // needs the activity's decor view as its anchor.
        final Activity activity = (Activity) Util.getContext();
        // A second call while the icon is up returns here, so repeated calls never stack popups.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        ImageView icon = new ImageView(activity);
        icon.setImageResource(V_findUtils.find__drawable(activity, "ic_launcher"));
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKUserManagementView.show(activity);
            }
        });
        popupWindow = new PopupWindow(icon, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.LEFT | Gravity.CENTER_VERTICAL, 0, 0);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
