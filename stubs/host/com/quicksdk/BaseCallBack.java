// Stand-in for the aggregator host, which cannot be had here: only what the channel adapter calls.
package com.quicksdk;

import org.json.JSONObject;

public interface BaseCallBack {
    void onSuccess(JSONObject result);
}
