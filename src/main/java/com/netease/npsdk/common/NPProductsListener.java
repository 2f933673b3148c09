package com.netease.npsdk.common;

import com.netease.npsdk.base.model.SkuItem;

import java.util.List;

/**
 * Told the store's products that were asked for.
 */
public interface NPProductsListener {

    /**
     * @param products the products, or null when none were asked for or the query failed
     */
    void onGetProducts(List<SkuItem> products);
}
