/*
 * Shows a dialog where a signed-in user binds a mobile number: they enter an 11-character number,
 * request an SMS code, then submit the number and the code. Both requests run on their own threads
 * through NetworkUtil.doPost and report back through mHanler, which shows the server message and
 * closes the dialog after a bind reply with code 200. The bind request sends the token and
 * members_id that SDKLoginView's handler saves in the "user" preferences after a successful login.
 * One fragment is kept in a static field, reused by show() and cleared before each dismiss() here.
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
import com.el.sdk.utils.SharedPreferencesUtils;
import com.el.sdk.utils.TimeCount;
import com.el.sdk.utils.V_findUtils;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKIphoneBanndingView extends DialogFragment {
    private View rootView;
    /**
     * Shared by newInstance() and show(); set back to null before every dismiss() in this class,
     * so the next show() builds a fresh fragment.
     */
    private static SDKIphoneBanndingView instance = null;
    private EditText edit_login_user, send_code;
    private Button login_btn_submit;
    private Button login_send_code;
    ImageView el_close_user_back;
    /**
     * Holds the TimeCount from the most recent accepted send-code tap; it stays null until the
     * first such tap, which is why the close handler checks it.
     */
    private TimeCount mTime;
    /**
     * A Handler made with no Looper binds to the looper of the thread that constructs this
     * fragment, so messages from the request threads are handled there, where toasts and dismiss()
     * can run.
     */
    private Handler mHanler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isAdded()) {
                return;// the dialog was closed while the request ran
            }
            // what 999 marks a non-200 reply or unparsable JSON from either request; it only shows
            // the text and leaves the dialog open for another try. Any other what is sent only by
            // a 200 bind reply, which keeps the default 0; it shows the message and closes the
            // dialog.
            if (msg.what == 999) {
                String info = (String) msg.obj;
                Toast.makeText(getActivity(), info, Toast.LENGTH_LONG).show();
            } else {
                String info = (String) msg.obj;
                Toast.makeText(getActivity(), info, Toast.LENGTH_LONG).show();
                instance = null;
                dismiss();
            }
        }
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is set, and that
        // happens after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        
        // The default DialogFragment onCreateView yields no view, so the layout is inflated from
        // the resource id that V_findUtils returns for its name.
        if (rootView == null) {
            rootView = inflater.inflate(V_findUtils.find_layout_id(getActivity(), "sdk_iphon_bannding"), container, false);
        }
        // With cancel off, back presses and outside touches do nothing; the dialog closes only
        // through the close button or a successful bind.
        setCancelable(false);
        initView(rootView);
        return rootView;
    }
    
    private void initView(View view) {
        edit_login_user = view.findViewById(V_findUtils.find__id(getActivity(), "edit_login_user"));
        send_code = view.findViewById(V_findUtils.find__id(getActivity(), "send_code"));
        el_close_user_back = view.findViewById(V_findUtils.find__id(getActivity(), "el_close_user_back"));
        login_btn_submit = view.findViewById(V_findUtils.find__id(getActivity(), "login_btn_submit"));
        login_send_code = view.findViewById(V_findUtils.find__id(getActivity(), "login_send_code"));
        
        login_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read only after isInputValid passes, so the bind request always
                // carries an 11-character number and a non-empty code.
                if (isInputValid()) {
                    String mobile = edit_login_user.getText().toString();
                    String code = send_code.getText().toString();
                    BanndingIphone(mobile, code);
                }
            }
            
        });
        login_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = edit_login_user.getText().toString();
                // These are the same number checks as isInputValid, without the code check. The
                // request and the countdown start only for exactly 11 characters: 13800138000
                // passes, while 1380013800 gets the length toast.
                if (TextUtils.isEmpty(mobile)) {
                    Toast.makeText(getActivity(), "请输入手机号！", Toast.LENGTH_LONG).show();
                } else if (mobile.length() != 11) {
                    Toast.makeText(getActivity(), "请输入正确的手机号码！", Toast.LENGTH_LONG).show();
                } else {
                    //发送验证码
                    sendCode();
                    // Each accepted tap makes a new TimeCount and stores it in mTime, replacing
                    // the previous reference.
                    mTime = new TimeCount(getActivity(), 60000, 1000, login_send_code);
                    mTime.start();
                }
            }
        });
        el_close_user_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTime != null) {
                    mTime.cancel();
                }
                instance = null;
                dismiss();
            }
        });
    }
    
    
    /**
     * 为空性识别
     */
    private boolean isInputValid() {
        // The checks run in order and stop at the first failure, each with its own toast: empty
        // number, then a length other than 11, then an empty code. For example, an 11-character
        // number with an empty code gets the third toast and false.
        String mobile = edit_login_user.getText().toString();
        String code = send_code.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(getActivity(), "手机号码不能为空！", Toast.LENGTH_LONG).show();
        } else if (mobile.length() != 11) {
            Toast.makeText(getActivity(), "请输入正确的手机号码！", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(code)) {
            Toast.makeText(getActivity(), "请输入验证码！！", Toast.LENGTH_LONG).show();
        } else {
            return true;
        }
        return false;
    }
    
    
    /**
     * 发送验证码
     */
    private void sendCode() {
        // The map is filled on the calling thread before the worker starts, so the background code
        // never reads the EditText; TreeMap keeps the keys in sorted order.
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("mobile", edit_login_user.getText().toString());
        map.put("sms_code", "2");
        
        new Thread(new Runnable() {
            @Override
            public void run() {
                String jsonData = NetworkUtil.doPost("/api/Apply/sendSmsCode?", map, getActivity());
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    // A 200 reply sends nothing to the handler, so a successful send shows nothing
                    // beyond the log entry and the running countdown.
                    if (jsonObject.getInt("code") != 200) {
                        Message mess = new Message();
                        mess.what = 999;
                        mess.obj = jsonObject.getString("msg");
                        mHanler.sendMessage(mess);
                    }
                    LogUtils.log(jsonObject.toString());
                } catch (JSONException e) {
                    // A reply that is not valid JSON is shown the same way as a server error,
                    // through what 999, using the parser's message.
                    mHanler.sendMessage(mHanler.obtainMessage(999, e.getMessage()));
                }
            }
        }).start();
    }
    
    /**
     * 绑定手机号码
     */
    private void BanndingIphone(String iphone, String code) {
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("mobile", iphone);
        // token and members_id come from the "user" preferences that SDKLoginView's handler writes
        // after a successful login.
        map.put("token", SharedPreferencesUtils.getString(getActivity(), "user", "token"));
        map.put("verification", code);
        map.put("members_id", SharedPreferencesUtils.getString(getActivity(), "user", "members_id"));
        
        new Thread(new Runnable() {
            @Override
            public void run() {
                String jsonData = NetworkUtil.doPost("/api/Apply/bindingMobile?", map, getActivity());
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    if (jsonObject.getInt("code") != 200) {
                        Message mess = new Message();
                        mess.what = 999;
                        mess.obj = jsonObject.getString("msg");
                        mHanler.sendMessage(mess);
                    } else {
                        Message mess = new Message();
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
    
    public static void show(Activity activity) {
        SDKIphoneBanndingView dialog = newInstance();
        // commitNow adds the fragment synchronously, so isAdded turns true at once, and a second
        // call with the same cached instance adds nothing.
        if (!dialog.isAdded()) {
            activity.getFragmentManager().beginTransaction().add(dialog, "TurntableView").commitNow();
        }
        
    }
    
    /**
     * 获取当前实例
     */
    public static SDKIphoneBanndingView newInstance() {
        // Double-checked under the class lock: it returns the cached fragment and builds a new one
        // only when instance is null.
        if (instance == null) {
            synchronized (SDKIphoneBanndingView.class) {
                if (instance == null) {
                    instance = new SDKIphoneBanndingView();
                }
            }
        }
        return instance;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        
        // Runs once the dialog window exists. The window background is made transparent, and the
        // width is set to 80% of the display width when V_findUtils.isPortrait reports true,
        // otherwise 50%. For example, a 1080 px portrait display gives 864 px, and a 1920 px
        // landscape display gives 960 px.
        Window window = getDialog().getWindow();
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (V_findUtils.isPortrait(getActivity())) {
                layoutParams.width = (int) (d.getWidth() * 0.8);
            } else {
                layoutParams.width = (int) (d.getWidth() * 0.5);
            }
            
            window.setAttributes(layoutParams);
        }
    }
}
