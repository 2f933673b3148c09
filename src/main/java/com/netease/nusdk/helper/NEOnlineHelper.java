package com.netease.nusdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.nusdk.core.SdkManager;

import java.util.Map;

/**
 * NUSDK public entry point.
 */
public class NEOnlineHelper {

    /**
     * <h2>Activity onCreate(Activity)</h2>
     * <p>
     * <b>说明：</b>生命周期
     * <p>
     * @param activity Activity引用
     */
    public static void onCreate(Activity activity) {
        // Every method in this class is static and forwards to the SdkManager singleton. The
        // lifecycle methods are meant to be called from the host Activity callback of the same
        // name.
        SdkManager.getInstance().onCreate(activity);
    }

    /**
     * <h2>Activity onStart(Activity)</h2>
     * <p>
     * <b>说明：</b>生命周期
     * <p>
     * @param activity Activity引用
     */
    public static void onStart(Activity activity) {
        SdkManager.getInstance().onStart(activity);
    }

    /**
     * <h2>Activity onStop(Activity)</h2>
     * <p>
     * <b>说明：</b>生命周期
     * <p>
     * @param activity Activity引用
     */
    public static void onStop(Activity activity) {
        SdkManager.getInstance().onStop(activity);
    }

    /**
     * <h2>Activity onResume(Activity)</h2>
     * <p>
     * <b>说明：</b>生命周期
     * <p>
     * @param activity Activity引用
     */
    public static void onResume(Activity activity) {
        SdkManager.getInstance().onResume(activity);
    }

    /**
     * <h2>Activity onPause(Activity)</h2>
     * <p>
     * <b>说明：</b>生命周期
     * <p>
     * @param activity Activity引用
     */
    public static void onPause(Activity activity) {
        SdkManager.getInstance().onPause(activity);
    }

    /**
     * <h2>Activity onRestart(Activity)</h2>
     * <p>
     * <b>说明：</b>生命周期
     * <p>
     * @param activity Activity引用
     */
    public static void onRestart(Activity activity) {
        SdkManager.getInstance().onRestart(activity);
    }

    /**
     * <h2>Activity onDestroy(Activity)</h2>
     * <p>
     * <b>说明：</b>生命周期
     * <p>
     * @param activity Activity引用
     */
    public static void onDestroy(Activity activity) {
        SdkManager.getInstance().onDestroy(activity);
    }

    /**
     * <h2>退出程序</h2>
     * <p>
     * <b>说明：</b>退出程序
     * <p>
     * @param activity Activity引用
     * @param listener 退出回调接口
     */
    public static void exit(Activity activity, final NEOnlineExitListener listener) {
        // The listener is passed on unchanged. How exit is handled is decided by SdkManager.
        SdkManager.getInstance().exit(activity, listener);
    }

    /**
     * <h2>NEOnlineHelper.login(Activity,Object)</h2>
     * <p>
     * <b>说明：</b>启动登录
     * <p>
     * @param activity Activity引用
     * @param otherParams 扩展参数
     */
    public static void login(Activity activity, Object otherParams) {
        // otherParams is passed through as an Object without checks.
        SdkManager.getInstance().login(activity, otherParams);
    }

    /**
     * <h2>登出</h2>
     * <p>
     * <b>说明：</b>该方法用于退出当前已登录的账号
     * <p>
     * @param activity Activity引用
     * @param otherParams 扩展参数
     */
    public static void logout(Activity activity, Object otherParams) {
        SdkManager.getInstance().logout(activity, otherParams);
    }

    /**
     * <h2>NEOnlineHelper.setLoginListener(Activity,NEOnlineLoginListener)</h2>
     * <p>
     * <b>说明：</b>设置登录回调接口
     * <p>
     * @param activity Activity引用
     * @param listener 登录回调接口
     */
    public static void setLoginListener(Activity activity, NEOnlineLoginListener listener) {
        // The activity argument is not used. Only the listener is forwarded.
        SdkManager.getInstance().setLoginListener(listener);
    }

    /**
     * <h2>当前是否开启音量</h2>
     * <p>
     * @param activity Activity引用
     * @return <code><b>true</b></code> 打开 <code><b>false</b></code>不打开
     */
    public static boolean isMusicEnabled(Activity activity) {
        // The result comes straight from SdkManager with no default here.
        return SdkManager.getInstance().isMusicEnabled(activity);
    }

