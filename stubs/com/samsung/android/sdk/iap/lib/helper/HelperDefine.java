// STAND-IN for the store's in-app purchase library (no registry serves it), written from its callers.
package com.samsung.android.sdk.iap.lib.helper;

/**
 * The library's settings.
 */
public class HelperDefine {

    /** Whether purchases bill for real. */
    public enum OperationMode {
        OPERATION_MODE_PRODUCTION
    }
}
