/*
 * Supports one extension function, type 105, which the comments describe as real-name
 * verification. Each of the three call entry points, given 105, builds a JSON object from the
 * current user's UID and the age and adult flag set through setAgeChannel and setAdultChannel. If
 * a callback was given, that object goes to it; the values are then written onto the UserAdapter's
 * user info, which is passed to Extend's callPlugin with code 10086. isFunctionSupported accepts
 * only 105, and the entry points just log any other type.
 */
package com.quicksdk.apiadapter.guangzhouzhangle;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.apiadapter.IExtendAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendAdapter implements IExtendAdapter {
    /**
     * Copied from ActivityAdapter.tag when this instance is built, so it stays empty if that
     * happens before onApplicationInit.
     */
    private final String tag = ActivityAdapter.tag;
    /**
     * Stays false and -1 until the setters run, and getVerifiedInfo sends them exactly as stored.
     */
    private boolean adultChannel = false;
    private int ageChannel = -1;

    public void setAdultChannel(boolean adultChannel) {
        this.adultChannel = adultChannel;
        Log.d(tag, "adultChannel=======" + adultChannel);
    }

    public void setAgeChannel(int ageChannel) {
        this.ageChannel = ageChannel;
        Log.d(tag, "ageChannel=======" + ageChannel);
    }

    @Override
    public String callFunction(final Activity activity, int funcType) {
        Log.d(tag, "callFunction&&&&&&&&&&&&&&&&you use funcType===" + funcType);
        // 105：触发实名认证功能
        if (funcType== 105){
            getVerifiedInfo(activity, null);
        }
        // Returns an empty string for every funcType, including 105.
        return "";
    }

    // 以下是实名认证功能接口
    @Override
    public boolean isFunctionSupported(int funcType) {
        Log.d(tag, "isSupportedFunc&&&&&&&&&&&&&&&&funcType===" + funcType);
        if (funcType != 105) {
            return false;
        }
        return true;
    }

    public static ExtendAdapter getInstance() {
        return ExtendAdapter.AdapterHolder.adapter;
    }

    private static class AdapterHolder {
        private static ExtendAdapter adapter = new ExtendAdapter();
    }

    /**
     * Only callFunctionWithParamsCallBack passes a callback, so the other entry points skip
     * straight to updating the user info.
     */
    private void getVerifiedInfo(final Activity activity, final BaseCallBack callBack) {
        JSONObject jsonObject = new JSONObject();

        boolean realName = ExtendAdapter.this.adultChannel;
        int age = ExtendAdapter.this.ageChannel;
        boolean resumeGame = true;

        try {
            // 请注意上述字段的类型不能错。
            jsonObject.put("uid", UserAdapter.getInstance().getUserInfo(activity).getUID());
            jsonObject.put("age", age);
            jsonObject.put("realName", realName);
            jsonObject.put("resumeGame", resumeGame);
            // A JSONException is swallowed, and any keys already put before it stay in the object.
            jsonObject.put("other", "");
        } catch (JSONException e) {
        }
        String jsonStr = jsonObject.toString();
        // The callback receives the JSONObject itself, while the string form is only logged.
        if (callBack != null) {
            Log.d(tag, jsonStr);
            callBack.onSuccess(jsonObject);
        }

        // The flag is stored as "1" or "0" and the age as text, so the default -1 becomes "-1".
        UserAdapter.getInstance().getUserInfo(activity).setRealName(realName ? "1" : "0");
        UserAdapter.getInstance().getUserInfo(activity).setAge("" + age);
        Extend.getInstance().callPlugin(activity, 10086, UserAdapter.getInstance().getUserInfo(activity));
    }

    @Override
    public void callFunctionWithParams(Activity activity, int funcType, Object... params) {
        Log.d(tag, "callFunctionWithParams&&&&&&&&&&&&&&&&you use funcType===" + funcType);
        // 触发实名认证功能
        if (funcType == 105) {
            getVerifiedInfo(activity, null);
        }
    }

    @Override
    public void callFunctionWithParamsCallBack(Activity activity, int funcType, BaseCallBack callBack, Object... params) {
        Log.d(tag, "callFunctionWithParamsCallBack&&&&&&&&&&&&&&&&you use funcType===" + funcType);
        // 触发实名认证功能
        if (funcType == 105) {
            getVerifiedInfo(activity, callBack);
        }
    }
}
