package com.netease.npsdk.protocol;

import android.app.Activity;

import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.utils.ChunkBuilder;
import com.netease.nusdk.base.IPW;

/**
 * Writes the current order: order id, product id and name, total fee, currency, callback info and
 * url. A null text is written as "".
 */
public class OrderInfoChunkBuilder implements ChunkBuilder {

    public OrderInfoChunkBuilder(Activity activity) {
    }

    @Override
    public void build(IPW pw) {
        OrderInfo order = NomOrderInfo.getOrderInfo();
        write(pw, order.getOrderId());
        write(pw, order.getProductId());
        write(pw, order.getProductName());
        pw.writeI64(order.getTotalFee());
        write(pw, order.getCurrentcyType());
        write(pw, order.getCallbackInfo());
        write(pw, order.getCallbackUrl());
    }

    private static void write(IPW pw, String text) {
        pw.writeUTF8WithULEB128Length(text == null ? "" : text);
    }
}
