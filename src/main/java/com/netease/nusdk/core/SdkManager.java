/*
 * Keeps the process-wide SDK state: the store pay manager made at init, the login and extra pay
 * listeners, and a text map of role data. Init must run before login, any pay call, extend or
 * callCommonApi, because these use the pay manager directly. Every pay overload funnels into
 * startPay, which refills the shared NomOrderInfo and asks the pay manager to pay. The result then
 * goes to the call's listener and to the extend listener. Resume, pause, login, logout, exit and
 * destroy drive the application-wide heartbeat.
 */
package com.netease.nusdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;

import com.netease.npsdk.base.BaseManager;
import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.base.model.SkuItem;
import com.netease.npsdk.common.NPProductsListener;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.pay.SamsungPayManager;
import com.netease.nusdk.heartbeat.HeartbeatManager;
import com.netease.nusdk.helper.NECommonApiListener;
import com.netease.nusdk.helper.NEOnlineExitListener;
import com.netease.nusdk.helper.NEOnlineInitListener;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlinePayResultListener;
import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.helper.NEPayResultExtendListener;
import com.netease.nusdk.helper.NERequestNplAuth;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.GuestSignIn;

/**
 * What NEOnlineHelper forwards to: joins the channel's sign-in, the login helpers, the heartbeat and
 * the store pay manager to the game.
 */
