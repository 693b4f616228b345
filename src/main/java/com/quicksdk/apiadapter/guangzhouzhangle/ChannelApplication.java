/*
 * Puts Eapplicition under this package, adding no members of its own.
 */
package com.quicksdk.apiadapter.guangzhouzhangle;

import com.el.sdk.application.Eapplicition;

public class ChannelApplication extends Eapplicition {
}
