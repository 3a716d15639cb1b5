/*
 * Runs a user's purchase of the product key through CSPayHelper against StubServer and checks what
 * each payment path reports. ShopNet supplies the account side, recording the auth token it is
 * given and every onProSettled result in static fields that the test polls. A listener collects
 * each payment callback, so its contents show which callbacks fired. Order matters: the stub
 * server starts first, the account is signed up before any payment, and the listener is set before
 * either payment is attempted.
 */
package com.calvotro.clover_cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.calvotro.clover_cloud.helpers.CSPayHelper;
import com.calvotro.clover_cloud.helpers.googleBillingUtils.IabResult;
import com.calvotro.clover_cloud.helpers.googleBillingUtils.Purchase;
import com.calvotro.clover_cloud.models.CSInboxEntity;
import com.calvotro.clover_cloud.models.user_entities.CSMarkPaidEntity;
import com.calvotro.clover_cloud.models.user_entities.CSUserEntity;
import com.calvotro.clover_cloud.net.CSCloudNetController;
import com.calvotro.clover_cloud.presenter.CSCloudPresenter;
import com.calvotro.jewel.AppHost;
import com.calvotro.stubserver.StubServer;

import io.realm.Realm;

import okhttp3.Interceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/** A purchase as an app that sells "pro_unlock" joins CSPayHelper: Google Play and Alipay both end unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Written by onAuthTokenLoaded and cleared by clearUserInfo. It is volatile so the test's
     * polling sees a value written from another thread.
     */
    static volatile String token;
    /**
     * Holds one entry per onProSettled call. A copy-on-write list can be appended to by a callback
     * while the test reads it.
     */
    static final List<Boolean> proSettled = new CopyOnWriteArrayList<>();

    static class ShopNet extends CSCloudNetController {
        ShopNet() {
            mContext = RuntimeEnvironment.getApplication();
        }

        @Override protected String getAuthToken() { return token; }
        @Override protected Context getContext() { return RuntimeEnvironment.getApplication(); }
        @Override protected String getIcAppVersion() { return "shop-1.0"; }
        @Override protected String getBaseUrlSync() { return null; }
        @Override protected String getBaseUrlSign() { return "http://service.example"; }
        @Override protected String getBaseUrlUser() { return "http://service.example/api/v1/"; }
        @Override protected void clearUserInfo() { token = null; }
        @Override protected Interceptor getInterceptor() { return null; }
        @Override protected void onProSettled(Context context, boolean isPremium) { proSettled.add(isPremium); }
        @Override protected CSCloudPresenter getCloudPresenter() { return null; }
        @Override protected Map<String, String> getDeviceInfo() { return Collections.singletonMap("device[device_model]", "Android"); }
        @Override protected void onCookieLoaded(Activity context, String url, String key, String value) { }
        @Override protected void onAuthTokenLoaded(String authToken) { token = authToken; }
        @Override protected Realm getAppRealm() { return null; }
        @Override protected String getProductKey() { return "pro_unlock"; }
        @Override protected void onRefreshUserFinished(boolean isSuccess, CSUserEntity userEntity) { }
        @Override protected void refreshUI() { }
        @Override protected void onRequestInboxFinished(String body, CSInboxEntity entity) { }
    }

    @Test
    public void googleAndAlipayPurchasesEndUnpaidAndUnlockNothing() {
        StubServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShopNet net = new ShopNet();
        // A random eight-character suffix gives each run a fresh account name and email.
        String name = "pay_" + UUID.randomUUID().toString().substring(0, 8);
        net.signUpWithName(name + "@example.com", name, "secret1");
        AppHost.settle(() -> token != null);
        List<Object> heard = new ArrayList<>();
        CSPayHelper.setOnPayResultListener(new CSPayHelper.CSOnPayResultListener() {
            @Override
            public void onAliPaySuccess(CSMarkPaidEntity markPaidEntity) {
                heard.add(markPaidEntity);
            }

            @Override
            public void onGooglePayConsumeFinished(IabResult iabResult, Purchase purchase) {
                heard.add(purchase);
            }

            // This is the only callback that adds two entries, and the only one that adds an
            // IabResult.
            @Override
            public void onGooglePaySuccess(IabResult iabResult, Purchase purchase) {
                heard.add(iabResult);
                heard.add(purchase);
            }
        });

        // Google Play: billing is unavailable, and a purchase attempt finishes failed, without a purchase
        CSPayHelper.initGooglePayHelper(activity, net, "public-key", "com.calvotro.watch", List.of("pro_unlock"));
        assertFalse(CSPayHelper.isGooglePayAvailable());
        CSPayHelper.payWithGoogle(activity, "pro_unlock", name);
        // Two entries with an IabResult first means onGooglePaySuccess fired exactly once, here
        // with a failed result and a null purchase. Neither of the other callbacks fired.
        assertEquals(2, heard.size());
        assertTrue(((IabResult) heard.get(0)).isFailure());
        assertNull(heard.get(1));
        // With billing unavailable, no SKU price is reported.
        assertNull(CSPayHelper.getGoogleSkuPrice());

        // the account's product info on the server: not owned
        net.refreshUser();
        // Waits for the first onProSettled result, which the final assertion expects to be false.
        AppHost.settle(() -> !proSettled.isEmpty());

        // Alipay: the server signs the order, the SDK answers not paid; nothing is kept to report as paid
        CSPayHelper.payWithAli(activity, net, "pro_unlock", "com.calvotro.watch");
        AppHost.settle(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.cs_pay_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(CSPayHelper.hasAlipayResult(activity));
        // Still two entries, so onAliPaySuccess never ran. The single false in proSettled shows
        // that the failed Alipay order settled nothing further.
        assertEquals(2, heard.size());
        assertEquals(List.of(false), proSettled);
    }
}
