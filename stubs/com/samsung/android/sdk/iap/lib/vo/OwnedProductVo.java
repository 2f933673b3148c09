// STAND-IN for the store's in-app purchase library (no registry serves it), written from its callers.
package com.samsung.android.sdk.iap.lib.vo;

/**
 * One paid purchase not yet consumed.
 */
public class OwnedProductVo extends PurchaseVo {

    public OwnedProductVo(String purchaseId, String passThroughParam, boolean isConsumable) {
        super(purchaseId, passThroughParam, isConsumable);
    }
}
