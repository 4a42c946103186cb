/*
 * Drives the page's purchase calls through the bridge against the billing stub and checks the
 * JavaScript callback each sends back. In-app use is switched on before every test and, with the
 * stub's paid flag, reset after it, as both are static and outlive a test.
 */
package com.syrorex.webapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.syrorex.webapp.system.resource.SwingVariable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InAppTest extends AppTestBase {
    @Before
    public void useInApp() {
        SwingVariable.IS_INAPP_USE = true;
    }

    @After
    public void reset() {
        SwingVariable.IS_INAPP_USE = false;
        BillingClient.paid = false;
    }

    /**
     * Success is code '0' with a JSON array of purchases; the script itself is the failure
     * message.
     */
    private void assertPaid(String productId) {
        String js = lastJs();
        assertTrue(js, js.startsWith("swingWebViewPlugin.app.inapp.buyCallBack('0','[{"));
        assertTrue(js, js.contains("\"productId\":\"" + productId + "\""));
    }

    @Test
    public void anUnpaidPurchaseReachesThePageAsCancelled() {
        // With paid unset the stub answers USER_CANCELED and no purchase, seen by the page as code
        // '1' and an empty string.
        bridge.buy("coins");
        assertEquals("swingWebViewPlugin.app.inapp.buyCallBack('1','')", lastJs());
    }

    @Test
    public void paidPurchasesReachThePageOnceHandled() {
        BillingClient.paid = true;
        bridge.buy("coins");
        assertPaid("coins");
        bridge.buy("no_ads", "non-consume");
        assertPaid("no_ads");
        bridge.subscribe("monthly");
        assertPaid("monthly");
        // lastLaunched keeps only the latest flow, so this checks that the subscription went out
        // as SUBS.
        assertEquals(BillingClient.SkuType.SUBS, BillingClient.lastLaunched.getType());
    }

    @Test
    public void settingsButtonSubscribes() {
        Settings2 settings = Robolectric.buildActivity(Settings2.class).setup().get();
        settings.handle_purchase(null);
        assertEquals("subscribe1", BillingClient.lastLaunched.getSku());
        assertEquals(BillingClient.SkuType.SUBS, BillingClient.lastLaunched.getType());
    }
}
