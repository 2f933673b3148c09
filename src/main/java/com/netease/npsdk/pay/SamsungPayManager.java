/*
 * Runs in-app purchases through IapHelper, with invoke dispatching by name to payment, product
 * lookup and recovery of unconsumed purchases. doPay first saves the current NomOrderInfo through
 * OrderInfoManager and then starts payment. A consumable purchase goes to verifyPurchase, which
 * sends it to the server, reports to the pay listener if one is given, and then asks IapHelper to
 * consume the item; the result arrives in onConsumePurchasedItems. reConsumePurchased runs
 * verification again, without a listener, for every owned consumable. onCreate has to run first,
 * because it sets the helper and the activity that the other methods use.
 */
package com.netease.npsdk.pay;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.netease.npsdk.base.BaseManager;
import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.base.model.SkuItem;
import com.netease.npsdk.common.NPProductsListener;
import com.netease.npsdk.protocol.BaseInfoChunkBuilder;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.OrderInfoChunkBuilder;
import com.netease.npsdk.utils.ChunkBuilder;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.LogHelper;
import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;

/**
 * 三星支付
 *
 */

public class SamsungPayManager extends BaseManager implements OnConsumePurchasedItemsListener {

    private static final String TAG = SamsungPayManager.class.getSimpleName();
    /**
     * Both fields are set only in onCreate; the activity is the context for preferences, server
     * requests and toasts.
     */
    private IapHelper mIapHelper;
    private Activity activity;

    @Override
    public void onCreate(Activity activity) {
        this.mIapHelper = IapHelper.getInstance(activity);
        this.activity = activity;
        // Production mode makes the helper work against real purchases rather than test ones.
        this.mIapHelper.setOperationMode(HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION);
    }

    @Override
    public void onDestroy() {

    }

    /**
     * 向服务器验证购买，随后消耗该商品
     * @param productId 购买ID
     * @param orderId 订单ID
     * @param payListener 为null时从sp恢复订单信息
     */
    private void verifyPurchase(final String productId, final String orderId, final NPPayListener payListener) {
        // The request body holds only the given id, written as a ULEB128 length followed by its
        // UTF-8 bytes; an id of 5 bytes goes out as the byte 5 and then those 5 bytes.
        IPW ipw = new IPW();
        ipw.writeUTF8WithULEB128Length(productId);
        ComReq comReq = new ComReq();
        ArrayList<ChunkBuilder> chunks = new ArrayList<>();
        ChunkBuilder baseInfoChunk = new BaseInfoChunkBuilder();
        chunks.add(baseInfoChunk);
        //重试机制
        OrderInfo orderInfo;
        // A null listener marks the recovery path: NomOrderInfo is refilled from the record saved
        // under this order id before the order chunk is created, with the order type set to 0
        // rather than read from the record.
        if(payListener == null) {
            orderInfo = OrderInfoManager.getInstance(activity).getOrderInfoFromSP(orderId);
            NomOrderInfo.init(0, orderInfo.getProductId(),  orderInfo.getProductName(),
                    orderInfo.getTotalFee(), orderInfo.getOrderId(),
                    orderInfo.getCallbackInfo(), orderInfo.getCallbackUrl(),
                    orderInfo.getCurrentcyType());
        }
        OrderInfoChunkBuilder orderInfoChunk = new OrderInfoChunkBuilder(activity);
        chunks.add(orderInfoChunk);
        LogHelper.e(TAG, "verifyPurchase：productId = " + productId);

        comReq.request(activity, chunks, false, ipw, NPSdkProtocol.SAMSUNG_PAY_VERIFY_REQ, NPSdkProtocol.SAMSUNG_PAY_VERIFY_RESP, new IHttpListener() {
            @Override
            public void response(boolean success, IPR ipr, String notice) {
                // callBack stays true unless the server answers with code 0, so both a failed
                // request and a non-zero code give payFail(3) when there is a listener;
                // consumption is requested whatever the outcome.
                boolean callBack = true;
                if (success) {
                    int code = ipr.readU8();
                    String message = ipr.readUTF8AsStringWithULEB128Length();
                    LogHelper.log("verifyPurchase: code = " + code + ", message = " + message);
                    if (code == 0) {
                        callBack = false;
                        // The saved record is removed only after a success with a listener, so on
                        // the recovery path it stays in preferences.
                        if(payListener != null) {
                            payListener.paySuccess(orderId);
                            //从sp中移除order
                            OrderInfoManager.getInstance(activity).removeOrderInfoFromSP(orderId);
                        }
                    }
                }
                if (callBack && payListener != null) {
                    payListener.payFail(3, "payFailed");
                }
                //统一处理
                mIapHelper.consumePurchasedItems(productId, SamsungPayManager.this);
            }
        });
    }

