// STAND-IN for the store's in-app purchase library (no registry serves it), written from its callers.
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;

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
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The store on this device. It sells the products it was given with addProduct, and a payment is
 * made only after setPaying(true); until then the user cancels it. Listeners are answered at once,
 * on the caller's thread.
 */
public class IapHelper {

    /** The error code of a payment the user cancelled. */
    private static final int PAYMENT_CANCELED = 1;

    private static IapHelper instance;

    private final Map<String, ProductVo> products = new LinkedHashMap<>();
    private final Map<String, OwnedProductVo> owned = new LinkedHashMap<>();
    private boolean paying;
    private int purchaseCount;
    private ErrorVo nextError;

    public static synchronized IapHelper getInstance(Context context) {
        if (instance == null) {
            instance = new IapHelper();
        }
        return instance;
    }

    /** Nothing is billed for real here, so the mode changes nothing. */
    public void setOperationMode(HelperDefine.OperationMode mode) {
    }

    /** Sells a product from now on; type "item" is consumable. */
    public void addProduct(String itemId, String type, String itemName, String itemPriceString, String itemDesc) {
        products.put(itemId, new ProductVo(itemId, type, itemName, itemPriceString, itemDesc));
    }

    /** Whether payments go through (true) or the user cancels them (false, the start). */
    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    /** The next answer, of any call, is this error. */
    public void failNext(int errorCode, String errorString) {
        nextError = new ErrorVo(errorCode, errorString);
    }

    /** Forgets products, purchases and settings. */
    public void reset() {
        products.clear();
        owned.clear();
        paying = false;
        nextError = null;
    }

    /** Answers the kept products among the comma-separated ids. */
    public void getProductsDetails(String itemIds, OnGetProductsDetailsListener listener) {
        ErrorVo error = answer();
        if (error.getErrorCode() != 0) {
            listener.onGetProducts(error, null);
            return;
        }
        ArrayList<ProductVo> list = new ArrayList<>();
        for (String itemId : itemIds.split(",")) {
            if (products.containsKey(itemId)) {
                list.add(products.get(itemId));
            }
        }
        listener.onGetProducts(error, list);
    }

    /** Pays for the product if payments go through, and keeps the purchase as owned. */
    public void startPayment(String itemId, String passThroughParam, OnPaymentListener listener) {
        ErrorVo error = answer();
        ProductVo product = products.get(itemId);
        if (error.getErrorCode() == 0 && (!paying || product == null)) {
            error = new ErrorVo(PAYMENT_CANCELED, "Payment canceled");
        }
        if (error.getErrorCode() != 0) {
            listener.onPayment(error, null);
            return;
        }
        String purchaseId = "purchase-" + (++purchaseCount);
        boolean isConsumable = "item".equals(product.getType());
        owned.put(purchaseId, new OwnedProductVo(purchaseId, passThroughParam, isConsumable));
        listener.onPayment(error, new PurchaseVo(purchaseId, passThroughParam, isConsumable));
    }

    /** Lists the paid purchases not yet consumed, whatever the type asked for. */
    public void getOwnedList(String type, OnGetOwnedListListener listener) {
        ErrorVo error = answer();
        listener.onGetOwnedProducts(error, error.getErrorCode() == 0 ? new ArrayList<>(owned.values()) : null);
    }

    /** Consumes the comma-separated purchases; status 0 for each one owned, 1 for any other. */
    public void consumePurchasedItems(String purchaseIds, OnConsumePurchasedItemsListener listener) {
        ErrorVo error = answer();
        if (error.getErrorCode() != 0) {
            listener.onConsumePurchasedItems(error, null);
            return;
        }
        ArrayList<ConsumeVo> list = new ArrayList<>();
        for (String purchaseId : purchaseIds.split(",")) {
            list.add(new ConsumeVo(owned.remove(purchaseId) != null ? 0 : 1));
        }
        listener.onConsumePurchasedItems(error, list);
    }

    /** The error set by failNext, once, or else success. */
    private ErrorVo answer() {
        ErrorVo error = nextError != null ? nextError : new ErrorVo(0, "");
        nextError = null;
        return error;
    }
}
