/*
 * Gives QuickSDK this channel's adapters by returning whatever each adapter's getInstance()
 * provides. ActivityAdapter and ExtendAdapter hand back a single holder-created object, so asking
 * the factory again gives the same instance.
 */
package com.quicksdk.apiadapter.guangzhouzhangle;

import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.apiadapter.IAdapterFactory;
import com.quicksdk.apiadapter.IExtendAdapter;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.apiadapter.IUserAdapter;

public class AdapterFactory implements IAdapterFactory {

    @Override
    public IActivityAdapter adtActivity() {

        return ActivityAdapter.getInstance();
    }

    @Override
    public IExtendAdapter adtExtend() {

        return ExtendAdapter.getInstance();
    }

    @Override
    public IPayAdapter adtPay() {

        return PayAdapter.getInstance();
    }

    @Override
    public ISdkAdapter adtSdk() {

        return SdkAdapter.getInstance();
    }

    @Override
    public IUserAdapter adtUser() {

        return UserAdapter.getInstance();
    }
}
