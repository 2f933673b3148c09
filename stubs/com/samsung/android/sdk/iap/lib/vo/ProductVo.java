// STAND-IN for the store's in-app purchase library (no registry serves it), written from its callers.
package com.samsung.android.sdk.iap.lib.vo;

/**
 * One product of the store.
 */
public class ProductVo {

    private final String itemId;
    private final String type;
    private final String itemName;
    private final String itemPriceString;
    private final String itemDesc;

    public ProductVo(String itemId, String type, String itemName, String itemPriceString, String itemDesc) {
        this.itemId = itemId;
        this.type = type;
        this.itemName = itemName;
        this.itemPriceString = itemPriceString;
        this.itemDesc = itemDesc;
    }

    public String getItemId() {
        return itemId;
    }

    public String getType() {
        return type;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemPriceString() {
        return itemPriceString;
    }

    public String getItemDesc() {
        return itemDesc;
    }
}
