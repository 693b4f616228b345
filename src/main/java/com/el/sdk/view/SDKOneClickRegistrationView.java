/*
 * Offers a one-click sign-up dialog that fills in a generated account name and password, posts
 * them to the registration endpoint on a worker thread, and hands the JSON reply back through a
 * Handler. On success the handler stores the credentials, token, real-name flag and member id in
 * the "user" preferences and reports the user to the game through
 * SDKManagementImpl.sdkCpInterface. It may then open the real-name or phone-binding dialogs, and
 * finally captures the form as an image before closing. The dialog is a single lazily created
 * instance reached through show, and its other buttons switch to the login or phone registration
 * dialogs.
 */
package com.el.sdk.view;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.el.sdk.bean.CpuserDao;
import com.el.sdk.bean.SDKUserDao;
import com.el.sdk.floatview.FloatPopup;
import com.el.sdk.mainchl.SDKManagementImpl;
import com.el.sdk.utils.DownloadPhotoUtil;
import com.el.sdk.utils.NetworkUtil;
import com.el.sdk.utils.SharedPreferencesUtils;
import com.el.sdk.utils.Util;
import com.google.gson.Gson;

import java.io.File;
import java.security.SecureRandom;
import java.util.Random;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import static com.el.sdk.constant.Constants.SDK_REIGTER;
import static com.el.sdk.utils.V_findUtils.isPortrait;
import static com.el.sdk.utils.V_findUtils.find__id;
import static com.el.sdk.utils.V_findUtils.find_layout_id;

public class SDKOneClickRegistrationView extends DialogFragment implements View.OnClickListener {


