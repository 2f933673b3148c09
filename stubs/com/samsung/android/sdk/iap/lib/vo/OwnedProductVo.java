// STAND-IN for the store's in-app purchase library (no registry serves it), written from its callers.
package com.samsung.android.sdk.iap.lib.vo;

/**
 * One paid purchase not yet consumed.
 */
public class OwnedProductVo {

    private final String purchaseId;
    private final String passThroughParam;
    private final boolean isConsumable;

    public OwnedProductVo(String purchaseId, String passThroughParam, boolean isConsumable) {
        this.purchaseId = purchaseId;
        this.passThroughParam = passThroughParam;
        this.isConsumable = isConsumable;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getPassThroughParam() {
        return passThroughParam;
    }

    public boolean getIsConsumable() {
        return isConsumable;
    }

    /** The fields as text, for the log. */
    public String dump() {
        return "PurchaseId : " + purchaseId + "\nPassThroughParam : " + passThroughParam
                + "\nIsConsumable : " + isConsumable;
    }
}
