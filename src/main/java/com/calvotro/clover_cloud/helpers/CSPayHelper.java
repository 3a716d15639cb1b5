/*
 * Coordinates in-app payments through Google billing and Alipay, keeping all state in static
 * fields shared across the app. initGooglePayHelper sets up one IabHelper and queries the
 * inventory for the given SKUs. The inventory callback records each SKU's price and passes each
 * purchase to consumePurchaseFromClover, which queues it and reports it to the server with
 * markPaid. consumeGooglePurchase then consumes the queued purchases with Google on the main
 * thread, and the consume callback drops SKUs consumed successfully. Results from both channels go
 * to the one CSOnPayResultListener. The inventory, purchase and consume callbacks return early
 * once disposeGooglePayHelper has cleared the helper.
 */
package com.calvotro.clover_cloud.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.calvotro.clover_app.helpers.CSThreadpoolHelper;
import com.calvotro.clover_cloud.helpers.googleBillingUtils.IabHelper;
import com.calvotro.clover_cloud.helpers.googleBillingUtils.IabResult;
import com.calvotro.clover_cloud.helpers.googleBillingUtils.Purchase;
import com.calvotro.clover_cloud.helpers.googleBillingUtils.SkuDetails;
import com.calvotro.clover_cloud.models.user_entities.CSMarkPaidEntity;
import com.calvotro.clover_cloud.net.CSCloudNetController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CSPayHelper {

    private final static String LOG_TAG = "PayHelper";
    /**
     * Request code handed to launchPurchaseFlow for every Google purchase.
     */
    public static final int RC_REQUEST_GOOGLE = 10001;
    /**
     * Purchases already reported to the server but not yet consumed with Google.
     * consumePurchaseFromClover appends to it, and the consume callback removes entries on
     * success.
     */
    private static List<Purchase> mConsumingPurchases;
    /**
     * Written by the setup callback: true after successful setup, false after a failed one, and
     * false before setup has finished.
     */
    private static boolean mGooglePayAvailable;
    private static IabHelper mGooglePayHelper;
    /**
     * Maps each SKU to its price string. It stays null until the first successful inventory query
     * with a non-empty SKU list.
     */
    private static HashMap<String, String> mGoogleSkuPrice;
    private static IabHelper.QueryInventoryFinishedListener mGotInventoryListener;
    private static IabHelper.OnConsumeFinishedListener mOnConsumeFinishedListener;
    private static CSOnPayResultListener mOnPayResultListener;
    private static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;

    public static void alert(Context context, String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(context);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    /**
     * Does nothing when the helper is disposed or the queue is empty. Otherwise it posts one
     * main-thread task that starts an async consume for each queued purchase.
     */
    public static void consumeGooglePurchase(final Context context) {
        if (mGooglePayHelper == null) {
            return;
        }
        if (mConsumingPurchases != null && mConsumingPurchases.size() > 0){
            CSThreadpoolHelper.getMainThreadInstance().execute(() -> {
                for (Purchase purchase : mConsumingPurchases) {
                    consumePurchaseFromGoogle(context, purchase);
                }
            });
        }
    }

    /**
     * Queues the purchase before telling the server, so a later consumeGooglePurchase consumes it
     * with Google. A purchase reported twice is queued twice. A null purchase or a disposed helper
     * adds nothing.
     */
    public static void consumePurchaseFromClover(CSCloudNetController cloudNetController, Purchase purchase, String packageName) {
        LogHelper.d(LOG_TAG, "consumePurchaseFromClover: " + purchase);
        if (mGooglePayHelper == null || purchase == null) {
            return;
        }

        if (mConsumingPurchases == null) {
            mConsumingPurchases = new ArrayList<>();
        }

        mConsumingPurchases.add(purchase);

        cloudNetController.markPaid(packageName, purchase.getSku(), purchase.getToken());
    }

    private static void consumePurchaseFromGoogle(Context context, Purchase purchase) {
        LogHelper.d(LOG_TAG, "consumePurchaseFromGoogle start: " + purchase);
        try {
            if (mGooglePayHelper == null || purchase == null) {
                return;
            }

            // The consume listener is built once, and only if a pay result listener is already
            // set. If none is set on the first call, consumeAsync gets null, and a later call made
            // with a listener set builds it.
            if (mOnConsumeFinishedListener == null && mOnPayResultListener != null) {
                mOnConsumeFinishedListener = (purchase1, result) -> {
                    if (mGooglePayHelper == null) {
                        return;
                    }
                    if (mOnPayResultListener != null) {
                        mOnPayResultListener.onGooglePayConsumeFinished(result, purchase1);
                    }
                    LogHelper.d(LOG_TAG, "consumePurchaseFromGoogle Finished: " + result);
                    if (mConsumingPurchases != null && mConsumingPurchases.size() > 0 && purchase1 != null) {
                        Iterator<Purchase> iterator = mConsumingPurchases.iterator();
                        while (iterator.hasNext()) {
                            Purchase nextPurchase = iterator.next();
                            // On success, every queued entry with this SKU is removed, not only
                            // the consumed one. On failure the entries stay for another consume
                            // attempt.
                            if (nextPurchase.getSku().equals(purchase1.getSku()) && result.isSuccess()) {
                                iterator.remove();
                            }
                        }
                    }
                };
            }
            mGooglePayHelper.consumeAsync(purchase, mOnConsumeFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException ignored) {
        }
    }

    /**
     * Clearing the helper makes pending callbacks return early. Cached listeners and queued
     * purchases remain, and the next initGooglePayHelper builds a new helper.
     */
    public static void disposeGooglePayHelper(Activity activity) {
        try {
            if (mGooglePayHelper != null) {
                mGooglePayHelper.dispose();
                mGooglePayHelper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static IabHelper getGooglePayHelper() {
        return mGooglePayHelper;
    }

    public static HashMap<String, String> getGoogleSkuPrice() {
        return mGoogleSkuPrice;
    }

    /**
     * Created on the first call and capturing that call's controller, SKU list and package name.
     * Later calls return the same listener whatever they pass.
     */
    public static IabHelper.QueryInventoryFinishedListener getGotInventoryListener(CSCloudNetController cloudNetController, List<String> skuList, String packageName) {
        if (mGotInventoryListener == null) {
            mGotInventoryListener = (result, inventory) -> {
                if (mGooglePayHelper == null) {
                    return;
                }
                if (result.isFailure() || inventory == null) {
                } else if (skuList != null && skuList.size() > 0) {
                    if (mGoogleSkuPrice == null) {
                        mGoogleSkuPrice = new HashMap<>();
                    }
                    for (String sku : skuList) {
                        Purchase purchase = inventory.getPurchase(sku);
                        consumePurchaseFromClover(cloudNetController, purchase, packageName);
                        SkuDetails details = inventory.getSkuDetails(sku);
                        if (details != null) {
                            mGoogleSkuPrice.put(sku, details.getPrice());
                        }
                    }
                }
            };
        }
        return mGotInventoryListener;
    }

    public static CSOnPayResultListener getOnPayResultListener() {
        return mOnPayResultListener;
    }

    /**
     * Cached the same way. It forwards every purchase flow result, failed ones included, to
     * onGooglePaySuccess, so the receiver must check the IabResult.
     */
    public static IabHelper.OnIabPurchaseFinishedListener getPurchaseFinishedListener(final Context context) {
        if (mPurchaseFinishedListener == null) {
            mPurchaseFinishedListener = (result, purchase) -> {
                if (mGooglePayHelper == null) {
                    return;
                }
                if (mOnPayResultListener != null) {
                    mOnPayResultListener.onGooglePaySuccess(result, purchase);
                }
            };
        }
        return mPurchaseFinishedListener;
    }

    public static boolean hasAlipayResult(Context context) {
        return CSCloudSharedPreferencesHelper.getAliResultInfo(context) != null;
    }

    /**
     * A new helper is built only when none exists, with the Application rather than the Activity.
     * Setup still runs on every call.
     */
    public static void initGooglePayHelper(Activity context, final CSCloudNetController cloudNetController, String publicKey, String packageName, final List<String> skuList) {
        if (mGooglePayHelper == null) {
            mGooglePayHelper = new IabHelper(context.getApplication(), publicKey);
        }

        mGooglePayHelper.startSetup(result -> {
            // Set true before the result check and reset on failure, so after this callback it
            // reflects whether setup succeeded.
            mGooglePayAvailable = true;
            if (!result.isSuccess()) {
                // Oh noes, there was a problem.
                mGooglePayAvailable = false;
                return;
            }
            // Have we been disposed of in the meantime? If so, quit.
            if (mGooglePayHelper == null) {
                return;
            }

            // IAB is fully set up. Now, let's get an inventory of stuff we own.
            try {
                // Requests SKU details for skuList. If another async billing operation is running,
                // the exception is swallowed and no inventory or prices arrive.
                mGooglePayHelper.queryInventoryAsync(true, skuList, null, getGotInventoryListener(cloudNetController, skuList, packageName));
            } catch (IabHelper.IabAsyncInProgressException ignored) {
            }
        });
    }

    public static boolean isGooglePayAvailable() {
        return mGooglePayAvailable;
    }

    /**
     * The Alipay controller gets the shared result listener only when it has none, so a listener
     * set on it earlier is kept.
     */
    public static void payWithAli(Activity activity, CSCloudNetController cloudNetController, String appId, String userId) {
        if (CSAliPayController.getInstance(activity).getCSOnPayResultListener() == null) {
            CSAliPayController.getInstance(activity).setCSOnPayResultListener(mOnPayResultListener);
        }
        CSAliPayController.getInstance(activity).payV2(activity, appId, cloudNetController, userId);
    }

    /**
     * If another billing operation is in progress, the purchase flow is not launched and no result
     * is reported.
     */
    public static void payWithGoogle(Activity context, String purchaseId, String userId) {
        try {
            getGooglePayHelper().launchPurchaseFlow(context, purchaseId, RC_REQUEST_GOOGLE, getPurchaseFinishedListener(context), userId);
        } catch (IabHelper.IabAsyncInProgressException ignored) {
        }
    }

    public static void requestAlipaySuccessIfExist(Activity activity, CSCloudNetController cloudNetController) {
        if (CSAliPayController.getInstance(activity).getCSOnPayResultListener() == null) {
            CSAliPayController.getInstance(activity).setCSOnPayResultListener(mOnPayResultListener);
        }
        CSAliPayController.getInstance(activity).requestAlipaySuccessIfExist(activity, cloudNetController);
    }

    public static void setGooglePayAvailable(boolean googlePayAvailable) {
        mGooglePayAvailable = googlePayAvailable;
    }

    public static void setGooglePayHelper(IabHelper googlePayHelper) {
        mGooglePayHelper = googlePayHelper;
    }

    public static void setOnPayResultListener(CSOnPayResultListener paySuccessListener) {
        mOnPayResultListener = paySuccessListener;
    }

    /**
     * One receiver shared by the Alipay and Google paths, set through setOnPayResultListener.
     */
    public interface CSOnPayResultListener {

        void onAliPaySuccess(CSMarkPaidEntity markPaidEntity);

        void onGooglePayConsumeFinished(IabResult iabResult, Purchase purchase);

        void onGooglePaySuccess(IabResult iabResult, Purchase purchase);
    }

    private static class LogHelper {
        public static final boolean LOG_ENABLE = true;
        private static final String TAG_STAMP = "STAMP_LOG";

        public static void d(String tag, String msg) {
            d(tag, msg, null);
        }

        /**
         * Appends the current time in milliseconds to the message so entries can be compared by
         * time.
         */
        public static void stamp(String msg) {
            Log.d(TAG_STAMP, msg + System.currentTimeMillis());
        }

        public static void d(String tag, String msg, Throwable tr) {
            Log.d(tag, msg, tr);
        }
    }
}