public class SdkManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final SdkManager instance = new SdkManager();

    /**
     * Set by the init overload of onCreate; onDestroy tells it to release but leaves the field
     * set.
     */
    private BaseManager payManager;
    private NEOnlineLoginListener loginListener;
    private NEPayResultExtendListener payResultExtendListener;
    /**
     * Holds role data and setData values as text; a later put for the same key, from either
     * method, replaces the earlier one.
     */
    private final Map<String, String> data = new HashMap<>();

    public static SdkManager getInstance() {
        return instance;
    }

    /** Init: creates the store pay manager, then tells the listener. */
    public void onCreate(Activity activity, NEOnlineInitListener listener) {
        // Each init builds a new manager and replaces the previous one; only the newest receives
        // onDestroy.
        payManager = new SamsungPayManager();
        payManager.onCreate(activity);
        // Success is reported at once, right after the manager's onCreate returns.
        listener.onSuccess();
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
        // Paired with onPause: the heartbeat is triggered on each resume and its worker stopped on
        // each pause.
        heartbeat(activity).triggerNow();
    }

    public void onPause(Activity activity) {
        heartbeat(activity).stopWorker();
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        // payManager is still null when init never ran.
        if (payManager != null) {
            payManager.onDestroy();
        }
        heartbeat(activity).stopWorker();
    }

    /** Nothing here takes an activity result. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void setLoginListener(NEOnlineLoginListener listener) {
        loginListener = listener;
    }

    /**
     * Signs in with the channel, then has the backend authenticate the user (a second login while
     * a user is signed in is an account switch), then starts the heartbeat and re-consumes what was
     * paid but not consumed.
     */
    public void login(Activity activity, Object otherParams) {
        GuestSignIn account = GuestSignIn.signIn(activity);
        NEOnlineUser user = new NEOnlineUser(account.userId, account.userName, account.token);
        // Must be read before the next line replaces the user, or every login would count as a
        // switch.
        int loginType = UserManager.getInstance().user == null ? 0 : 1;
        UserManager.getInstance().user = user;
        NERequestNplAuth.doRequestNplAuth(activity.getApplicationContext(), user, otherParams, account.firstSignIn,
                loginListener, loginType);
        heartbeat(activity).prepareHeartbeat();
        // Uses the pay manager right away, so init must already have run.
        payManager.invoke("reConsumePurchased");
    }

    public void logout(Activity activity, Object otherParams) {
        GuestSignIn.signOut(activity);
        UserManager.getInstance().user = null;
        heartbeat(activity).stopWorker();
        // setLoginListener must have been called before logout, because the listener is called
        // directly.
        loginListener.onLogout(otherParams);
    }

    public void exit(Activity activity, NEOnlineExitListener listener) {
        heartbeat(activity).stopWorker();
        listener.onExit();
    }

    /** Whether the music stream is audible. */
    public boolean isMusicEnabled(Activity activity) {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0;
    }

    public void charge(Context context, String serialId, int money, int needNum, String eventName,
            String otherParams, NEOnlinePayResultListener listener) {
        // For example, charge(ctx, "s1", 6, 60, "gem", ...) gives order id "s1", product id and
        // name "gem", total fee 60 and currency type "6".
        startPay(serialId, null, eventName, eventName, needNum, String.valueOf(money), otherParams, listener);
    }

    public void pay(Context context, int billId, String productName, String productDesc, String productId,
            int needNum, String otherParams, String eventName, NEOnlinePayResultListener listener) {
        // billId becomes the order id text, productId is used unless empty, and the currency type
        // is "". productDesc is not passed on.
        startPay(String.valueOf(billId), productId, eventName, productName, needNum, "", otherParams, listener);
    }

    public void pay(Context context, int payId, String payCredit, int menuCredit, String eventName,
            String extParams, NEOnlinePayResultListener listener) {
        // payCredit is not passed on; menuCredit becomes the total fee, and eventName becomes both
        // the product id and the name.
        startPay(String.valueOf(payId), null, eventName, eventName, menuCredit, "", extParams, listener);
    }

    public void payExtend(Context context, int billId, String productId, String productName, String productDesc,
            String itemIds, String itemNames, int payCredit, String eventName, String otherParams,
            NEOnlinePayResultListener listener) {
        // itemIds, itemNames and productDesc are not passed on; the overload below maps its
        // arguments the same way.
        startPay(String.valueOf(billId), productId, eventName, productName, payCredit, "", otherParams, listener);
    }

    public void payExtend(Context context, int billId, String productId, String productName, String productDesc,
            int payCredit, String eventName, String otherParams, NEOnlinePayResultListener listener) {
        startPay(String.valueOf(billId), productId, eventName, productName, payCredit, "", otherParams, listener);
    }

    public void setPayResultExtendListener(Context context, NEPayResultExtendListener listener) {
        // Only one extend listener is kept: a new one replaces the old, and null turns it off.
        payResultExtendListener = listener;
    }

    /** Fills the current order and pays it through the store; the product id falls back to the event name. */
    private void startPay(String orderId, String productId, String eventName, String productName, long totalFee,
            String currencyType, String otherParams, final NEOnlinePayResultListener listener) {
        // The order type is always 0 and the callback url is "". otherParams travels as callback
        // info. For example, a null productId with eventName "gem" gives product id "gem".
        NomOrderInfo.init(0, TextUtils.isEmpty(productId) ? eventName : productId, productName, totalFee, orderId,
                otherParams, "", currencyType);
        payManager.invoke("doPay", new NPPayListener() {
            // The call's own listener hears first, then the extend listener if one is set when the
            // result arrives.
            @Override
            public void paySuccess(String orderId) {
                listener.onSuccess(orderId);
                if (payResultExtendListener != null) {
                    payResultExtendListener.onPaySuccess(orderId);
                }
            }

            @Override
            public void payFail(int code, String message) {
                listener.onFailed(code, message);
                if (payResultExtendListener != null) {
                    payResultExtendListener.onPayFailed(code, message);
                }
            }
        });
    }

    public void setRoleData(Context context, String roleId, String roleName, String roleLvl, String zoneName,
            String zoneId) {
        data.put("roleId", roleId);
        data.put("roleName", roleName);
        data.put("roleLvl", roleLvl);
        data.put("zoneName", zoneName);
        data.put("zoneId", zoneId);
    }

    public void setData(Context context, String key, Object params) {
        // String.valueOf turns a null params into the text "null", not a missing entry.
        data.put(key, String.valueOf(params));
    }

    public String getData(Context context, String key, Object params) {
        // params is ignored, and a key never set gives null.
        return data.get(key);
    }

    /** Hands key and params to the pay manager and gives back its result as text. */
    public String extend(Activity activity, String key, Map params) {
        // The Map goes as the single vararg argument; a null result stays null rather than
        // becoming "null".
        Object result = payManager.invoke(key, params);
        return result == null ? null : result.toString();
    }

    /** Hands the API to the pay manager; queryProducts takes comma-separated product ids. */
    public void callCommonApi(Context context, final String apiEventName, String apiEventParams,
            final NECommonApiListener listener) {
        if ("queryProducts".equals(apiEventName)) {
            // The ids are split on commas with no trimming, so "a, b" asks for "a" and " b".
            payManager.invoke(apiEventName, apiEventParams.split(","), new NPProductsListener() {
                @Override
                public void onGetProducts(List<SkuItem> products) {
                    // A null list is sent as the text "null"; otherwise List.toString joins each
                    // SkuItem's JSON inside brackets.
                    listener.onResult(apiEventName, String.valueOf(products));
                }
            });
        } else {
            // Any other API gets its params as one string; a null result becomes the text "null".
            listener.onResult(apiEventName, String.valueOf(payManager.invoke(apiEventName, apiEventParams)));
        }
    }

    private static HeartbeatManager heartbeat(Context context) {
        return HeartbeatManager.getInstance(context.getApplicationContext());
    }
}
