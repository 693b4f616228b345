/*
 * Carries out the SDK operations behind SDKManagementImpl. Init, login, logout and exit go
 * straight to SDKSCHLImpl. Role upload and pay read the saved token and members_id from the "user"
 * preferences, pack role and order fields into JSON strings inside a sorted parameter map, and
 * POST it from a new thread. The reply is therefore handled, and SDKSCHLImpl called, on that
 * worker thread rather than the caller's. Role upload reports 0 on a code-200 reply and 1
 * otherwise; pay calls SDKSCHLImpl only on code 200.
 */
package com.el.sdk.schl;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.el.sdk.bean.SDKpayBean;
import com.el.sdk.bean.SdkRoleBean;
import com.el.sdk.constant.Constants;
import com.el.sdk.schlimpl.SDKSCHLImpl;
import com.el.sdk.utils.LogUtils;
import com.el.sdk.utils.NetworkUtil;
import com.el.sdk.utils.SharedPreferencesUtils;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ElangManagement {
    /**
     * Set from the Activity passed to SDKInit.
     */
    private static Context mCx;
    public static ElangManagement instance;
    public static ElangManagement getInstace(){

        if (instance==null){
            return new ElangManagement();
        }
        return instance;
    }

    public void SDKInit(Activity mActivity) {
        mCx =mActivity;
        SDKSCHLImpl.getInstace().SDKinit(mActivity,0);
    }

    public void SDKLogin(Activity mActivity) {
        SDKSCHLImpl.getInstace().SDKlogin(mActivity);
    }


    public void SDKReleUp(Activity mActivity,SdkRoleBean bean) {


        // Read from the "user" preferences; the request goes out with whatever getString returns
        // here, including before any login.
        String token =  SharedPreferencesUtils.getString(mActivity,"user","token");
        String members_id =  SharedPreferencesUtils.getString(mActivity,"user","members_id");
        // TreeMap iterates keys in sorted order: party_name, role_balence, role_id, role_level,
        // role_name, role_vip, server_id, server_name, type.
        TreeMap<String,Object> map =new TreeMap<>();
        map.put("role_vip",bean.getRole_vip());
        map.put("role_id",bean.getRole_id());
        map.put("role_level",bean.getRole_level());
        map.put("role_name",bean.getRole_name());
        map.put("server_id",bean.getServer_id());
        map.put("server_name",bean.getServer_name());
        map.put("type",bean.getType());
        map.put("role_balence",bean.getRole_balence());
        map.put("party_name",bean.getParty_name());

        // The role fields travel as one string parameter, role_info_json, beside token and
        // members_id.
        JSONObject postJson = new JSONObject(map);

        TreeMap<String,Object> params =new TreeMap<>();
        params.put("token",token);
        params.put("members_id",members_id);
        params.put("role_info_json",postJson.toString());
        LogUtils.log(postJson.toString());
        // doPost runs on a fresh thread, so SDKSCHLImpl.SDKupRoleInfo is called from that thread,
        // not from the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json  = NetworkUtil.doPost(Constants.SDK_RELE,params,mActivity);
                try {
                    // A reply that is not JSON, or lacks msg or code, reports 1 to SDKSCHLImpl.
                    JSONObject jsonObject =new JSONObject(json);
                    LogUtils.log(jsonObject.getString("msg"));
                    // Only code 200 counts as success and reports 0; any other code reports 1 with
                    // the same bean.
                    if(jsonObject.getInt("code")==200){
                        SDKSCHLImpl.getInstace().SDKupRoleInfo(mActivity,bean,0);
                    }else {
                        SDKSCHLImpl.getInstace().SDKupRoleInfo(mActivity,bean,1);
                    }
                } catch (JSONException e) {
                    SDKSCHLImpl.getInstace().SDKupRoleInfo(mActivity,bean,1);
                }
                // Logged after the callback, for either outcome.
                LogUtils.log(json);

            }
        }).start();

    }

    public void SDKLoginout(Activity mActivity) {
        SDKSCHLImpl.getInstace().SDKloguot(mActivity);
    }

    public void SDKpay(Activity activity,SDKpayBean paybean ,SdkRoleBean bean) {


        // Same token and members_id lookup as SDKReleUp.
        String  token =SharedPreferencesUtils.getString(activity,"user","token");
        String  members_id =SharedPreferencesUtils.getString(activity,"user","members_id");

        TreeMap<String,Object> map =new TreeMap<>();
        map.put("role_vip",bean.getRole_vip());
        map.put("role_id",bean.getRole_id());
        map.put("role_level",bean.getRole_level());
        map.put("role_name",bean.getRole_name());
        map.put("server_id",bean.getServer_id());
        map.put("server_name",bean.getServer_name());
        map.put("type",bean.getType());
        map.put("role_balence",bean.getRole_balence());
        map.put("party_name",bean.getParty_name());
        // Order fields sort as cp_order_id, currency_name, exchange_rate, ext, product_count,
        // product_desc, product_id, product_name, product_price.
        TreeMap<String,Object> paymap =new TreeMap<>();
        paymap.put("cp_order_id",paybean.getCp_order_id());
        paymap.put("product_price",paybean.getProduct_price());
        paymap.put("product_count",paybean.getProduct_count());
        paymap.put("product_name",paybean.getProduct_name());
        paymap.put("product_desc",paybean.getProduct_desc());
        paymap.put("exchange_rate",paybean.getExchange_rate());
        paymap.put("product_id",paybean.getProduct_id());
        paymap.put("currency_name",paybean.getCurrency_name());
        paymap.put("ext",paybean.getExt());


        JSONObject jsonRole = new JSONObject(map);
        JSONObject jsonPay = new JSONObject(paymap);

        // Four parameters: the token, the member id, and the role and order data as two separate
        // JSON strings.
        TreeMap<String,Object> params =new TreeMap<>();
        params.put("token",token);
        params.put("role_info_json",jsonRole.toString());
        params.put("order_info_json",jsonPay.toString());
        params.put("members_id",members_id);

        new Thread(new Runnable() {
            @Override
            public void run() {

                String strdata = NetworkUtil.doPost(Constants.SDK_PAY,params,activity);
                try {
                    JSONObject jsonObject = new JSONObject(strdata);

                    Message   message =new Message();
                    // On a non-200 code only msg is logged; no callback reaches SDKSCHLImpl from
                    // this branch.
                    if(jsonObject.getInt("code")!=200){
                        message.what =2;
                        LogUtils.log(jsonObject.getString("msg"));

                    }else{
                        // The reply's data field goes to SDKSCHLImpl as a string with the original
                        // pay bean; if data is absent, getString throws and the catch below runs.
                        SDKSCHLImpl.getInstace().SDKpay(activity,paybean,jsonObject.getString("data"));
                    }

                } catch (JSONException e) {
                    // A reply that is not JSON, or lacks code or data, is only logged; SDKSCHLImpl
                    // is not told.
                    LogUtils.log(e.toString());
                }
                LogUtils.log(strdata);
            }
        }).start();

    }

    public void SDKExit(Activity mActivity) {

        // Exit needs no network step here and goes straight to SDKSCHLImpl.
        SDKSCHLImpl.getInstace().SDKexit(mActivity);

    }
}
