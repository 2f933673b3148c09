// STAND-IN for the store's in-app purchase library (no registry serves it), written from its callers.
package com.samsung.android.sdk.iap.lib.listener;

import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;

import java.util.ArrayList;

public interface OnGetProductsDetailsListener {

    void onGetProducts(ErrorVo _errorVo, ArrayList<ProductVo> _productList);
}
