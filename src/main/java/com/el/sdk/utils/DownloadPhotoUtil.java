/*
 * Saves a bitmap by passing it, with the given activity, straight to
 * SDKOneClickRegistrationView.saveBitmapFile; nothing else happens here.
 */
package com.el.sdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import com.el.sdk.view.SDKOneClickRegistrationView;

public class DownloadPhotoUtil {
    /**
     * 保存到相册
     */
    public static void saveImage(Activity activity, Bitmap bitmap) {
        SDKOneClickRegistrationView.saveBitmapFile(activity, bitmap);
    }
}
