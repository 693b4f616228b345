/*
 * Shows the login dialog, which cannot be cancelled. It fills in the last saved username and
 * password, lets the user toggle password visibility, and opens the registration, one-click
 * registration or password recovery dialogs. A login tap posts the credentials to
 * Constants.SDK_LOGIN on a worker thread, and handler receives the result on the fragment's
 * thread. On success the handler saves the credentials, token and members_id in the "user"
 * preferences, may open the real-name and phone-binding dialogs, reports the user to
 * SDKManagementImpl.sdkCpInterface, shows the float popup and closes. One fragment is kept in a
 * static field and reused by show().
 */
package com.el.sdk.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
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
import android.widget.TextView;
import android.widget.Toast;

import com.el.sdk.bean.CpuserDao;
import com.el.sdk.bean.SDKUserDao;
import com.el.sdk.constant.Constants;
import com.el.sdk.floatview.FloatPopup;
import com.el.sdk.mainchl.SDKManagementImpl;
import com.el.sdk.utils.LogUtils;
import com.el.sdk.utils.NetworkUtil;
import com.el.sdk.utils.SharedPreferencesUtils;
import com.el.sdk.utils.Util;
import com.el.sdk.utils.V_findUtils;
import com.google.gson.Gson;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKLoginView extends DialogFragment implements View.OnClickListener {
    private ImageView icon_app_login_eye;
    private EditText edit_login_user, login_pass;
    private Button login_btn_submit;
    private View rootView;
    /**
     * Cached by newInstance(); cleared before the dismiss() calls that open a registration dialog,
     * so a later show() makes a new fragment.
     */
    private static SDKLoginView instance = null;
    /**
     * false means the password is masked; onClick flips this flag together with the eye icon and
     * the input type.
     */
    private boolean mShowPwd = false;
    private TextView login_iphone_register;
    private TextView login_one_register;
    private TextView login_iphone_wjma;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        
        if (rootView == null) {
            rootView = inflater.inflate(V_findUtils.find_layout_id(getActivity(), "sdk_login_layout"), container, false);
        }
        setCancelable(false);
        initView(rootView);
        return rootView;
    }
    
    private void initView(View v) {
        edit_login_user = v.findViewById(V_findUtils.find__id(getActivity(), "edit_login_user"));
        login_pass = v.findViewById(V_findUtils.find__id(getActivity(), "login_pass"));
        login_btn_submit = v.findViewById(V_findUtils.find__id(getActivity(), "login_btn_submit"));
        icon_app_login_eye = v.findViewById(V_findUtils.find__id(getActivity(), "icon_app_login_eye"));
        login_iphone_register = v.findViewById(V_findUtils.find__id(getActivity(), "login_iphone_register"));
        login_iphone_wjma = v.findViewById(V_findUtils.find__id(getActivity(), "login_iphone_wjma"));
        login_one_register = v.findViewById(V_findUtils.find__id(getActivity(), "login_one_register"));
        icon_app_login_eye.setOnClickListener(this);
        login_btn_submit.setOnClickListener(this);
        login_iphone_register.setOnClickListener(this);
        login_iphone_wjma.setOnClickListener(this);
        login_one_register.setOnClickListener(this);
        // handler writes these keys after each successful login, so the fields show the last
        // account that logged in; a null or empty username leaves both fields as inflated.
        String username = SharedPreferencesUtils.getString(getActivity(), "user", "username");
        String userPassw = SharedPreferencesUtils.getString(getActivity(), "user", "userpass");
        if (username != null && username.length() > 0) {
            edit_login_user.setText(username);
            login_pass.setText(userPassw);
            
        }
    }
    
    @Override
    public void onClick(View view) {
        // Every clickable view shares this listener, and each branch matches the id that
        // V_findUtils returns for that view's name.
        if (view.getId() == V_findUtils.find__id(getActivity(), "icon_app_login_eye")) {
            if (mShowPwd) {
                icon_app_login_eye.setBackgroundResource(V_findUtils.find__drawable(getActivity(), "el_icon_app_login_eye"));
                // Both the masked and the visible state keep TYPE_CLASS_TEXT and change only the
                // variation flag.
                login_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mShowPwd = false;
            } else {
                icon_app_login_eye.setBackgroundResource(V_findUtils.find__drawable(getActivity(), "icon_app_login_eye_two"));
                login_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                mShowPwd = true;
            }
        } else if (view.getId() == V_findUtils.find__id(getActivity(), "login_btn_submit")) {
            String username = edit_login_user.getText().toString();
            String password = login_pass.getText().toString();
            // Only the username is checked here; an empty password is still sent to the server.
            if (TextUtils.isEmpty(username)) {
                Toast.makeText(getActivity(), "用户名不能为空！", Toast.LENGTH_LONG).show();
            } else {
                login(username, password);
            }
            
        } else if (view.getId() == V_findUtils.find__id(getActivity(), "login_iphone_register")) {
            //开启手机注册框
            SDKIhoneRegisterView.show(getActivity());
            // The registration dialogs replace this one, so the singleton is cleared and the
            // fragment dismissed. Password recovery, below, opens on top and leaves this dialog in
            // place.
            instance = null;
            dismiss();
        } else if (view.getId() == V_findUtils.find__id(getActivity(), "login_iphone_wjma")) {
            SDKFindPasswUserCheckView.show(getActivity());
        } else if (view.getId() == V_findUtils.find__id(getActivity(), "login_one_register")) {
            SDKOneClickRegistrationView.show(getActivity());
            instance = null;
            dismiss();
        }
    }
    
    /**
     * what 1 carries the parsed SDKUserDao and what 2 carries error text. Built without a Looper,
     * it runs on the thread that constructed the fragment, where views and dialogs can be changed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isAdded()) {
                return;// the dialog was closed while the request ran
            }
            if (msg.what == 1) {
                SDKUserDao userDao = (SDKUserDao) msg.obj;
                // The typed fields, not server data, are saved, and initView reads them back next
                // time. The token and members_id are what SDKIphoneBanndingView sends with its
                // bind request.
                SharedPreferencesUtils.setString(getActivity(), "user", "username", edit_login_user.getText().toString());
                SharedPreferencesUtils.setString(getActivity(), "user", "userpass", login_pass.getText().toString());
                SharedPreferencesUtils.setString(getActivity(), "user", "token", userDao.getData().getMember_info().getToken());
                SharedPreferencesUtils.setString(getActivity(), "user", "members_id", "" + userDao.getData().getMember_info().getMembers_id());
                SharedPreferencesUtils.getString(getActivity(), "user", "indulge_switch");
                //是否开启防沉迷
                if (userDao.getData().getMember_info().getIndulge_switch() == 1) {
                    SDKRealNameView.show(getActivity());
                }
                
                //是否开启手机号码绑定
                if (SharedPreferencesUtils.getString(getActivity(), "user", "phone_switch").equals("1")) {
                    if (TextUtils.isEmpty(userDao.getData().getMember_info().getMobile())) {
                        SDKIphoneBanndingView.show(getActivity());
                    }
                }
                CpuserDao cpuserDao = new CpuserDao();
                // uid is members_id turned into a string, the same value saved in the preferences
                // above.
                cpuserDao.setUid("" + userDao.getData().getMember_info().getMembers_id());
                cpuserDao.setUname(userDao.getData().getMember_info().getUser_name());
                cpuserDao.setToken(userDao.getData().getMember_info().getToken());
                SDKManagementImpl.sdkCpInterface.sdk_loginOnSuccess(cpuserDao);
                FloatPopup.getInstance().show();
                dismiss();
            } else if (msg.what == 2) {
                String info = (String) msg.obj;
                Toast.makeText(getActivity(), info, Toast.LENGTH_LONG).show();
            }
        }
    };
    
    /**
     * The request, the parsing and the message building all run on a new thread, and handler is
     * the only path back to the UI. The reply is parsed twice: org.json reads code and msg, and
     * Gson maps the full text to SDKUserDao only when the code is 200.
     */
    private void login(String username, String password) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtils.log("Username: "+username);
                TreeMap<String, Object> map = new TreeMap<>();
                map.put("user_name", username);
                map.put("password", password);
                String jsonResult = NetworkUtil.doPost(Constants.SDK_LOGIN, map, Util.getContext());
                try {
                    JSONObject jsonObject = new JSONObject(jsonResult);
                    Message message = new Message();
                    if (jsonObject.getInt("code") != 200) {
                        message.what = 2;
                        message.obj = jsonObject.getString("msg");
                        handler.sendMessage(message);
                    } else {
                        SDKUserDao userDao = new Gson().fromJson(jsonResult, SDKUserDao.class);
                        message.obj = userDao;
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON reaches the user as a what 2 toast carrying
                    // the parser's message.
                    handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                }
            }
        }).start();
    }
    
    public static void show(Activity activity) {
        SDKLoginView dialog = newInstance();
        // commitNow runs the add synchronously, so a repeated call with the cached instance sees
        // isAdded as true and skips it.
        if (!dialog.isAdded()) {
            activity.getFragmentManager().beginTransaction().add(dialog, "TurntableView").commitNow();
        }
        
    }
    
    /**
     * 获取单例
     */
    public static SDKLoginView newInstance() {
        // Double-checked under the class lock: it returns the cached fragment and builds one only
        // when instance is null.
        if (instance == null) {
            synchronized (SDKLoginView.class) {
                if (instance == null) {
                    instance = new SDKLoginView();
                }
            }
        }
        return instance;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        
        // The window background is made transparent, and the width is 80% of the display width in
        // portrait and 50% otherwise. For example, 1080 px in portrait gives 864 px, and 1920 px
        // in landscape gives 960 px.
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
