/*
 * Drives SamsungPayManager through its invoke entry point against IapHelper and a BackendServer on
 * port 18470 that lives for the whole class. Each test gets a fresh activity, an emptied
 * OrderInfoManager instance, and cleared server commands with verification off. It also gets a
 * reset store holding one item and one subscription, and a global order for gem set through
 * NomOrderInfo. Pay results go to payListener, which records "success id" or "fail code" in
 * results, and waitFor idles the main looper until a condition holds.
 */
package com.netease.npsdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.base.model.SkuItem;
import com.netease.npsdk.common.NPProductsListener;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SamsungPayManagerTest {
    /**
     * Static, so one server started once per class serves every test; port 18470 must be free.
     */
    private static BackendServer server;
    private Activity activity;
    private IapHelper iap;
    private SamsungPayManager manager;
    private final List<String> results = new ArrayList<>();
    private final NPPayListener payListener = new NPPayListener() {
        public void paySuccess(String orderId) {
            results.add("success " + orderId);
        }

        public void payFail(int code, String message) {
            results.add("fail " + code);
        }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer(18470);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        OrderInfoManager.instance = null;
        server.verifyPayments = false;
        server.commands.clear();
        iap = IapHelper.getInstance(activity);
        iap.reset();
        iap.addProduct("gem", "item", "Gem", "$0.99", "A gem");
        iap.addProduct("vip", "subscription", "VIP", "$4.99", "A pass");
        manager = new SamsungPayManager();
        manager.onCreate(activity);
        NomOrderInfo.init(1, "gem", "Gem", 99, "order-1", "info", "http://game/cb", "USD");
        NomOrderInfo.setPayType(2);
    }

    @Test
    public void queryProductsGivesTheStoresProductsAmongTheIds() {
        List<List<SkuItem>> got = new ArrayList<>();
        NPProductsListener listener = got::add;
        // Three IDs are asked for; "none" isn't in the store, so the first result lists vip then
        // gem in the order asked.
        manager.invoke("queryProducts", new String[]{"vip", "none", "gem"}, listener);
        // The next store call fails, so the second query still answers, but with an empty list.
        iap.failNext(-1008, "msg");
        manager.invoke("queryProducts", new String[]{"gem"}, listener);
        assertEquals("[{\"itemId\":\"vip\",\"type\":\"subscription\",\"price\":\"$4.99\",\"name\":\"VIP\",\"desc\":\"A pass\",\"currency\":\"USD\"},"
                + " {\"itemId\":\"gem\",\"type\":\"item\",\"price\":\"$0.99\",\"name\":\"Gem\",\"desc\":\"A gem\",\"currency\":\"USD\"}]",
                got.get(0).toString());
        assertTrue(got.get(1).isEmpty());
    }

    @Test
    public void doPayFailsUnpaidToastsStoreErrorsAndVerifiesAndConsumesPaid() throws Exception {
        // First call: the store isn't paying, so the pay fails with code 3 and the order stays
        // saved under its ID.
        manager.invoke("doPay", payListener);
        assertEquals("order-1", orders().getOrderInfoFromSP("order-1").getOrderId());
        iap.failNext(-1008, "msg");
        manager.invoke("doPay", payListener);
        // Second call: the store error's message is shown as a toast and the pay fails with code 3
        // again.
        assertEquals("msg", ShadowToast.getTextOfLatestToast());
        server.verifyPayments = true;
        iap.setPaying(true);
        // Third call: the store pays and the server verifies, so the pay succeeds, the saved order
        // is removed and the item is consumed, leaving nothing owned.
        manager.invoke("doPay", payListener);
        waitFor(() -> results.size() == 3);
        assertEquals(Arrays.asList("fail 3", "fail 3", "success order-1"), results);
        assertNull(orders().getOrderInfoFromSP("order-1").getOrderId());
        assertTrue(owned().isEmpty());
    }

    @Test
    public void reConsumeVerifiesEachOwnedConsumableWithItsSavedOrder() throws Exception {
        orders().addOrderInfoToSP("order-1", NomOrderInfo.getJsonString());
        iap.setPaying(true);
        // Two purchases exist before reConsume: gem with the saved order-1, and the subscription
        // vip with order-v, which has no saved order.
        iap.startPayment("gem", "order-1", (error, purchase) -> { });
        iap.startPayment("vip", "order-v", (error, purchase) -> { });
        // Overwrites the global order so the assertion below can see reConsume restore it from
        // saved order-1.
        NomOrderInfo.init(0, "other", "Other", 1, "order-2", "", "", "EUR");
        server.verifyPayments = true;
        manager.invoke("reConsumePurchased");
        waitFor(() -> owned().size() == 1);
        assertEquals("order-v", owned().get(0).getPassThroughParam());
        // Exactly one command reaches the server, for gem; the subscription stays owned and no pay
        // listener is called.
        assertEquals(Arrays.asList(0x0611), server.commands);
        assertEquals("order-1 gem USD", NomOrderInfo.getOrderId() + " " + NomOrderInfo.getProductId() + " " + NomOrderInfo.getCurrentcyType());
        assertTrue(results.isEmpty());
    }

    @Test
    public void aSavedOrderReadsBackWithEveryField() {
        orders().addOrderInfoToSP(NomOrderInfo.getOrderId(), NomOrderInfo.getJsonString());
        OrderInfo o = orders().getOrderInfoFromSP("order-1");
        // The total fee, set as 99, reads back as the long 99L; every other field comes back as
        // set in setUp.
        assertEquals(Arrays.asList(1, "gem", "Gem", 99L, "order-1", "info", "http://game/cb", "USD", 2),
                Arrays.asList(o.getOrderType(), o.getProductId(), o.getProductName(), o.getTotalFee(), o.getOrderId(),
                        o.getCallbackInfo(), o.getCallbackUrl(), o.getCurrentcyType(), o.getPayType()));
    }

    @Test
    public void aFailedVerifyReportsPayFailAndStillConsumes() throws Exception {
        // Verification stays off from setUp, so the paid purchase fails with code 3 after one
        // server command yet is still consumed.
        iap.setPaying(true);
        manager.invoke("doPay", payListener);
        waitFor(() -> !results.isEmpty());
        assertEquals(Arrays.asList("fail 3"), results);
        assertEquals(Arrays.asList(0x0611), server.commands);
        assertTrue(owned().isEmpty());
    }

    private OrderInfoManager orders() {
        return OrderInfoManager.getInstance(activity);
    }

    private List<OwnedProductVo> owned() {
        List<OwnedProductVo> list = new ArrayList<>();
        // The list is read right after the call, so the callback must run before getOwnedList
        // returns.
        iap.getOwnedList("all", (error, items) -> list.addAll(items));
        return list;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of idling the main looper and sleeping 20 ms, about 10 seconds, before
        // the final assert fails the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
