/*
 * Collects a real name and an ID card number and posts them to the authentication-check endpoint
 * on a worker thread, together with the token and members_id that registration saved in the "user"
 * preferences. A code-200 reply closes the dialog; a rejection or an unparsable reply goes through
 * a Handler and shows as a toast while the dialog stays open. Like the other dialogs, it is a
 * lazily created singleton opened by show, and since it cannot be cancelled, the way out here is a
 * successful check.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.el.sdk.utils.LogUtils;
import com.el.sdk.utils.NetworkUtil;
import com.el.sdk.utils.SharedPreferencesUtils;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import static com.el.sdk.constant.Constants.SDK_AUTHCHECK;
import static com.el.sdk.utils.V_findUtils.isPortrait;
import static com.el.sdk.utils.V_findUtils.find__id;
import static com.el.sdk.utils.V_findUtils.find_layout_id;

public class SDKRealNameView extends DialogFragment implements View.OnClickListener {
    private View rootView;
    private static SDKRealNameView instance = null;
    private Button real_btn_submit;
    /**
     * Package-private input fields for the real name and the ID card number.
     */
    EditText el_rel_username;
    EditText el_rel_icoid;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Falls back to inflating sdk_realname when the base class gives no view; the title is
        // removed first because that has to come before the content is set.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(find_layout_id(getActivity(), "sdk_realname"), container, false);
        }

        initView(rootView);
        // Back presses and outside taps do nothing, so the user has to pass the check to close the
        // dialog.
        setCancelable(false);
        return rootView;
    }


    private void initView(View rootView) {
        real_btn_submit = rootView.findViewById(find__id(getActivity(), "real_btn_submit"));
        el_rel_icoid = rootView.findViewById(find__id(getActivity(), "el_rel_icoid"));
        el_rel_username = rootView.findViewById(find__id(getActivity(), "el_rel_username"));
        // Only the submit button is wired; the two text fields are read when it is clicked.
        real_btn_submit.setOnClickListener(this);
    }

    /**
     * 提交按钮参数
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == find__id(getActivity(), "real_btn_submit")) {
            // Passes the two field values; nothing is sent if either one is empty.
            if (isInputValid(el_rel_username.getText().toString(), el_rel_icoid.getText().toString())) {// 是否为空

                //  请求参数 token、用户编号
                String token = SharedPreferencesUtils.getString(getActivity(), "user", "token");
                String uname = SharedPreferencesUtils.getString(getActivity(), "user", "username");
                String members_id = SharedPreferencesUtils.getString(getActivity(), "user", "members_id");
                // 参数集合
                TreeMap<String, Object> params = new TreeMap<>();
                params.put("token", token);
                params.put("true_name", el_rel_username.getText().toString());
                params.put("id_card", el_rel_icoid.getText().toString());
                params.put("members_id", members_id);
                // Logs only the key names, not the values.
                LogUtils.log(params.keySet().toString());

                //引入线程
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String jsonStr = NetworkUtil.doPost(SDK_AUTHCHECK, params, getActivity());
                        try {
                            //获取数据
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            // On 200 the dialog is dismissed and no message is sent, so no toast
                            // appears.
                            if (jsonObject.getInt("code") == 200) {
                                dismiss();
                            } else {
                                // A new Message, with what left at 0, carries the server's msg
                                // text; handler ignores what.
                                Message message = new Message();
                                message.obj = jsonObject.getString("msg");
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON, or that lacks code or msg, shows the
                            // parser's message instead.
                            handler.sendMessage(handler.obtainMessage(0, e.getMessage()));
                        }
                    }
                }).start();


            }

        }
    }

    /**
     * Checks the name before the ID, so with both empty only the name toast shows; returns true
     * only when both hold text.
     */
    private boolean isInputValid(String uname, String passid) {
        if (TextUtils.isEmpty(uname)) {
            Toast.makeText(getActivity(), "姓名不能为空！", Toast.LENGTH_LONG).show();

        } else if (TextUtils.isEmpty(passid)) {
            Toast.makeText(getActivity(), "身份证号码不能为空！", Toast.LENGTH_LONG).show();
        } else {
            return true;
        }
        return false;
    }

    /**
     * Bound to the looper of the thread that creates the fragment; every message is treated as a
     * String and toasted, whatever its what value.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            String info = (String) msg.obj;
            Toast.makeText(getActivity(), info, Toast.LENGTH_LONG).show();
        }
    };


    /**
     * Adds the singleton only when it is not already attached; commitNow commits synchronously.
     */
    public static void show(Activity activity) {
        SDKRealNameView dialog = newInstance();
        if (!dialog.isAdded()) {
            activity.getFragmentManager().beginTransaction().add(dialog, "TurntableView")
                    .commitNow();
        }
    }

    /**
     * Lazily builds one instance that this class never clears, so later show calls reuse it.
     */
    public static SDKRealNameView newInstance() {
        if (instance == null) {
            synchronized (SDKRealNameView.class) {
                if (instance == null)
                    instance = new SDKRealNameView();
            }
        }
        return instance;
    }

    /**
     * Transparent background, with the width at 80% of the display in portrait and 50% in
     * landscape, e.g. 1080 px becomes 864 or 540.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 设置成透明
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (isPortrait(getActivity())) {
                layoutParams.width = (int) (d.getWidth() * 0.8);
            } else {
                layoutParams.width = (int) (d.getWidth() * 0.5);
            }
            window.setAttributes(layoutParams);
        }
    }
}
