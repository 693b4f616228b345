/*
 * Runs a phone-number registration dialog. The number is checked with isMobile before a code is
 * sent or a form is submitted. Submitting posts number, code and password on a worker thread. On a
 * 200 reply it parses the body with Gson and saves login data in the "user" preferences. It then
 * hands a CpuserDao to sdk_loginOnSuccess and may open real-name or phone-binding dialogs. Finally
 * it posts message 1, which shows FloatPopup and closes this dialog. Two links switch to the login
 * or one-click registration dialogs instead. One shared instance is reused and it cannot be
 * cancelled.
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
import com.el.sdk.utils.TimeCount;
import com.el.sdk.utils.V_findUtils;
import com.google.gson.Gson;

import java.security.SecureRandom;
import java.util.Random;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKIhoneRegisterView extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private TextView login_iphone_register;
    private TextView login;
    private Button login_send_code;
    private Button login_btn_submit;
    private EditText edit_login_user;
    private EditText send_code;
    private EditText edit_login_password;
    private TimeCount mTime;
    /**
     * Shared by every show call and filled lazily by newInstance.
     */
    private static SDKIhoneRegisterView instance = null;

    /**
     * A what of 1 means registration finished, so it shows the floating popup and closes the
     * dialog. A what of 999 shows the message as a toast. Nothing is posted for a successful code
     * send.
     */
    private Handler mHanler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (!isAdded()) {
                return;// the dialog was closed while the request ran
            }

            if (msg.what == 1) {
                FloatPopup.getInstance().show();
                dismiss();
            } else if (msg.what == 999) {
                String info = (String) msg.obj;
                Toast.makeText(getActivity(), info, Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(V_findUtils.find_layout_id(getActivity(), "sdk_ihone_register"), container, false);
        }
        initView(rootView);
        // Back and outside touches do nothing. The dialog closes only after success or through the
        // two switch links.
        setCancelable(false);
        return rootView;
    }

    private void initView(View v) {
        login = v.findViewById(V_findUtils.find__id(getActivity(), "login"));
        login_iphone_register = v.findViewById(V_findUtils.find__id(getActivity(), "login_iphone_register"));
        login_send_code = v.findViewById(V_findUtils.find__id(getActivity(), "login_send_code"));
        edit_login_user = v.findViewById(V_findUtils.find__id(getActivity(), "edit_login_user"));
        send_code = v.findViewById(V_findUtils.find__id(getActivity(), "send_code"));
        edit_login_password = v.findViewById(V_findUtils.find__id(getActivity(), "edit_login_password"));
        login_btn_submit = v.findViewById(V_findUtils.find__id(getActivity(), "login_btn_submit"));

        login.setOnClickListener(this);
        login_send_code.setOnClickListener(this);
        login_btn_submit.setOnClickListener(this);
        login_iphone_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both links open the other dialog before dismissing this one, while getActivity() still
        // returns the host.
        if (view.getId() == V_findUtils.find__id(getActivity(), "login")) {
            SDKLoginView.show(getActivity());
            dismiss();
        } else if (view.getId() == V_findUtils.find__id(getActivity(), "login_iphone_register")) {
            SDKOneClickRegistrationView.show(getActivity());
            dismiss();
        } else if (view.getId() == V_findUtils.find__id(getActivity(), "login_send_code")) {
            // An invalid number returns early, so no request is sent and no countdown starts.
            if (!V_findUtils.isMobile(edit_login_user.getText().toString())) {
                Toast.makeText(getActivity(), "请输入正确的手机号！", Toast.LENGTH_LONG).show();
                return;
            }
            // The 60000 ms countdown with 1000 ms ticks starts without waiting for the server
            // reply.
            sendCode();
            mTime = new TimeCount(getActivity(), 60000, 1000, login_send_code);
            mTime.start();
        } else if (view.getId() == V_findUtils.find__id(getActivity(), "login_btn_submit")) {
            // Captured on the UI thread so the worker can save the exact value that was submitted.
            String password = edit_login_password.getText().toString();
            // Checks run in order (number, code, password), and only the first failure shows a
            // toast.
            if (!V_findUtils.isMobile(edit_login_user.getText().toString())) {
                Toast.makeText(getActivity(), "请输入正确的手机号！", Toast.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(send_code.getText().toString())) {
                Toast.makeText(getActivity(), "请输入验证码！", Toast.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(edit_login_password.getText().toString())) {
                Toast.makeText(getActivity(), "请输入密码！", Toast.LENGTH_LONG).show();
            } else {
                // The request values are read from the fields at click time.
                final TreeMap<String, Object> map = new TreeMap<>();
                map.put("mobile", edit_login_user.getText().toString());
                map.put("verification", send_code.getText().toString());
                map.put("password", edit_login_password.getText().toString());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String jsonData = NetworkUtil.doPost(Constants.SDK_regMobile, map, getActivity());
                        try {
                            JSONObject json = new JSONObject(jsonData);
                            // Any code other than 200 posts 999 with the server's msg.
                            if (json.getInt("code") != 200) {
                                Message mess = new Message();
                                mess.what = 999;
                                mess.obj = json.getString("msg");
                                mHanler.sendMessage(mess);
                            } else {
                                if (getActivity() == null) {
                                    return;// the dialog was closed while the request ran
                                }
                                // The same body is parsed again with Gson into SDKUserDao, which
                                // reaches the member fields through getData().getMember_info().
                                SDKUserDao userDao = new Gson().fromJson(jsonData, SDKUserDao.class);
                                // The username saved is the number typed in, not a name from the
                                // reply.
                                SharedPreferencesUtils.setString(getActivity(), "user", "username", edit_login_user.getText().toString());
                                // Stores the password that was sent, for the next automatic login.
                                SharedPreferencesUtils.setString(getActivity(), "user", "userpass", password);
                                SharedPreferencesUtils.setString(getActivity(), "user", "token", userDao.getData().getMember_info().getToken());
                                // members_id is joined with an empty string to store it as text.
                                SharedPreferencesUtils.setString(getActivity(), "user", "members_id", userDao.getData().getMember_info().getMembers_id() + "");
                                SharedPreferencesUtils.getString(getActivity(), "user", "indulge_switch");
                                // The app-side user gets uid from members_id, uname from user_name
                                // and the same token as stored above.
                                CpuserDao cpuserDao = new CpuserDao();
                                cpuserDao.setUid(userDao.getData().getMember_info().getMembers_id() + "");
                                cpuserDao.setUname(userDao.getData().getMember_info().getUser_name());
                                cpuserDao.setToken(userDao.getData().getMember_info().getToken());
                                // The static callback runs on this worker thread, before the UI
                                // follow-ups below are run.
                                SDKManagementImpl.sdkCpInterface.sdk_loginOnSuccess(cpuserDao);
                                // The dialogs are made on the main thread: each creates a Handler.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // An indulge_switch of 1 opens SDKRealNameView.
                                        if (userDao.getData().getMember_info().getIndulge_switch() == 1) {
                                            SDKRealNameView.show(getActivity());
                                        }
                                        // phone_switch comes from stored preferences rather than
                                        // this reply. The binding dialog opens only when it is "1"
                                        // and the reply has an empty mobile.
                                        String phone_switch = SharedPreferencesUtils.getString(getActivity(), "user", "phone_switch");
                                        if (phone_switch.equals("1")) {
                                            if (TextUtils.isEmpty(userDao.getData().getMember_info().getMobile())) {
                                                SDKIphoneBanndingView.show(getActivity());
                                            }
                                        }
                                    }
                                });
                                // Posted after the UI Runnable was queued, so if both target the
                                // main thread the follow-up dialogs are opened before this one
                                // closes.
                                Message mess = new Message();
                                mess.what = 1;
                                mHanler.sendMessage(mess);
                                LogUtils.log(jsonData);
                            }
                        } catch (JSONException e) {
                            mHanler.sendMessage(mHanler.obtainMessage(999, e.getMessage()));
                        }
                    }
                }).start();
            }
        }
    }


    /**
     * Builds "EL" plus 6 characters drawn with SecureRandom from 36 symbols, giving 8 characters,
     * for example "EL" followed by six digits or capitals. That allows 36^6 = 2,176,782,336
     * different suffixes.
     */
    private String randomNameuser() {
        String SYMBOLS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        Random RANDOM = new SecureRandom();
        char[] nonceChars = new char[6];
        for (int index = 0; index < nonceChars.length; ++index) {
            nonceChars[index] = SYMBOLS.charAt(RANDOM.nextInt(SYMBOLS.length()));
        }
        return "EL" + new String(nonceChars);
    }

    /**
     * Sends the typed number with a fixed sms_code of "1". A 200 reply is only logged, while other
     * codes and parse failures post 999.
     */
    private void sendCode() {
        final TreeMap<String, Object> map = new TreeMap<>();
        map.put("mobile", edit_login_user.getText().toString());
        map.put("sms_code", "1");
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
                    }
                    LogUtils.log(jsonObject.toString());
                } catch (JSONException e) {
                    mHanler.sendMessage(mHanler.obtainMessage(999, e.getMessage()));
                }
            }
        }).start();
    }

    /**
     * No data is passed in. The isAdded guard keeps the shared instance from being added twice,
     * and commitNow adds it at once.
     */
    public static void show(Activity activity) {
        SDKIhoneRegisterView dialog = newInstance();
        if (!dialog.isAdded()) {
            activity.getFragmentManager().beginTransaction().add(dialog, "TurntableView").commitNow();
        }
    }

    /**
     * Double-checked lazy creation that returns the same dialog on every call.
     */
    public static SDKIhoneRegisterView newInstance() {
        if (instance == null) {
            synchronized (SDKIhoneRegisterView.class) {
                if (instance == null) {
                    instance = new SDKIhoneRegisterView();
                }
            }
        }
        return instance;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The width is 80% of the display width when isPortrait returns true, otherwise
            // 50%.
            if (V_findUtils.isPortrait(getActivity())) {
                layoutParams.width = (int) (d.getWidth() * 0.8);
            } else {
                layoutParams.width = (int) (d.getWidth() * 0.5);
            }
            window.setAttributes(layoutParams);
        }
    }

}
