package com.el.sdk.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.el.sdk.bean.SDKpayBean;
import com.el.sdk.mainchl.SDKManagementImpl;
import com.el.sdk.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import static com.el.sdk.utils.V_findUtils.isPortrait;
import static com.el.sdk.utils.V_findUtils.find__id;
import static com.el.sdk.utils.V_findUtils.find_layout_id;

public class SDKPayView extends DialogFragment implements View.OnClickListener {
    private View rootView;
    private static SDKPayView instance;
    private WebView pay_webview;
    private ImageView el_close_user_back;
    private SDKpayBean paybean;
    /**
     * Static, so the lifecycle callbacks of whichever instance is showing read the last order JSON
     * passed to show.
     */
    private static String jsonData;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 隐藏自定义 Dialog 的顶部标题栏
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置 Dialog 的背景透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Falls back to the sdk_pay layout when the base class supplies no view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(find_layout_id(getActivity(), "sdk_pay"), container, false);
        }
        // Cancelable, so back or an outside tap closes the dialog without reporting a payment.
        setCancelable(true);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        pay_webview = rootView.findViewById(find__id(getActivity(), "pay_webview"));
        el_close_user_back = rootView.findViewById(find__id(getActivity(), "el_close_user_back"));

        WebSettings webSettings = pay_webview.getSettings();
        el_close_user_back.setOnClickListener(this);


        // 1.启用 JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 2.启用宽视图模式
        webSettings.setUseWideViewPort(true);
        // 3.启用总览模式
        webSettings.setLoadWithOverviewMode(true);
        // 4.启用 DOM Storage API
        webSettings.setDomStorageEnabled(true);
        // 5.启用缩放
        webSettings.setSupportZoom(true);
        // 6.启用缩放控件
        webSettings.setBuiltInZoomControls(true);
        // 7.隐藏缩放控件
        webSettings.setDisplayZoomControls(false);
        // 8.设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 9.设置允许 WebView 使用 file 协议
        webSettings.setAllowFileAccess(true);
        // 10.设置允许 JavaScript 打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 11.设置是否加载图片
        webSettings.setLoadsImagesAutomatically(true);
        // 12.设置默认的文本编码名称
        webSettings.setDefaultTextEncodingName("utf-8");

        // A missing pay_url, or a jsonData that is not JSON, throws a RuntimeException from here
        // and ends view creation.
        try {
            JSONObject json = new JSONObject(jsonData);
            String pay_url = json.getString("pay_url");
            LogUtils.log("+++++++++++++" + pay_url);
            pay_webview.loadUrl(pay_url);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        // Every branch returns true, so the WebView never follows a link on its own; http and
        // https links are reloaded explicitly with loadUrl.
        pay_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {


                // 点击微信 支付宝支付
                String url = request.getUrl().toString();
                Log.e("webview---", url);

                // Anything not starting with http: or https: is treated as an app link; a URL
                // beginning alipays:, for example, takes the first branch.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    if (url.startsWith("alipays:")) {// 点击支付宝
                        // 99 marks that the user was sent to an outside payment app, and onResume
                        // reports success when the dialog comes back with it.
                        SDKPayView.this.isPaystual = 99;
                        try {
                            // 使用支付宝客户端打开指定 URL
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            // If no app can open the link, startActivity throws, the flag drops
                            // back to 0 and a toast says the app is missing, so returning reports
                            // nothing.
                            isPaystual = 0;
                            Toast.makeText(getActivity(), "当前手机未安装支付宝", Toast.LENGTH_LONG).show();
                        }
                        return true;
                    } else if (url.startsWith("weixin://")) {
                        LogUtils.log("微信支付：" + url);
                        isPaystual = 99;

                        // 微信支付
                        try {
                            // 使用微信客户端打开指定 URL
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            isPaystual = 0;
                            Toast.makeText(getActivity(), "当前手机未安装微信", Toast.LENGTH_LONG).show();
                        }
                        return true;
                    } else {
                        // 使用外部应用打开指定 URL
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // Other custom schemes go to any app that handles them; a failure is
                        // ignored and the flag stays as it was.
                        try {
                            startActivity(intent);
                        } catch (Exception ignored) {
                        }
                        return true;
                    }
                } else {
                    // 加载指定 URL
                    view.loadUrl(url);
                    return true;
                }
            }
        });
    }
    /**
     * Payment state: 0 means no hand-off, 99 means an outside payment app was opened; show resets
     * it so a reused instance does not carry over an old 99.
     */
    int isPaystual = 0;

    /**
     * Works on the shared singleton rather than only on the receiver: it resets the dialog's flag
     * and stores jsonData before commitNow, because the synchronous commit can build the view, and
     * initView reads jsonData at that point.
     */
    public void show(Activity activity, SDKpayBean paybean, String jsonData) {
        SDKPayView dialog = newInstance();
        this.paybean = paybean;
        dialog.isPaystual = 0;
        SDKPayView.jsonData = jsonData;
        LogUtils.log(jsonData + "-------------------");
        if (!dialog.isAdded()) {
            activity.getFragmentManager().beginTransaction().add(dialog, "TurntableView")
                    .commitNow();
        }

    }

    /**
     * Lazily created singleton; closing through the close button or after a reported payment
     * clears it, so the next show builds a fresh fragment and WebView.
     */
    public static SDKPayView newInstance() {
        if (instance == null) {
            synchronized (SDKPayView.class) {
                if (instance == null)
                    instance = new SDKPayView();
            }
        }
        return instance;
    }

    /**
     * Portrait uses 80% of the width and half the height by integer division (2400 becomes 1200);
     * landscape uses 50% of the width and the height divided by 1.1 and truncated (1080 becomes
     * 981).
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
                layoutParams.height = d.getHeight() / 2;
            } else {
                layoutParams.width = (int) (d.getWidth() * 0.5);
                layoutParams.height = (int) (d.getHeight() / 1.1);
            }
            window.setAttributes(layoutParams);

        }
    }

    @Override
    public void onClick(View v) {

        // Clearing the singleton before dismissing makes the next show start with a new WebView
        // and a new flag.
        if (v.getId() == find__id(getActivity(), "el_close_user_back")) {
            instance = null;
            dismiss();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // 在这里处理回调事件
        if (isPaystual == 99) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                SDKManagementImpl.sdkCpInterface.sdk_payOnsuccess(0,jsonObject.getString("order_id"));
                instance = null;
                dismiss();
            } catch (JSONException e) {
                // A jsonData without order_id throws a RuntimeException here instead of reporting.
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void onPause() {
        // Only logs the flag; the flag is acted on in onResume.
        super.onPause();
        LogUtils.log("onPause--++++--" + isPaystual);
    }
}