    /**
     * <h2>NEOnlineHelper.charge(Context, String, int, int, String, String, NEOnlinePayResultListener)</h2>
     * <p>
     * <b>说明：</b>充值
     * <p>
     * @param context Activity引用或Service引用
     * @param serialId 充值擂台唯一ID
     * @param money 货币类型
     * @param needNum 充值金额数值
     * @param eventName 事件英文关键字
     * @param otherParams 扩展参数
     * @param listener 充值回调接口
     */
    public static void charge(Context context, String serialId, int money, int needNum, String eventName,
            String otherParams, NEOnlinePayResultListener listener) {
        // Arguments are forwarded in the same order as this method declares them.
        SdkManager.getInstance().charge(context, serialId, money, needNum, eventName, otherParams, listener);
    }

    /**
     * <h2>NEOnlineHelper.pay(Context, int, String, String, String, int, String, String, NEOnlinePayResultListener)</h2>
     * <p>
     * <b>说明：</b>启动支付
     * <p>
     * @param activity Activity引用或Service引用
     * @param billId 充值擂台唯一ID
     * @param productId 产品Id
     * @param productName 产品名称
     * @param productDesc 充值描述
     * @param needNum 充值货币的数量
     * @param otherParams 扩展参数
     * @param eventName 事件英文关键字
     * @param listener 充值回调接口
     */
    public static void pay(Context activity, int billId, String productId, String productName,
            String productDesc, int needNum, String otherParams, String eventName,
            NEOnlinePayResultListener listener) {
        // productName and productDesc are passed before productId, which differs from this
        // method's own parameter order. Check the SdkManager.pay signature before reordering.
        SdkManager.getInstance().pay(activity, billId, productName, productDesc, productId, needNum, otherParams,
                eventName, listener);
    }

    /**
     * <h2>NEOnlineHelper.pay(Context, int, String, int, String, String, NEOnlinePayResultListener)</h2>
     * <p>
     * <b>说明：</b>启动支付
     * <p>
     * @param activity Activity引用或Service引用
     * @param payId 充值擂台唯一ID
     * @param payCredit 充值货币的数量
     * @param eventName 事件英文关键字
     * @param extParams 扩展参数
     * @param listener 充值回调接口
     */
    public static void pay(Context activity, int payId, String payCredit, int menuCredit, String eventName,
            String extParams, NEOnlinePayResultListener listener) {
        // This overload takes payCredit as a String and menuCredit as an int. It forwards to a
        // different SdkManager.pay overload than the one above.
        SdkManager.getInstance().pay(activity, payId, payCredit, menuCredit, eventName, extParams, listener);
    }

    /**
     * <h2>NEOnlineHelper.payExtend(Context, int, String, String, String, String, String, int, String, String, NEOnlinePayResultListener)</h2>
     * <p>
     * <b>说明：</b>启动支付
     * <p>
     * @param activity Activity引用或Service引用
     * @param billId 充值擂台唯一ID
     * @param productId 产品号
     * @param productName 充值订单的产品名称
     * @param productDesc 充值订单的产品描述
     * @param itemIds 商品Id序列字符串
     * @param itemNames 商品名称序列字符串
     * @param payCredit 充值货币的数量
     * @param eventName 事件英文关键字
     * @param otherParams 扩展参数
     * @param listener 充值回调接口
     */
    public static void payExtend(Context activity, int billId, String productId, String productName,
            String productDesc, String itemIds, String itemNames, int payCredit, String eventName,
            String otherParams, NEOnlinePayResultListener listener) {
        // This payExtend overload adds itemIds and itemNames. All arguments keep this method's
        // order.
        SdkManager.getInstance().payExtend(activity, billId, productId, productName, productDesc, itemIds,
                itemNames, payCredit, eventName, otherParams, listener);
    }

    /**
     * <h2>NEOnlineHelper.payExtend(Context, int, String, String, String, int, String, String, NEOnlinePayResultListener)</h2>
     * <p>
     * <b>说明：</b>启动支付
     * <p>
     * @param activity Activity引用或Service引用
     * @param billId 充值擂台唯一ID
     * @param productId 产品号
     * @param productName 充值订单的产品名称
     * @param productDesc 充值订单的产品描述
     * @param payCredit 充值货币的数量
     * @param eventName 事件英文关键字
     * @param otherParams 扩展参数
     * @param listener 充值回调接口
     */
    public static void payExtend(Context activity, int billId, String productId, String productName,
            String productDesc, int payCredit, String eventName, String otherParams,
            NEOnlinePayResultListener listener) {
        // Same as the overload above, but without the item id and name strings.
        SdkManager.getInstance().payExtend(activity, billId, productId, productName, productDesc, payCredit,
                eventName, otherParams, listener);
    }

