/*
 * Shows a cancelable dialog built from the "sdk_change_password" layout. Its only handled tap is
 * the close image, which dismisses it. A lazily created shared instance is reused by every show
 * and added under the "TurntableView" tag. In onStart the window becomes transparent and is sized
 * to 80% of the display width in portrait or 50% in landscape.
 */
package com.el.sdk.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.el.sdk.utils.V_findUtils;

public class SDKChangePasswordView extends DialogFragment implements View.OnClickListener{


    private View rootView;
    private ImageView el_close_user_back;
    /**
     * Nothing here clears it. Every show reuses this object, and the isAdded check keeps it from
     * being added again while it is showing.
     */
    private static SDKChangePasswordView instance = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(V_findUtils.find_layout_id(getActivity(), "sdk_change_password"), container, false);
        }
        // Back presses and outside taps close it as well as the close image.
        setCancelable(true);
        initView(rootView);
        return rootView;
    }



    @Override
    public void onClick(View v) {
        // Only el_close_user_back has this listener set, so no other view reaches this method.
        if (v.getId() == V_findUtils.find__id(getActivity(), "el_close_user_back")){
            dismiss();
        }
    }

    private void initView(View rootView) {
        el_close_user_back = rootView.findViewById(V_findUtils.find__id(getActivity(), "el_close_user_back"));
        el_close_user_back.setOnClickListener(this);
    }



    public static void show(Activity activity) {
        SDKChangePasswordView dialog = SDKChangePasswordView.newInstance();
        // commit queues the add instead of running it at once.
        if (!dialog.isAdded()) {
            activity.getFragmentManager().beginTransaction().add(dialog, "TurntableView").commit();
        }
    }

    public static SDKChangePasswordView newInstance() {
        if (instance == null) {
            synchronized (SDKChangePasswordView.class) {
                if (instance == null) {
                    instance = new SDKChangePasswordView();
                }
            }
        }
        return instance;
    }


    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 设置dialog以外的空白背景色
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (V_findUtils.isPortrait(getActivity())) {
                // For example, 1440 px in portrait gives 1152, and 2560 px in landscape gives
                // 1280.
                layoutParams.width = (int) (display.getWidth() * 0.8);
            } else {
                layoutParams.width = (int) (display.getWidth() * 0.5);
            }
            window.setAttributes(layoutParams);
        }

    }

}