    private View rootView;
    private TextView login;
    private EditText edit_login_user;
    private EditText login_pass;
    private Button login_btn_submit;
    private TextView login_iphone_register;
    /**
     * Shared by every call to newInstance and show, so repeated show calls reuse one fragment
     * object.
     */
    private static SDKOneClickRegistrationView instance = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog's content is set, which is
        // why it comes ahead of inflating the layout.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // DialogFragment's own onCreateView normally gives null, so the layout named
        // sdk_one_register is inflated as the fallback, with the resource id resolved by name at
        // runtime.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(find_layout_id(getActivity(), "sdk_one_register"), container, false);
        }
        initView(rootView);
        // Back presses and outside taps will not dismiss the dialog; it closes only through the
        // login or phone-register buttons or after a successful registration.
        setCancelable(false);
        return rootView;
    }


    /**
     * Looks up the widgets by resource name, wires the three clickable ones to onClick and
     * prefills both fields, so the user can submit without typing anything.
     */
    private void initView(View view) {
        login = view.findViewById(find__id(getActivity(), "login"));
        edit_login_user = view.findViewById(find__id(getActivity(), "edit_login_user"));
        login_pass = view.findViewById(find__id(getActivity(), "login_pass"));
        login_btn_submit = view.findViewById(find__id(getActivity(), "login_btn_submit"));
        login_iphone_register = view.findViewById(find__id(getActivity(), "login_iphone_register"));
        //   注册 给三个控件设置点击监听
        login.setOnClickListener(this);
        login_btn_submit.setOnClickListener(this);
        login_iphone_register.setOnClickListener(this);

// 初始化默认 生产n账号密码
        edit_login_user.setText(randomNameuser());
        login_pass.setText(randomNamePass());
    }

    /**
     * 登录、提交注册、手机注册按钮的点击处理
     */
    @Override
    public void onClick(View view) {
        // Each branch compares against ids resolved by name, so a layout that renames login,
        // login_btn_submit or login_iphone_register leaves that button doing nothing.
        if (view.getId() == find__id(getActivity(), "login")) {// 跳转登录界面
            SDKLoginView.show(getActivity());
            dismiss();
        } else if (view.getId() == find__id(getActivity(), "login_btn_submit")) {
            // Nothing is sent unless both fields are non-empty; isInputValid shows the toast
            // itself.
            if (isInputValid()) {
                // 参数集合
                TreeMap<String, Object> map = new TreeMap<>();
                map.put("user_name", edit_login_user.getText().toString());
                map.put("password", login_pass.getText().toString());
                // doPost blocks on the network, so the request runs on a new thread; the result
                // returns only as a Message, and no view is touched here.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String stringjson = NetworkUtil.doPost(SDK_REIGTER, map, Util.getContext());
                        Message message = new Message();
                        try {
                            JSONObject jsonObject = new JSONObject(stringjson);
                            // Any code other than 200 counts as a rejection: its msg text becomes
                            // a what=2 message and is toasted, e.g. a reply with code 400 shows
                            // its msg and leaves the dialog open.
                            if (jsonObject.getInt("code") != 200) {
                                message.obj = jsonObject.getString("msg");
                                message.what = 2;
                                handler.sendMessage(message);
                            } else {
                                // Only a code-200 reply is mapped with Gson, and the whole
                                // SDKUserDao travels to the handler as what=1.
                                SDKUserDao userDao = new Gson().fromJson(stringjson, SDKUserDao.class);
                                message.obj = userDao;
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON, or that lacks code or msg, also
                            // lands on the error path and shows the parser's message.
                            handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                        }
                    }
                }).start();
            }
        } else if (view.getId() == find__id(getActivity(), "login_iphone_register")) {
                SDKIhoneRegisterView.show(getActivity());
                dismiss();
        }
    }


    /**
     * Checks the account field first and then the password, so with both empty only the account
     * toast appears; returns true only when both hold text.
     */
    private boolean isInputValid() {
        if (TextUtils.isEmpty(edit_login_user.getText().toString())) {
            Toast.makeText(getActivity(), "账号不能为空！", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(login_pass.getText().toString())) {
            Toast.makeText(getActivity(), "密码不能为空！", Toast.LENGTH_LONG).show();
        } else {
            return true;
        }
        return false;
    }


    /**
     * Built without a Looper argument, so it binds to the looper of the thread that constructs the
     * fragment, and messages from the worker thread are handled there. what=1 carries an
     * SDKUserDao; any other value carries a String.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (!isAdded()) {
                return;// the dialog was closed while the request ran
            }
            if (msg.what == 1) {
                SDKUserDao userDao = (SDKUserDao) msg.obj;
                // These keys in the user preferences are read elsewhere; SDKRealNameView takes
                // token and members_id from them, so they are written before any follow-up dialog
                // opens.
                SharedPreferencesUtils.setString(getActivity(), "user", "username", edit_login_user.getText().toString());
                SharedPreferencesUtils.setString(getActivity(), "user", "userpass", login_pass.getText().toString());
                SharedPreferencesUtils.setString(getActivity(), "user", "token", userDao.getData().getMember_info().getToken());
                SharedPreferencesUtils.setString(getActivity(), "user", "has_id_card", userDao.getData().getMember_info().getIndulge_switch() + "");// 是否有实名认证的状态
                SharedPreferencesUtils.setString(getActivity(), "user", "members_id", userDao.getData().getMember_info().getMembers_id() + "");

                // CpuserDao repackages members_id, user_name and token for the game's login
                // callback, which fires before any follow-up dialog is requested.
                CpuserDao cpuserDao = new CpuserDao();
                cpuserDao.setUid(userDao.getData().getMember_info().getMembers_id() + "");
                cpuserDao.setUname(userDao.getData().getMember_info().getUser_name());
                cpuserDao.setToken(userDao.getData().getMember_info().getToken());
                SDKManagementImpl.sdkCpInterface.sdk_loginOnSuccess(cpuserDao);

                if (userDao.getData().getMember_info().getIndulge_switch() == 1) {// 是否开启实名认证
                    // Only indulge_switch equal to 1 opens the real-name dialog; any other value
                    // skips it.
                    SDKRealNameView.show(getActivity());
                }

                // phone_switch is read from preferences written outside this dialog; the binding
                // dialog opens only when it is the string "1" and the reply carries an empty
                // mobile.
                if (SharedPreferencesUtils.getString(getActivity(), "user", "phone_switch").equals("1")) {// 是否开启手机绑定
                    if (TextUtils.isEmpty(userDao.getData().getMember_info().getMobile())) {// 是否绑定手机
                        SDKIphoneBanndingView.show(getActivity());// 开启手机绑定
                    }
                }

                // Comes last because it dismisses this dialog once the image is saved, after the
                // callback and follow-up dialogs have been requested.
                screenshots();// 截图 + 关闭本页面
            } else {
                // Covers both server rejections and parse failures; the text appears as a long
                // toast and the dialog stays open for another try.
                String info = (String) msg.obj;
                Toast.makeText(getActivity(), info, Toast.LENGTH_LONG).show();
            }

        }
    };

    /**
     * Builds an 8-character name: the prefix EL plus six symbols drawn from 36 digits and
     * capitals, e.g. ELA7Q02K, giving 36^6 = 2,176,782,336 possible names.
     */
    private String randomNameuser() {
        final String SYMBOLS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        final Random RANDOM = new SecureRandom();
        char[] nonceChars = new char[6];
        for (int index = 0; index < nonceChars.length; ++index) {
            nonceChars[index] = SYMBOLS.charAt(RANDOM.nextInt(SYMBOLS.length()));
        }
        return "EL" + new String(nonceChars);
    }

    /**
     * Same scheme using digits only: el plus six digits such as el048213, so 10^6 = 1,000,000
     * possible passwords, with leading zeros kept because the result is a string.
     */
    private String randomNamePass() {
        final String SYMBOLS = "0123456789";
        final Random RANDOM = new SecureRandom();
        char[] nonceChars = new char[6];
        for (int index = 0; index < nonceChars.length; ++index) {
            nonceChars[index] = SYMBOLS.charAt(RANDOM.nextInt(SYMBOLS.length()));
        }
        return "el" + new String(nonceChars);
    }


    /**
     * 截取屏幕
     */

    public void screenshots() {
        // Captures the reg_main container, which the layout must provide, so the saved picture
        // shows the form holding the account and password.
        final LinearLayout main = rootView.findViewById(find__id(getActivity(), "reg_main"));
        // Posting defers the capture to the view's message queue, so it runs after the current
        // handler call has returned.
        main.post(new Runnable() {
            @Override
            public void run() {
                main.setDrawingCacheEnabled(true);
                main.buildDrawingCache();
                Bitmap bitmap = Bitmap.createBitmap(main.getDrawingCache());
                // The floating popup and the dismissal happen only when a bitmap was produced.
                if (bitmap != null) {
                    DownloadPhotoUtil.saveImage(getActivity(), bitmap);
                    FloatPopup.getInstance().show();
                    dismiss();
                }
            }
        });
    }


    /**
     * On API 23 or later, requests the storage permissions if either is missing and stops there;
     * returns early for a null or recycled bitmap; otherwise inserts the image into the media
     * store and asks the scanner to index it. Every path returns null, so success shows only
     * through the toast.
     */
    public static File saveBitmapFile(Activity activity, Bitmap bit) {// 保存图片
        // Android 6.0 需要动态申请权限
        // 如果之前还没有允许过权限，弹出申请权限对话框
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) { // 没有权限才会执行申请权限
            // 10004 is the request code the activity's permission callback receives; the save is
            // not retried here after the user answers.
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    10004);
            return null; // 申请权限时终止保存图片
        }

        if (bit == null) {
            return null;
        }

        if (bit.isRecycled()) {// 检测图片是否已经被系统回收
            return null;
        }

        // 插入相册
        try {
            // The title is share_live_ followed by the millisecond clock and .jpeg, so saves made
            // in different milliseconds get distinct titles.
            String result = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bit,
                    "share_live_" + System.currentTimeMillis() + ".jpeg", "share_live");

            // 通知媒体库更新
            Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(result));
            // The scan broadcast uses the URI string that insertImage returned.
            activity.sendBroadcast(scannerIntent);
            Toast.makeText(activity, "注册成功，账号密码保存在相册:", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            // Any failure from the insert or the broadcast is logged and swallowed, so the caller
            // still gets null and the success toast is skipped.
            Log.e("Exception", "ltt saveBitmapFile0 Exception:" + e.getMessage().toString());
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Reuses the singleton and adds it only when it is not already attached; commitNow executes
     * the transaction synchronously rather than scheduling it.
     */
    public static void show(Activity activity) {
        SDKOneClickRegistrationView dialog = newInstance();
        if (!dialog.isAdded()) {
            activity.getFragmentManager().beginTransaction().add(dialog, "TurntableView")
                    .commitNow();
        }

    }

    /**
     * Double-checked lazy creation: the first call builds the fragment and later calls return the
     * same object, since this class never resets instance.
     */
    public static SDKOneClickRegistrationView newInstance() {
        if (instance == null) {
            synchronized (SDKOneClickRegistrationView.class) {
                if (instance == null)
                    instance = new SDKOneClickRegistrationView();
            }
        }
        return instance;
    }

    /**
     * Sizes the dialog each time it starts: 80% of the display width in portrait and 50% in
     * landscape, truncated to int, e.g. 1080 px becomes 864 and 2400 px becomes 1200; the height
     * is left as the layout sets it.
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
