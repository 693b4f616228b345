package com.el.sdk.utils;

import android.content.Context;

import com.el.sdk.constant.Constants;
import com.el.sdk.httputils.OkHttpUtil;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class NetworkUtil {
    /**
     * Blocking POST to BASE_UIR + path, the params appended URL-encoded in key order. Returns the
     * reply body; a failed request gives a reply of the same shape with code -1 and the error as
     * msg.
     */
    public static String doPost(String path, TreeMap<String, Object> params, Context context) {
        StringBuilder url = new StringBuilder(Constants.BASE_UIR).append(path);
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // A param gets '&' unless the URL ends in '?', so path needs its own '?': "a?"
                // with {x=1,y=2} gives "a?x=1&y=2".
                if (url.charAt(url.length() - 1) != '?') {
                    url.append('&');
                }
                url.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            // The body is empty; all data travels in the query string.
            Request request = new Request.Builder().url(url.toString()).post(RequestBody.create(new byte[0])).build();
            try (Response response = OkHttpUtil.getClient().newCall(request).execute()) {
                return response.body().string();
            }
        } catch (Exception e) {
            LogUtils.log(url + " " + e);
            TreeMap<String, Object> error = new TreeMap<>();
            error.put("code", -1);
            error.put("msg", "网络请求失败：" + e.getMessage());
            return new JSONObject(error).toString();
        }
    }
}
