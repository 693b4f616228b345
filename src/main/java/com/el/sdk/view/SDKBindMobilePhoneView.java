/*
 * Shows a cancelable prompt asking whether to bind a mobile number. "Yes" opens
 * SDKIphoneBanndingView and closes this prompt; "no" only closes it. One lazily created instance
 * in a static field is reused by every show call, and the isAdded check stops it being added
 * twice. In onStart the window gets a transparent background and a width set as a share of the
 * screen, chosen by orientation.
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
import android.widget.Button;

import com.el.sdk.utils.V_findUtils;

public class SDKBindMobilePhoneView extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private Button bind_btn_yes;
    private Button bind_btn_not;
    /**
     * Nothing in this class resets it to null, so later calls show the same fragment object again.
     */
    private static SDKBindMobilePhoneView instance = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(V_findUtils.find_layout_id(getActivity(), "sdk_bind_mobile_phone"), container, false);
        }
        // Unlike the auto-login dialog, back presses and outside taps also close this prompt.
        setCancelable(true);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        bind_btn_yes = rootView.findViewById(V_findUtils.find__id(getActivity(), "bind_btn_yes"));
        bind_btn_not = rootView.findViewById(V_findUtils.find__id(getActivity(), "bind_btn_not"));

        bind_btn_not.setOnClickListener(this);
        bind_btn_yes.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == V_findUtils.find__id(getActivity(), "bind_btn_yes")) {
            // The binding dialog is requested while this one is still attached, since
            // getActivity() is needed for it. Only then does this prompt dismiss itself.
            SDKIphoneBanndingView.show(getActivity());

            dismiss();
        } else if (v.getId() == V_findUtils.find__id(getActivity(), "bind_btn_not")) {
            dismiss();
        }
    }

    public static void show(Activity activity) {
        SDKBindMobilePhoneView dialog = SDKBindMobilePhoneView.newInstance();
        if (!dialog.isAdded()) {
            // commit schedules the add to run later, whereas the auto-login dialog uses commitNow
            // to add immediately.
            activity.getFragmentManager().beginTransaction().add(dialog, "TurntableView").commit();
        }
    }

    public static SDKBindMobilePhoneView newInstance() {
        if (instance == null) {
            synchronized (SDKBindMobilePhoneView.class) {
                if (instance == null) {
                    instance = new SDKBindMobilePhoneView();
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
            // Portrait takes 80% of the display width (720 px gives 576); landscape takes 50%.
            if (V_findUtils.isPortrait(getActivity())) {
                layoutParams.width = (int) (display.getWidth() * 0.8);
            } else {
                layoutParams.width = (int) (display.getWidth() * 0.5);
            }
            window.setAttributes(layoutParams);
        }

    }

}
