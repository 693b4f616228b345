/*
 * Shows the signed-in account in a dialog. It first puts the stored username on screen, then
 * fetches member info from the server on a worker thread and hands the reply to a Handler, which
 * fills in the bound mobile number. Clicks on the rows close the dialog, open the URL stored under
 * kf_url, call sdk_loginoutOnsuccess on the SDK's CP interface, or open the phone-binding or
 * change-password dialogs. show() adds one shared instance that newInstance() hands out, and
 * onStart sizes the window for portrait or landscape. The mobile field, set by the handler,
 * decides between the binding dialog and an "already bound" toast.
 */
package com.el.sdk.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.el.sdk.bean.SDKUserDao;
import com.el.sdk.floatview.FloatPopup;
import com.el.sdk.mainchl.SDKManagementImpl;
import com.el.sdk.utils.LogUtils;
import com.el.sdk.utils.NetworkUtil;
import com.el.sdk.utils.SharedPreferencesUtils;
import com.el.sdk.utils.V_findUtils;
import com.google.gson.Gson;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKUserManagementView extends DialogFragment implements View.OnClickListener {
    /**
     * Created once by newInstance() and never cleared here, so each show() call works with this
     * same fragment object.
     */
    private static SDKUserManagementView instance = null;
    private ImageView user_img_logo;
    private ImageView el_close_user_back;
    private RelativeLayout user_realname_layout;
    private RelativeLayout user_noctice_layout;
    private RelativeLayout user_contacts_layout;
    private TextView iohone_nuber;
    private TextView user_uid;
    private TextView user_nic;
    private TextView uer_cart_text;
    private RelativeLayout user_change_password_layout;
    /**
     * Written by the worker thread when the reply code is 200, and read later by the handler for
     * message 1101.
     */
    SDKUserDao userDao;
    private TextView user_verson;
    private View rootView;
    /**
     * Stays null until the handler receives 1101, so clicking the contacts row before then, or
     * after a failed fetch, opens the binding dialog.
     */
    private String mobile;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar has to be removed before the dialog's content is set, and DialogFragment
        // sets it only after onCreateView returns.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The base Fragment implementation returns null, so the layout below is what actually gets
        // inflated.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        this.getDialog().setCancelable(true);
        this.getDialog().setCanceledOnTouchOutside(true);//点击对话框外部对话框消失
        if (rootView == null) {
            // Layout and view ids are looked up by resource name at runtime through V_findUtils
            // rather than through R constants.
            rootView = inflater.inflate(V_findUtils.find_layout_id(getActivity(), "sdk_user_management"), container, false);
        }

        setCancelable(true);
        initView(rootView);
        return rootView;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Removes the frame, while onStart later overrides the window's size and gravity.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }
    private void initView(View rootView) {
        user_img_logo = rootView.findViewById(V_findUtils.find__id(getActivity(),
                "user_img_logo"));
        el_close_user_back = rootView.findViewById(V_findUtils.find__id(getActivity(),
                "el_close_user_back"));
        user_realname_layout = rootView.findViewById(V_findUtils.find__id(getActivity(),
                "user_realname_layout"));
        user_noctice_layout = rootView.findViewById(V_findUtils.find__id(getActivity(),
                "user_noctice_layout"));
        user_contacts_layout = rootView.findViewById(V_findUtils.find__id(getActivity(),
                "user_contacts_layout"));
        iohone_nuber = rootView.findViewById(V_findUtils.find__id(getActivity(),
                "iohone_nuber"));
        user_uid = rootView.findViewById(V_findUtils.find__id(getActivity(),
                "user_uid"));
        user_nic = rootView.findViewById(V_findUtils.find__id(getActivity(),
                "user_nic"));
        uer_cart_text = rootView.findViewById(V_findUtils.find__id(getActivity(),
                "uer_cart_text"));
        user_change_password_layout = rootView.findViewById(V_findUtils.find__id(getActivity(),
                "user_change_password_layout"));
        user_img_logo.setImageResource(V_findUtils.find__drawable(getActivity(),"ic_launcher"));
        user_verson = rootView.findViewById(V_findUtils.find__id(getActivity(),
                "user_verson"));
        // 添加监听
        el_close_user_back.setOnClickListener(this);
        user_realname_layout.setOnClickListener(this);
        user_noctice_layout.setOnClickListener(this);
        user_contacts_layout.setOnClickListener(this);
        user_change_password_layout.setOnClickListener(this);
        // The change-password row starts hidden but keeps its listener, so making it visible is
        // enough to reach SDKChangePasswordView.
        user_change_password_layout.setVisibility(View.GONE);
        // Read from the "user" preferences, so this value shows at once, before the network reply
        // arrives.
        String username = SharedPreferencesUtils.getString(getActivity(), "user", "username");
        user_uid.setText(username);
        getDataUserinfo();
    }

    @Override
    public void onClick(View v) {
        // Each branch resolves the view id by name again and compares it with the clicked view,
        // and the first match wins.
        if (v.getId() == V_findUtils.find__id(getActivity(),
                "el_close_user_back")) {
            dismiss();
        } else if (v.getId() == V_findUtils.find__id(getActivity(),
                "user_realname_layout")) {
            String url_kf = SharedPreferencesUtils.getString(getActivity(), "user", "kf_url");
            Intent intent =  new Intent(Intent.ACTION_VIEW, Uri.parse(url_kf));
            //判断是否有能够打开网页的应用
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(intent);
            }
            // Runs whether or not an app was found for the URL.
            dismiss();
        } else if (v.getId() == V_findUtils.find__id(getActivity(),
                "user_noctice_layout")) {
            // Hides the floating popup and reports through the CP interface with argument 0 before
            // closing this dialog.
            FloatPopup.getInstance().dismiss();
            SDKManagementImpl.sdkCpInterface.sdk_loginoutOnsuccess(0);
            dismiss();
        } else if (v.getId() == V_findUtils.find__id(getActivity(),
                "user_contacts_layout")) {
            // TextUtils.isEmpty covers both null (no reply yet) and an empty number from the
            // server.
            if (TextUtils.isEmpty(mobile)){
                SDKIphoneBanndingView.show(getActivity());
            } else {
                Toast.makeText(getActivity(), "已绑定手机号", Toast.LENGTH_LONG).show();
            }
        }else if (v.getId() == V_findUtils.find__id(getActivity(),
                "user_change_password_layout")) {
            SDKChangePasswordView.show(getActivity());
        }
    }
    /**
     * Builds the request from the stored token and members_id; TreeMap keeps the parameters sorted
     * by key, so members_id comes before token.
     */
    private void getDataUserinfo() {
        String token = SharedPreferencesUtils.getString(getActivity(), "user", "token");
        String members_id = SharedPreferencesUtils.getString(getActivity(), "user", "members_id");
        TreeMap<String,Object> map = new TreeMap<String,Object>();
        map.put("token",token);
        map.put("members_id",members_id);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request runs on this new thread so the network call stays off the thread
                // that owns the views.
                String jsonData = NetworkUtil.doPost("/api/Apply/membersInfo?", map, getActivity());
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);

                    if (200 != jsonObject.getInt("code")) {
                        Message mess = new Message();
                        mess.what = 999;
                        mess.obj = jsonObject.getString("msg");
                        handler.sendMessage(mess);
                    } else {
                        // The whole reply is parsed again with Gson into userDao, which the
                        // handler reads instead of msg.obj.
                        userDao = new Gson().fromJson(jsonData, SDKUserDao.class);
                        Message mess = new Message();
                        mess.what = 1101;
                        mess.obj = userDao.getData().getMember_info();
                        handler.sendMessage(mess);
                    }
                    LogUtils.log(jsonObject.toString());
                } catch (JSONException e) {
                    // A malformed reply is only logged, as handler takes no action for 999 either.
                    LogUtils.log(e.toString());
                }
            }
        }).start();
    }

    /**
     * Handler() binds to the Looper of the thread that constructs the fragment, so view updates
     * run there and not on the worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1101) {
                // Saved to the field so the contacts-row click can tell whether a number is
                // already bound.
                mobile = userDao.getData().getMember_info().getMobile();
                iohone_nuber.setText(mobile);
            }
        }
    };
    /**
     * Because newInstance() returns the shared object, the isAdded check stops it from being added
     * twice, and commitNow applies the transaction before returning.
     */
    public static void show(Activity activity) {
        SDKUserManagementView dialog = SDKUserManagementView.newInstance();
        if (!dialog.isAdded()) {
            activity.getFragmentManager().beginTransaction().add(dialog, "TurntableView").commitNow();
        }
    }
    /**
     * Double-checked locking, so concurrent first calls still create a single instance.
     */
    public static SDKUserManagementView newInstance() {
        if (instance == null) {
            synchronized (SDKUserManagementView.class) {
                if (instance == null) {
                    instance = new SDKUserManagementView();
                }
            }
        }
        return instance;
    }


    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        Display d = getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用

        if (window != null) {
            // 一定要设置Background，如果不设置，window属性设置无效
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Portrait gets a full-width bottom sheet, and landscape gets a half-width panel at
            // the bottom left.
            if (V_findUtils.isPortrait(getActivity())) {
                // 宽度为屏宽、靠近屏幕底部
                layoutParams.width = d.getWidth();
                // For a height of 1920 this gives 960 + 192 = 1152 pixels.
                layoutParams.height = d.getHeight()/2 + d.getHeight()/10; // 高度为屏高的 6/10
                window.setGravity(Gravity.BOTTOM);
            } else {
                // 靠近屏幕左下角
                window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                // For a width of 2400 this gives 1200, and the height keeps whatever the window
                // attributes already held.
                layoutParams.width = d.getWidth()/2; // 宽度为屏宽的一半
            }
            window.setAttributes(layoutParams);
        }
    }
}