    /**
     * <h2>NEOnlineHelper.setRoleData(Context, String, String, String, String, String)</h2>
     * <p>
     * <b>说明：</b>设置角色数据
     * <p>
     * @param activity Activity引用或Service引用
     * @param roleId 角色ID
     * @param roleName 角色名称
     * @param roleLvl 角色等级
     * @param zoneName 角色主分区名称
     * @param zoneId 角色分区ID
     */
    public static void setRoleData(Context activity, String roleId, String roleName, String roleLvl,
            String zoneName, String zoneId) {
        // All role fields are passed as Strings, including roleLvl.
        SdkManager.getInstance().setRoleData(activity, roleId, roleName, roleLvl, zoneName, zoneId);
    }

    /**
     * <h2>NEOnlineHelper.setData(Context, String, Object)</h2>
     * <p>
     * <b>说明：</b>设置数据
     * <p>
     * @param key 执行关键字
     * @param params 扩展参数
     */
    public static void setData(Context activity, String key, Object params) {
        // What params must hold depends on key, and SdkManager decides it.
        SdkManager.getInstance().setData(activity, key, params);
    }

    /**
     * <h2>初始化接口</h2>
     * <p>
     * <b>说明：</b>初始化
     * <p>
     * @param activity Activity引用
     * @param listener 初始化回调接口
     */
    public static void onCreate(Activity activity, NEOnlineInitListener listener) {
        // This two-argument overload is the init call with a listener. It is separate from the
        // lifecycle onCreate(Activity) above.
        SdkManager.getInstance().onCreate(activity, listener);
    }

    /**
     * <h2>扩展接口</h2>
     * <p>
     * @param key 执行关键字
     * @param params 扩展参数
     * @return 返回值
     */
    public static String extend(Activity activity, String key, Map params) {
        // The raw Map is passed through unchanged, and SdkManager's return value is returned as
        // is.
        return SdkManager.getInstance().extend(activity, key, params);
    }

    /**
     * <h2>NEOnlineHelper.setPayResultExtendListener(Activity, NEPayResultExtendListener)</h2>
     * <p>
     * <b>说明：</b>设置支付结果扩展回调
     * <p>
     * @param activity Activity引用
     * @param listener NEPayResultExtendListener接口
     */
    public static void setPayResultExtendListener(Activity activity, NEPayResultExtendListener listener) {
        // The activity is passed as a plain Context.
        SdkManager.getInstance().setPayResultExtendListener(activity, listener);
    }

    /**
     * <h2>NEOnlineHelper.getData(Context, String, Object)</h2>
     * <p>
     * <b>说明：</b>获取数据
     * <p>
     * @param key 执行关键字
     * @param params 扩展参数
     * @return 返回含义由key值决定
     */
    public static String getData(Context activity, String key, Object params) {
        // What the returned String means depends on key.
        return SdkManager.getInstance().getData(activity, key, params);
    }

    /**
     * <h2>Activity onActivityResult(Activity, int, int, Intent)</h2>
     * <p>
     * <b>说明：</b>生命周期
     * <p>
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data Intent引用
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forwards the Activity result to SdkManager without filtering by request code.
        SdkManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * <h2>NEOnlineHelper.callCommonApi(Context, String, String, NECommonApiListener)</h2>
     * <p>
     * <b>说明：</b>通用API调用接口
     * <p>
     * @param activity Activity引用或Service引用
     * @param apiEventName API事件名称，用于标明调用的是哪个API
     * @param apiEventParams API事件参数
     * @param listener NECommonApiListener接口
     */
    public static void callCommonApi(Context activity, String apiEventName, String apiEventParams,
            NECommonApiListener listener) {
        // apiEventName selects the API, and apiEventParams is forwarded as is.
        SdkManager.getInstance().callCommonApi(activity, apiEventName, apiEventParams, listener);
    }

    /**
     * <h2>NEOnlineHelper.getSdkVersion()</h2>
     * <p>
     * <b>说明：</b>获取NUSDK版本号
     * <p>
     * @return String 当前NUSDK版本号
     */
    public static String getSdkVersion() {
        // A constant string, not read from SdkManager or the package metadata.
        return "2.3.1";
    }
}
