// STAND-IN for the store's in-app purchase library (no registry serves it), written from its callers.
package com.samsung.android.sdk.iap.lib.listener;

import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;

import java.util.ArrayList;

public interface OnGetOwnedListListener {

    void onGetOwnedProducts(ErrorVo _errorVo, ArrayList<OwnedProductVo> _ownedList);
}
