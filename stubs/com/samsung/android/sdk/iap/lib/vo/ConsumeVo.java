// STAND-IN for the store's in-app purchase library (no registry serves it), written from its callers.
package com.samsung.android.sdk.iap.lib.vo;

/**
 * How consuming one purchase ended: status 0 is consumed.
 */
public class ConsumeVo {

    private final int statusCode;

    public ConsumeVo(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
