/*
 * Shows a cancelable dialog from the "sdk_contacts" layout whose only handled tap is the close
 * image, which dismisses it. As in the other dialogs here, show reuses one lazily created static
 * instance and adds it only if it is not already added. The window is made transparent while the
 * view is created, and onStart sets the background again and sizes the width by orientation.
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

/**
 * 联系客服
 */
public class SDKContactsView extends DialogFragment implements View.OnClickListener {

    private View rootView;
    /**
     * Created on first use and never cleared in this class, so the same fragment is shown each
     * time.
     */
    private static SDKContactsView instance;
    private ImageView el_close_user_back;//点击关闭

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window background is made transparent before the content view is inflated. onStart
        // applies it again along with the width.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(V_findUtils.find_layout_id(getActivity(), "sdk_contacts"), container, false);
        }
        // Back presses and outside taps can close it too.
        setCancelable(true);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        el_close_user_back = rootView.findViewById(V_findUtils.find__id(getActivity(), "el_close_user_back"));
        el_close_user_back.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // The close image is the only view given this listener.
        if (v.getId() == V_findUtils.find__id(getActivity(), "el_close_user_back")) {
            dismiss();

        }
    }

    public static void show(Activity activity) {
        SDKContactsView dialog = SDKContactsView.newInstance();
        // The add is queued with commit. The isAdded check only covers adds that have already run.
        if (!dialog.isAdded()) {
            activity.getFragmentManager().beginTransaction().add(dialog, "TurntableView").commit();
        }
    }

    public static SDKContactsView newInstance() {
        if (instance == null) {
            synchronized (SDKContactsView.class) {
                if (instance == null) {
                    instance = new SDKContactsView();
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
            // Portrait uses 80% of the display width and landscape 50%; for example, a 1920 px
            // landscape display gives 960.
            if (V_findUtils.isPortrait(getActivity())) {
                layoutParams.width = (int) (display.getWidth() * 0.8);
            } else {
                layoutParams.width = (int) (display.getWidth() * 0.5);
            }

            window.setAttributes(layoutParams);
        }

    }

}
