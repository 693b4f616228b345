/*
 * Runs a non-cancelable auto-login dialog that waits three seconds, then signs in with the
 * username and password saved in shared preferences. When the countdown finishes, a worker thread
 * posts the credentials and sends the parsed result to handler. On success the handler saves the
 * session, shows the float popup and any verification dialogs, and notifies the host; on failure
 * it shows the error text. Tapping the switch link first cancels the countdown and opens the
 * manual login dialog instead.
 */
package com.el.sdk.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.el.sdk.bean.CpuserDao;
import com.el.sdk.bean.SDKUserDao;
import com.el.sdk.constant.Constants;
import com.el.sdk.floatview.FloatPopup;
import com.el.sdk.mainchl.SDKManagementImpl;
import com.el.sdk.utils.NetworkUtil;
import com.el.sdk.utils.SharedPreferencesUtils;
import com.el.sdk.utils.Util;
import com.el.sdk.utils.V_findUtils;
import com.google.gson.Gson;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKAutoLoginView extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private TextView text_switch;
    private TextView el_sdk_auto_user;// 名称
    private ImageView loading_img;
    private AnimationSet as;
    /**
     * One shared dialog, handed out by newInstance. It is reset to null on success and on
     * switching to manual login, so the next show builds a fresh fragment.
     */
    private static SDKAutoLoginView instance = null;
    /**
     * Kept as a field so onClick can cancel it before the three-second delay ends.
     */
    CountDownTimer loginCounter;

    /**
     * Read from the "user" preferences in initView. They are used for the request and written back
     * unchanged on success.
     */
    String username;
    String userPassw;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fragment's default onCreateView returns null, so in practice the layout is inflated from
        // the "sdk_auto_logo" resource name.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(V_findUtils.find_layout_id(getActivity(), "sdk_auto_logo"), container, false);
        }
        // Back presses and outside taps do not close it. Only the switch link or a successful
        // login dismisses it.
        setCancelable(false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        loading_img = rootView.findViewById(V_findUtils.find__id(getActivity(), "loading_img"));
        text_switch = rootView.findViewById(V_findUtils.find__id(getActivity(), "text_switch"));
        el_sdk_auto_user = rootView.findViewById(V_findUtils.find__id(getActivity(), "el_sdk_auto_user"));

        text_switch.setOnClickListener(this);

        username = SharedPreferencesUtils.getString(getActivity(), "user", "username");
        userPassw = SharedPreferencesUtils.getString(getActivity(), "user", "userpass");


        el_sdk_auto_user.setText(username);

        startLoading();


         // Runs 3000 ms in total with 1000 ms ticks. onTick does nothing, and onFinish fires once
         // after about three seconds, which is when the request is sent.
         loginCounter = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {

                // TreeMap keeps the keys in sorted order, so "password" comes before "user_name"
                // in the map handed to doPost.
                TreeMap<String, Object> map = new TreeMap<>();
                map.put("user_name", username);
                map.put("password", userPassw);

                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // doPost returns the response body synchronously, so it runs on this
                        // worker thread. The result reaches the UI only through handler messages.
                        String jsonResult = NetworkUtil.doPost(Constants.SDK_LOGIN, map, Util.getContext());

                        //处理获取返回的json对象
                        try {
                            JSONObject jsonObject = new JSONObject(jsonResult);
                            int code = jsonObject.getInt("code");
                            // Any code other than 200 counts as failure, and its "msg" text is
                            // sent with what 999 to be shown as a toast.
                            if (code != 200) {
                                Message message = new Message();
                                message.what = 999;
                                message.obj = jsonObject.getString("msg");
                                handler.sendMessage(message);
                            } else {
                                // The whole response is mapped onto SDKUserDao. The handler later
                                // reads token, member id, user name, indulge_switch and mobile
                                // from data.member_info.
                                SDKUserDao userDao = new Gson().fromJson(jsonResult, SDKUserDao.class);
                                Message message = new Message();
                                message.obj = userDao;
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON or has no "code" or "msg" ends here, and
                            // the exception message becomes the toast text.
                            handler.sendMessage(handler.obtainMessage(999, e.getMessage()));
                        }
                    }

                }).start();

            }
        };

        loginCounter.start();

    }


    /**
     * 处理登录结果
     */
    Handler handler = new Handler() {
        // A what of 1 carries an SDKUserDao and a what of 999 carries a String. Any other value is
        // ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isAdded()) {
                return;// the dialog was closed while the request ran
            }
            if (msg.what == 1) {
                SDKUserDao userDao = (SDKUserDao) msg.obj;

                // The session is stored in the "user" preferences: the credentials, the token, and
                // members_id turned into text by appending an empty string.
                SharedPreferencesUtils.setString(getActivity(), "user", "username", username);
                SharedPreferencesUtils.setString(getActivity(), "user", "userpass", userPassw);
                SharedPreferencesUtils.setString(getActivity(), "user", "token", userDao.getData().getMember_info().getToken());
                SharedPreferencesUtils.setString(getActivity(), "user", "members_id", userDao.getData().getMember_info().getMembers_id() + "");

                FloatPopup.getInstance().show();
                // Carries uid, user name and token to the host's success callback.
                CpuserDao cpuserDao = new CpuserDao();
                cpuserDao.setUid(userDao.getData().getMember_info().getMembers_id() + "");
                cpuserDao.setUname(userDao.getData().getMember_info().getUser_name());
                cpuserDao.setToken(userDao.getData().getMember_info().getToken());
                // The real-name dialog is requested only when indulge_switch equals 1. The phone
                // check below still runs, so both dialogs can be opened in the same pass.
                if (userDao.getData().getMember_info().getIndulge_switch() == 1) {
                    //需要验证
                    SDKRealNameView.show(getActivity());
                }
                // The phone binding dialog opens only when the stored phone_switch is "1" and the
                // member's mobile is empty or null.
                if (SharedPreferencesUtils.getString(getActivity(), "user", "phone_switch").equals("1")) {//是否开启验证手机号码
                    if (TextUtils.isEmpty(userDao.getData().getMember_info().getMobile())) {
                        //验证手机号码
                        SDKIphoneBanndingView.show(getActivity());
                    }
                }
                // The host is told of the login after any verification dialogs have been
                // requested, and just before this dialog closes.
                SDKManagementImpl.sdkCpInterface.sdk_loginOnSuccess(cpuserDao);
                // Clearing the singleton lets a later show create a new fragment that runs a new
                // countdown and request.
                instance = null;
                dismiss();
            } else if (msg.what == 999) {
                String info = (String) msg.obj;
                // After a failure the dialog stays open with the spinner running, and nothing
                // retries. The switch link is then the only way out.
                Toast.makeText(getActivity(), info, Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    public void onClick(View view) {
        if (view.getId() == V_findUtils.find__id(getActivity(), "text_switch")) {
            // If the three seconds have not passed, cancelling stops onFinish from sending the
            // request. If they have, the reply arrives after dismissal and the isAdded check drops
            // it.
            loginCounter.cancel();
            SDKLoginView.show(getActivity());
            instance = null;
            dismiss();
        }
    }


    public static void show(Activity activity) {
        SDKAutoLoginView dialog = SDKAutoLoginView.newInstance();
        // The isAdded guard keeps the shared instance from being added twice. commitNow performs
        // the add synchronously, so a repeated call already sees it as added.
        if (!dialog.isAdded()) {
            // "TurntableView" is the same tag the other dialogs in this package use.
            activity.getFragmentManager().beginTransaction().add(dialog, "TurntableView").commitNow();
        }
    }

    public static SDKAutoLoginView newInstance() {
        if (instance == null) {
            synchronized (SDKAutoLoginView.class) {
                if (instance == null) {
                    instance = new SDKAutoLoginView();
                }
            }
        }
        return instance;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Sizing happens once the dialog's window exists. Portrait uses 80% of the display width
        // (1080 px gives 864); landscape uses half (2340 px gives 1170).
        Window window = getDialog().getWindow();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 设置dialog以外的空白背景色
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (V_findUtils.isPortrait(getActivity())) {
                layoutParams.width = (int) (display.getWidth() * 0.8);
            } else {
                layoutParams.width = (int) (display.getWidth() * 0.5);
            }
            window.setAttributes(layoutParams);
        }

    }


    /**
     * Spins loading_img once per second around its own centre with no end. The spin stops only
     * when the view goes away.
     */
    private void startLoading() {
        as = new AnimationSet(true);
        RotateAnimation am = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);//不能设为360度，360是0度的意思，所以会无法看到360旋转
        am.setRepeatCount(Animation.INFINITE);//设置重复次数
        am.setStartOffset(0);//启动时间
        am.setDuration(1000);//运行时间，单位为1/1000秒
        as.setInterpolator(new LinearInterpolator()); //每个独立的动画效果，与整体的匀速效果有冲突，而不被执行
        as.addAnimation(am);

        // 将动画设置在对应的ImageView上进行显示
        loading_img.startAnimation(as);
    }
}
