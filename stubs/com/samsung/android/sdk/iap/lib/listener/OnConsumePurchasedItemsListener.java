// STAND-IN for the store's in-app purchase library (no registry serves it), written from its callers.
package com.samsung.android.sdk.iap.lib.listener;

import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;

import java.util.ArrayList;

public interface OnConsumePurchasedItemsListener {

    void onConsumePurchasedItems(ErrorVo _errorVo, ArrayList<ConsumeVo> _consumeList);
}