    /**
     * 恢复已支付未消耗的商品
     */
    private void reConsumePurchased() {
        // With "all", every owned item is returned; each consumable one is verified again, with
        // its pass-through param used as the order id to look up the saved record.
        mIapHelper.getOwnedList("all", new OnGetOwnedListListener() {
            @Override
            public void onGetOwnedProducts(ErrorVo _errorVo, ArrayList<OwnedProductVo> _ownedList) {
                LogHelper.log("onGetOwnedProducts");

                // A null ErrorVo is ignored without logging, and the list is walked only when the
                // error code is 0.
                if (_errorVo != null) {
                    if (_errorVo.getErrorCode() == 0) {
                        if(_ownedList != null) {
                            for(int i = 0; i < _ownedList.size(); i++) {
                                OwnedProductVo oPVo = _ownedList.get(i);
                                LogHelper.d(TAG, oPVo.dump());
                                if(oPVo.getIsConsumable() == true) {
                                    verifyPurchase(oPVo.getPurchaseId(), oPVo.getPassThroughParam(), null);
                                }
                            }
                        }
                    } else {
                        LogHelper.e(TAG, "onGetOwnedProducts ErrorCode ["+_errorVo.getErrorCode()+"]");
                        if (_errorVo.getErrorString() != null) {
                            LogHelper.e(TAG, "onGetOwnedProducts ErrorString["+_errorVo.getErrorString()+"]");
                        }
                    }
                }
            }
        });
    }

    /**
     * 查询商品列表
     */
    private void queryProducts(String[] strings, final NPProductsListener productsListener){
        final ArrayList<SkuItem> list = new ArrayList<>();
        // If there are no ids or no helper, the listener gets null at once instead of a list.
        if(strings == null || strings.length <= 0 || mIapHelper == null) {
            productsListener.onGetProducts(null);
            return;
        }

        // Ids are joined with commas, because getProductsDetails takes one string; {"a","b"}
        // becomes "a,b".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < strings.length; i++) {
            if(sb.length() > 0) sb.append(",");
            sb.append(strings[i]);
        }
        String itemIds = sb.toString();

