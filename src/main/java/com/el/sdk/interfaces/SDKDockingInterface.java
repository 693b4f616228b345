/*
 * Receives SDK results from the game's side: a CpuserDao on login, an int type for the other
 * events, plus a string on payment.
 */
package com.el.sdk.interfaces;

import com.el.sdk.bean.CpuserDao;

public interface  SDKDockingInterface {
    void sdk_loginOnSuccess(CpuserDao cpuserDao);

    void sdk_initOnSuccess(int  type);

    void sdk_releOnsuccess(int  type);

    void sdk_payOnsuccess(int  type,String s);

    void sdk_loginoutOnsuccess(int  type);
}
