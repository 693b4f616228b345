/*
 * Turns a QuickSDK pay request into the channel SDK's payment call and reports the outcome to
 * QuickSDK's pay notifier. pay checks the order, stores the order id and order data in instance
 * fields, and builds a role bean and a pay bean. It then hands both beans to ZlManager. The
 * success result arrives later through the callback registered in SdkAdapter.init, which calls
 * paySuccessed on this same singleton. Each pay call overwrites those fields, so success, failure
 * and cancel notices describe the latest order passed to pay.
 */
package com.quicksdk.apiadapter.guangzhouzhangle;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.el.sdk.bean.SDKpayBean;
import com.el.sdk.bean.SdkRoleBean;
import com.el.sdk.management.ZlManager;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

/**
 * 支付接口，支付相关逻辑全放在这个文件里面
 */
public class PayAdapter implements IPayAdapter {

    private String tag = ActivityAdapter.tag;// log标记

    /**
     * Order id generated by QuickSDK. When it is empty, getOrderId uses the game's own order id
     * from orderInfo instead.
     */
    private String orderID = null;// 要支付的订单id
    private OrderInfo orderInfo = null;// 要支付的订单数据

    /**
     * Holder class that is initialised on the first getInstance call. JVM class initialisation
     * creates the single instance exactly once.
     */
    private static class AdapterHolder {
        private static PayAdapter adapter = new PayAdapter();
    }

    @Override
    public void charge(Activity activity,OrderInfo orderInfo, GameRoleInfo roleInfo) {

    }

    @Override
    public void pay(final Activity activity, String orderID, String channelOrderID,
                    final OrderInfo orderInfo, GameRoleInfo roleInfo) {

        Log.d(tag, "pay");
        // Stops before any order field is read, because every later step needs orderInfo.
        if (orderInfo == null) {
            Log.e(tag, "pay orderInfo is null error, return");
            payFailed("没有订单信息");
            return;
        }

        // Stored so that paySuccessed can report the same ids, since it runs from the channel
        // callback after this method has returned.
        this.orderID = orderID;
        this.orderInfo = orderInfo;


        try {
            // 游戏设置的角色数据缓存到CheckGameRoleInfo.gameRoleInfo;
            CheckGameRoleInfo.setGameRoleInfo(roleInfo);

            final int channelType = AppConfig.getInstance().getChannelType();

            // 检测服务端是否正常生成订单，订单号须以渠道类型开头
            if (TextUtils.isEmpty(getOrderId()) || !getOrderId().startsWith(channelType+"")) {
                payFailed("订单生成失败");
                return;
            }

            // 角色参数
            SdkRoleBean sdkRoleBean=new SdkRoleBean();
            // Every payment role bean uses report type 2, while UserAdapter.setGameRoleInfo
            // chooses 1, 2 or 3.
            sdkRoleBean.setType(2);
            sdkRoleBean.setRole_id(roleInfo.getGameRoleID());
            // Fields that do not parse fall back to defaults through Utiles.stringToInt: level 1,
            // power 0 and VIP 0.
            sdkRoleBean.setRole_level(Utiles.stringToInt(roleInfo.getGameRoleLevel(), 1));
            sdkRoleBean.setServer_id(roleInfo.getServerID());
            sdkRoleBean.setServer_name(roleInfo.getServerName());
            sdkRoleBean.setRole_name(roleInfo.getGameRoleName());
            sdkRoleBean.setParty_name(roleInfo.getPartyName());
            sdkRoleBean.setPower(Utiles.stringToInt(roleInfo.getGameRolePower(), 0));
            // Current time in whole seconds since the epoch, narrowed to int.
            sdkRoleBean.setLast_login_time((int)(System.currentTimeMillis() / 1000));
            sdkRoleBean.setRole_vip(Utiles.stringToInt(roleInfo.getVipLevel(), 0));
            sdkRoleBean.setRole_balence(roleInfo.getGameBalance());


            // 支付参数
            final SDKpayBean sdkpayBean=new SDKpayBean();
            sdkpayBean.setCp_order_id(getOrderId());
            // Amount and count are turned into text by string concatenation before they go into
            // the bean.
            sdkpayBean.setProduct_price(orderInfo.getAmount()+"");
            sdkpayBean.setProduct_desc(orderInfo.getGoodsDesc());
            sdkpayBean.setProduct_id(orderInfo.getGoodsID());
            sdkpayBean.setProduct_name(orderInfo.getGoodsName());
            sdkpayBean.setProduct_count(orderInfo.getCount()+"");
            // The order id is sent twice, as the CP order id and again in the extra field.
            sdkpayBean.setExt(getOrderId());

            // 汇率 固定为1
            sdkpayBean.setExchange_rate("1");
            // 货币名称
            sdkpayBean.setCurrency_name("金币");

            // 调用sdk支付
            ZlManager.getInstance().SDKpay(activity, sdkpayBean, sdkRoleBean);

        } catch (Exception e) {
            // Any exception while building or sending the request is reported and then turned into
            // a pay failure.
            ExCollector.reportError(e, ExNode.PAY);
            payFailed(e);
        }

    }


    @Override
    public String getPayParams() {
        // This channel supplies no extra pay parameters.
        return null;
    }

    /**
     * 获取商品描述：数量不为1时为数量加商品名称，否则为商品名称
     */
    public String getGoodsDes() {
        // Example: count 3 with name Gems gives "3Gems", and count 1 gives just "Gems".
        return (orderInfo.getCount() == 1 ? "" : orderInfo.getCount()) + orderInfo.getGoodsName();
    }

    /**
     * 获取订单号，优先选择在quicksdk服务端自动生成的订单号
     */
    public String getOrderId() {
        return TextUtils.isEmpty(orderID) ? orderInfo.getCpOrderID() : orderID;
    }

    /**
     * 返回充值回调的地址
     */
    public String getCallbackURL() {
        // The path segments are the configured channel type followed by the product code.
        return "http://callback.sdk.quicksdk.net/callback/" + AppConfig.getInstance().getChannelType() + "/"
                + AppConfig.getInstance().getProductCode();
    }

    /**
     * 通知quicksdk支付成功
     */
    public void paySuccessed() {
        Log.d(tag, "pay success");
        // Each notify method checks for a registered notifier first, so nothing happens if the
        // game has not set one.
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            // Reports the QuickSDK order id plus the game's order id and extras params, all read
            // from the cached order.
            QuickSDK.getInstance()
                    .getPayNotifier()
                    .onSuccess(orderID, orderInfo.getCpOrderID(),
                            orderInfo.getExtrasParams());
        }
    }

    /**
     * 通知quicksdk支付失败
     */
    public void payFailed(Throwable ex) {
        Log.e(tag, "pay failed");
        SdkAdapter.printThrowableInfo(ex);
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier()
                    .onFailed(orderInfo.getCpOrderID(), ex.getMessage(), "");
        }
    }

    /**
     * 通知quicksdk支付失败
     */
    public void payFailed(String content) {
        Log.e(tag, "pay failed: "+content);
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier()
                    .onFailed(orderInfo == null ? "" : orderInfo.getCpOrderID(),
                            content == null ? "" : content, "");
        }
    }

    /**
     * 通知quicksdk取消支付
     */
    public void payCanceled() {
        Log.d(tag, "pay canceled");
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            // Reports only the game's order id, or an empty string when no order is cached.
            QuickSDK.getInstance().getPayNotifier()
                    .onCancel(orderInfo == null ? "" : orderInfo.getCpOrderID());
        }
    }

    public static PayAdapter getInstance() {
        return AdapterHolder.adapter;
    }

}
