/*
 * Declares an empty dialog fragment that adds no views or behaviour of its own.
 */
package com.el.sdk.view;

import android.app.DialogFragment;

public class SDKSystemAnnouncementView extends DialogFragment{
}
