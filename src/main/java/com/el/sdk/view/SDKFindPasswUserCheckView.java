/*
 * First step of password recovery. The user enters a username, and submit posts it to the
 * forgotPwdCheckUsername endpoint on a worker thread. A code of 200 sends the reply's "data"
 * string to mHanler, which opens SDKFindPasswordView with it and closes this dialog. Other codes
 * and unparseable replies come back as what 999 and show as a toast while the dialog stays open.
 * The back image is the only way to close it without succeeding, and show reuses one lazily
 * created static instance.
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
import com.el.sdk.utils.V_findUtils;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKFindPasswUserCheckView extends DialogFragment {
    private View rootView;
    /**
     * Never reset to null in this class, so every show returns the same fragment.
     */
    private static SDKFindPasswUserCheckView instance = null;
    private EditText edit_login_user;// 登录用户名
    private Button login_btn_submit;//登录按钮
    ImageView sdk_back;


    /**
     * Only what 999 means an error string. Every other value, including the default 0 used for
     * success, is taken as the "data" string.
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
            } else {
                // The data string is passed on as the second argument to SDKFindPasswordView.show,
                // and this dialog closes after requesting the next one.
                String info = (String) msg.obj;
                SDKFindPasswordView.show(getActivity(),info);
                dismiss();
            }
        }

        ;
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(V_findUtils.find_layout_id(getActivity(), "sdk_findpassw_user_check"), container, false);
        }
        // Back presses and outside taps are ignored. sdk_back's listener is the dismiss path.
        setCancelable(false);
        initView(rootView);
        return rootView;
    }

    private void initView(View  view) {
        sdk_back=view.findViewById(V_findUtils.find__id(getActivity(), "sdk_back"));
        edit_login_user = view.findViewById(V_findUtils.find__id(getActivity(), "edit_login_user"));
        login_btn_submit = view.findViewById(V_findUtils.find__id(getActivity(), "login_btn_submit"));
        sdk_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        login_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = edit_login_user.getText().toString();
                // An empty field stops here with a toast, and no request is sent.
                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(getActivity(), "请输入用户名", Toast.LENGTH_LONG).show();
                    return;
                }
                checkUsername(username);
            }
        });
    }

    private void checkUsername(String username) {
        // The only parameter is user_name.
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("user_name", username);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This path is passed to doPost as given, with the fragment's activity as the
                // context. The call blocks this worker thread until the reply arrives.
                String jsonData = NetworkUtil.doPost("/api/Apply/forgotPwdCheckUsername?", map, getActivity());
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    int code = jsonObject.getInt("code");
                    // Any code other than 200 sends the server's "msg" text as the error shown to
                    // the user.
                    if (code != 200) {
                        Message mess = new Message();
                        mess.what = 999;
                        mess.obj = jsonObject.getString("msg");
                        mHanler.sendMessage(mess);
                    } else {
                        // what is left at its default of 0, which mHanler treats as success.
                        Message mess = new Message();
                        mess.obj = jsonObject.getString("data");
                        mHanler.sendMessage(mess);
                    }
                    // Logging runs after the message is sent, and only for replies that parsed as
                    // JSON.
                    LogUtils.log(jsonObject.toString());
                } catch (
                        JSONException e) {
                    // Bad JSON or a missing "code", "msg" or "data" field ends here, and the
                    // exception message is shown as the toast.
                    mHanler.sendMessage(mHanler.obtainMessage(999, e.getMessage()));
                }


            }
        }

        ).

                start();
    }


    public static void show(Activity activity) {
        SDKFindPasswUserCheckView dialog = SDKFindPasswUserCheckView.newInstance();
        if (!dialog.isAdded()) {
            // commitNow adds the dialog synchronously, so a second show right after this sees
            // isAdded as true.
            activity.getFragmentManager().beginTransaction().add(dialog, "TurntableView").commitNow();
        }
    }


    public static SDKFindPasswUserCheckView newInstance() {
        if (instance == null) {
            synchronized (SDKFindPasswUserCheckView.class) {
                if (instance == null) {
                    instance = new SDKFindPasswUserCheckView();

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
            // Portrait takes 80% of the display width (1080 px gives 864); landscape takes 50%
            // (2160 px gives 1080).
            if (V_findUtils.isPortrait(getActivity())) {
                layoutParams.width = (int) (display.getWidth() * 0.8);
            } else {
                layoutParams.width = (int) (display.getWidth() * 0.5);
            }

            window.setAttributes(layoutParams);
        }

    }
}