        try {
            mIapHelper.getProductsDetails(itemIds, new OnGetProductsDetailsListener() {
                @Override
                public void onGetProducts(ErrorVo _errorVo, ArrayList<ProductVo> _productList) {
                    LogHelper.v(TAG, "onGetProducts");
                    if (_errorVo != null) {
                        Log.v(TAG, "_errorVo.getErrorCode() : " + _errorVo.getErrorCode());
                        // An error code, a null product list or an empty result still calls the
                        // listener, but with an empty list; null comes only from the early return
                        // and the exception path.
                        if (_errorVo.getErrorCode() == 0 && _productList != null && _productList.size() > 0) {
                            for (ProductVo p : _productList) {
                                if(p != null) {
                                    // Every item takes its currency from the current NomOrderInfo,
                                    // not from the product.
                                    SkuItem skuItem = new SkuItem(p.getItemId(), p.getType(), p.getItemPriceString(), p.getItemName(), p.getItemDesc(), NomOrderInfo.getCurrentcyType());
                                    list.add(skuItem);
                                }
                            }
                        }
                    }
                    productsListener.onGetProducts(list);
                }
            });
        } catch (Exception e) {
            productsListener.onGetProducts(null);
            e.printStackTrace();
        }
    }

    /**
     * 执行支付
     */
    private void doPay(final NPPayListener payListener){
        //存入数据，用于签验回包失败后重试。
        OrderInfoManager.getInstance(activity).addOrderInfoToSP(NomOrderInfo.getOrderId(), NomOrderInfo.getJsonString());
        // The order is saved before this check, so a missing helper still leaves a record behind
        // and returns without calling the listener.
        if(mIapHelper == null){
            LogHelper.log(TAG, "mIapHelper is null");
            return;
        }
        // The second argument is the order id; the purchase's pass-through param later plays that
        // role in verifyPurchase and serves as the preferences key.
        mIapHelper.startPayment(NomOrderInfo.getProductId(), NomOrderInfo.getOrderId(), new OnPaymentListener() {
            @Override
            public void onPayment(ErrorVo _errorVo, PurchaseVo _purchaseVo) {
                // Only error code 0 with a consumable purchase that carries a pass-through param
                // moves on to verifyPurchase; every other case, a null ErrorVo included, ends in
                // payFail(3).
                boolean callBack = true;
                if (_errorVo != null) {
                    LogHelper.e(TAG, _errorVo.getErrorString());
                    if (_errorVo.getErrorCode() == 0) {
                        if(_purchaseVo != null) {
                            if(_purchaseVo.getPassThroughParam() != null) {
                                LogHelper.d(TAG, _purchaseVo.dump());
                                if(_purchaseVo.getIsConsumable()) {
                                    callBack = false;
                                    verifyPurchase(_purchaseVo.getPurchaseId(), _purchaseVo.getPassThroughParam(), payListener);
                                }
                            }
                        } else {
                            LogHelper.e(TAG, "onPayment > _purchaseVo: null");
                        }
                    } else {
                        LogHelper.e(TAG, "onPayment > ErrorCode ["+_errorVo.getErrorCode()+"]");
                        if (_errorVo.getErrorString() != null) {
                            LogHelper.e(TAG, "onPayment > ErrorString["+_errorVo.getErrorString()+"]");
                        }
                        // For error code -1008, the error string is also shown to the user as a
                        // short toast.
                        if(_errorVo.getErrorCode() == -1008){
                            Toast toast = Toast.makeText(activity, _errorVo.getErrorString(), Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                }
                if (callBack) {
                    payListener.payFail(3, "payFailed");
                }
            }
        });
    }

    @Override
    public Object invoke(String func, Object... args) {
        // reConsumePurchased returns null right away, while the other two names fall through to
        // the superclass invoke once their work starts.
        if("reConsumePurchased".equals(func)) {
            reConsumePurchased();
            return null;
        } else if ("queryProducts".equals(func)){
            // queryProducts needs a String[] in args[0] and its listener in args[1], and doPay
            // needs its listener in args[0]; other arguments skip the call without notice.
            if(args != null && args.length > 0 && args[0] instanceof String[])
            queryProducts((String[])args[0], (NPProductsListener) args[1]);
        } else if ("doPay".equals(func)){
            if(args != null && args.length > 0 )
            doPay((NPPayListener) args[0]);
        }
        return super.invoke(func, args);
    }

    @Override
    public void onConsumePurchasedItems(ErrorVo _errorVo, ArrayList<ConsumeVo> _consumeList) {
        // Consumption results are only logged; nothing here reports to a pay listener or removes
        // saved order records.
        if (_errorVo != null) {
            if (_errorVo.getErrorCode() == 0) {
                try {
                    if(_consumeList != null) {
                        for (ConsumeVo consumeVo : _consumeList) {
                            LogHelper.e(TAG, "onConsumePurchasedItems: statuscode " + consumeVo.getStatusCode());
                        }
                    }
                } catch (Exception e) {
                    LogHelper.e(TAG, "onConsumePurchasedItems: Exception :" + e );
                }

            } else {
                LogHelper.e(TAG, "onConsumePurchasedItems > ErrorCode ["+_errorVo.getErrorCode()+"]");
                if (_errorVo.getErrorString() != null) {
                    LogHelper.e(TAG, "onConsumePurchasedItems > ErrorString["+_errorVo.getErrorString()+"]");
                }
            }
        }
    }
}
