/*
 * Runs a dialog that resets a password with an SMS code. show() stores a JSON string on one shared
 * instance and adds it. initView then reads that string: the masked number is shown and the plain
 * number is kept for requests. The send button posts a code request on a worker thread and starts
 * a 60-second countdown. The confirm button checks its two fields and posts the reset. Both worker
 * threads report back only through mHanler, and a successful reset closes the dialog.
 */
package com.el.sdk.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.el.sdk.utils.LogUtils;
import com.el.sdk.utils.NetworkUtil;
import com.el.sdk.utils.TimeCount;
import com.el.sdk.utils.V_findUtils;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKFindPasswordView extends DialogFragment implements View.OnClickListener {

    private View rootView;
    /**
     * The one object that newInstance hands out, so every show call reuses it and overwrites its
     * dataJson.
     */
    private static SDKFindPasswordView instance = null;
    private ImageView el_close_user_back;
    private EditText edit_iphone;
    private Button login_send_code;
    private Button bind_btn_yes;
    private EditText login_code;
    private EditText edit_pass;
    private TimeCount mTime;
    /**
     * Must be set before the view is created, because initView parses it. It must hold string keys
     * en_mobile and de_mobile.
     */
    String dataJson;
    /**
     * Taken from dataJson in initView and sent as "mobile" by both sendCode and resetPassword.
     */
    String de_mobile;
    String en_mobile;


    /**
     * Carries worker-thread results back to the thread that built the fragment. A what of 999
     * shows an error toast and 1101 shows the send-code reply. A what of 1111 shows the reset
     * reply and then dismisses.
     */
    private Handler mHanler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (!isAdded()) {
                return;// the dialog was closed while the request ran
            }
            if (msg.what == 999) {
                String info = (String) msg.obj;
                Toast.makeText(getActivity(), info, Toast.LENGTH_LONG).show();
            } else if (msg.what == 1101) {
                String info = (String) msg.obj;
                Toast.makeText(getActivity(), info, Toast.LENGTH_LONG).show();
            } else if (msg.what == 1111) {
                String info = (String) msg.obj;
                Toast.makeText(getActivity(), info, Toast.LENGTH_LONG).show();
                dismiss();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is inflated by name only when the superclass supplies no view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(V_findUtils.find_layout_id(getActivity(), "sdk_change_password"), container, false);
        }
        // Unlike the registration dialog, this one may be closed with back or an outside touch.
        setCancelable(true);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == V_findUtils.find__id(getActivity(), "el_close_user_back")) {
            dismiss();
        } else if (v.getId() == V_findUtils.find__id(getActivity(), "login_send_code")) {
            // The countdown starts as soon as the request thread is launched and does not wait for
            // its reply.
            sendCode();
            mTime = new TimeCount(getActivity(), 60000, 1000, login_send_code);
            mTime.start();
        } else if (v.getId() == V_findUtils.find__id(getActivity(), "bind_btn_yes")) {
            // The checks run in order, so only the first empty field gets a toast. The password is
            // not compared with anything here.
            String vCode = login_code.getText().toString();
            String mPass = edit_pass.getText().toString();
            if (TextUtils.isEmpty(vCode)) {
                Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(mPass)) {
                Toast.makeText(getActivity(), "请输入新密码", Toast.LENGTH_LONG).show();
            } else {
                resetPassword(vCode, mPass);
            }
        }
    }

    private void initView(View rootView) {
        el_close_user_back = rootView.findViewById(V_findUtils.find__id(getActivity(), "el_close_user_back"));
        edit_iphone = rootView.findViewById(V_findUtils.find__id(getActivity(), "edit_iphone"));
        login_send_code = rootView.findViewById(V_findUtils.find__id(getActivity(), "login_send_code"));
        login_code = rootView.findViewById(V_findUtils.find__id(getActivity(), "login_code"));
        bind_btn_yes = rootView.findViewById(V_findUtils.find__id(getActivity(), "bind_btn_yes"));
        edit_pass = rootView.findViewById(V_findUtils.find__id(getActivity(), "edit_pass"));
        // The number field is display-only. Requests use de_mobile, not this text.
        edit_iphone.setFocusable(false);
        login_send_code.setOnClickListener(this);
        bind_btn_yes.setOnClickListener(this);
        try {
            // A malformed dataJson, or one without either key, is rethrown unchecked and fails
            // view creation instead of showing a toast.
            JSONObject jsonObject = new JSONObject(dataJson);
            edit_iphone.setText(jsonObject.getString("en_mobile"));
            de_mobile = jsonObject.getString("de_mobile");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        el_close_user_back.setOnClickListener(this);
    }


    private void resetPassword(String code, String pass) {
        // Keys sit in sorted order in a TreeMap, whatever order they are put in.
        final TreeMap<String, Object> map = new TreeMap<>();
        map.put("mobile", de_mobile);
        map.put("verification", code);
        map.put("new_password", pass);
        // The one password field fills both new_password and c_new_password, so the two always
        // match.
        map.put("c_new_password", pass);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The network call runs on this worker thread, never on the UI thread. Results
                // come back only as Messages.
                String jsonData = NetworkUtil.doPost("/api/Apply/forgotPwdSub?", map, getActivity());
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    // Any code other than 200 counts as an error, and its "msg" is shown. A
                    // response without "code" or "msg" shows why it can't be read.
                    if (jsonObject.getInt("code") != 200) {
                        Message mess = new Message();
                        mess.what = 999;
                        mess.obj = jsonObject.getString("msg");
                        mHanler.sendMessage(mess);
                    } else {
                        // A 200 code posts 1111, so the handler shows the reply and then closes
                        // the dialog.
                        Message mess = new Message();
                        mess.what = 1111;
                        mess.obj = jsonObject.getString("msg");
                        mHanler.sendMessage(mess);
                    }
                    LogUtils.log(jsonObject.toString());
                } catch (JSONException e) {
                    mHanler.sendMessage(mHanler.obtainMessage(999, e.getMessage()));
                }
            }
        }).start();
    }

    /**
     * Uses the same request and reply flow as resetPassword, with a 200 code posting 1101. That
     * only shows a toast and leaves the dialog open so the code can be typed in.
     */
    private void sendCode() {
        final TreeMap<String, Object> map = new TreeMap<>();
        map.put("mobile", de_mobile);
        // A fixed "3" is sent here, where the registration dialog sends "1" for the same key.
        map.put("sms_code", "3");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String jsonData = NetworkUtil.doPost("/api/Apply/sendSmsCode?", map, getActivity());
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    if (jsonObject.getInt("code") != 200) {
                        Message mess = new Message();
                        mess.what = 999;
                        mess.obj = jsonObject.getString("msg");
                        mHanler.sendMessage(mess);
                    } else {
                        Message mess = new Message();
                        mess.what = 1101;
                        mess.obj = jsonObject.getString("msg");
                        mHanler.sendMessage(mess);
                    }
                    LogUtils.log(jsonObject.toString());
                } catch (JSONException e) {
                    mHanler.sendMessage(mHanler.obtainMessage(999, e.getMessage()));
                }
            }
        }).start();
    }


    /**
     * dataJson is assigned even when the dialog is already added. In that case the shown view
     * keeps the number it parsed earlier. commitNow adds the fragment right away, and the isAdded
     * guard stops a second add of the shared instance.
     */
    public static void show(Activity activity, String dataJson) {
        SDKFindPasswordView dialog = newInstance();
        dialog.dataJson = dataJson;
        if (!dialog.isAdded()) {
            activity.getFragmentManager().beginTransaction().add(dialog, "TurntableView").commitNow();
        }
    }

    /**
     * Lazy double-checked creation. Every call after the first returns the same object.
     */
    public static SDKFindPasswordView newInstance() {
        if (instance == null) {
            synchronized (SDKChangePasswordView.class) {
                if (instance == null) {
                    instance = new SDKFindPasswordView();
                }
            }
        }
        return instance;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing happens in onStart because the dialog window exists by then. The transparent
        // background leaves only the layout's own drawing visible.
        Window window = getDialog().getWindow();
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The dialog takes 80% of the display width when isPortrait returns true and 50%
            // otherwise. For example, on a 1080 px display that gives 864 px or 540 px.
            if (V_findUtils.isPortrait(getActivity())) {
                layoutParams.width = (int) (d.getWidth() * 0.8);
            } else {
                layoutParams.width = (int) (d.getWidth() * 0.5);
            }
            window.setAttributes(layoutParams);
        }
    }

}
