/*
 * Stores pending order records in the "orderInfo" SharedPreferences file, keyed by order id with a
 * JSON string as the value, so that a failed verification can be retried later. getInstance lazily
 * creates one process-wide instance, which holds a single preferences handle and one shared
 * editor. Adds and removes commit at once, and reads rebuild an OrderInfo from the stored JSON.
 */
package com.netease.npsdk.pay;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.utils.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单信息读写管理类
 *
 */

public class OrderInfoManager {

    private static final String TAG = SamsungPayManager.class.getSimpleName();

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    public static volatile OrderInfoManager instance;

    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    private OrderInfoManager(Context context) {
        mSharedPreferences = context.getSharedPreferences("orderInfo",  context.MODE_APPEND);
        mEditor = mSharedPreferences.edit();
    }

    public static OrderInfoManager getInstance(Context context) {
        if (instance == null) {
            synchronized (OrderInfoManager.class) {
                if (instance == null) {
                    // The application context is kept rather than the caller's context, so no
                    // activity is held by the singleton; contexts passed by later callers are
                    // ignored.
                    instance = new OrderInfoManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 新增OrderInfo
     * @param orderId orderId作为key,orderInfo作为value
     */
    public void addOrderInfoToSP(String orderId, String orderInfo){
        LogHelper.log("addOrderInfoToSP" + orderInfo);
        // A null or empty value writes nothing, and any earlier record under the same key stays in
        // place.
        if(TextUtils.isEmpty(orderInfo)){
            return;
        }
        mEditor.putString(orderId, orderInfo);
        // commit writes to disk synchronously before returning, so the record survives even if the
        // process dies right after.
        mEditor.commit();
    }

    /**
     * 移除已验签通过的orderInfo
     */
    public void removeOrderInfoFromSP(String orderId){
        if(TextUtils.isEmpty(orderId)){
            return;
        }
        mEditor.remove(orderId);
        mEditor.commit();
    }

    /**
     * 获取OrderInfo，用于签验回包失败后重试。
     */
    public OrderInfo getOrderInfoFromSP(String key){
        // A missing key reads as "", and the OrderInfo is then returned uninitialised instead of
        // null, so callers always get an object back.
        String orderInfoStr = mSharedPreferences.getString(key, "");
        LogHelper.log("getOrderInfoFromSP" + orderInfoStr);
        OrderInfo orderInfo = new OrderInfo();

        if(!TextUtils.isEmpty(orderInfoStr)) {
            try {
                JSONObject jsonObj = new JSONObject(orderInfoStr);
                // A key that differs from the stored orderId is only logged; the key itself, not
                // the stored id, is what gets passed to init.
                if (!key.equals(jsonObj.optString("orderId"))) {
                    LogHelper.e(TAG, "orderId is not match!!!! orderId in key=" + key + " orderId in sp = " + jsonObj.optString("orderId"));
                }
                int orderType = jsonObj.optInt("orderType");
                String sProductId = jsonObj.optString("sProductId");
                String itemName = jsonObj.optString("itemName");
                long totalFee = jsonObj.optLong("totalFee");
                String callbackInfo = jsonObj.optString("callbackInfo");
                String callbackUrl = jsonObj.optString("callbackUrl");
                String sCurrentcyType = jsonObj.optString("sCurrentcyType");
                orderInfo.init(orderType, sProductId, itemName, totalFee, key, callbackInfo, callbackUrl, sCurrentcyType);
                orderInfo.setPayType(jsonObj.optInt("payType"));
                // The pay type is also copied into the static NomOrderInfo state, so reading a
                // record changes global order data.
                NomOrderInfo.setPayType(jsonObj.optInt("payType"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return orderInfo;
    }
}
