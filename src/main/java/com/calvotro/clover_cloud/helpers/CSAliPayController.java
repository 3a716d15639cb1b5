/*
 * Runs an Alipay purchase and reports it to the server. payV2 stores the sku, bundle id and
 * network controller, then calls CSCloudNetController.requestAlipay. dealWithSignedAliParams runs
 * the SDK payment on a worker thread and posts the result map to mHandler. On status 9000, the
 * handler saves a pending record and sends it through requestAlipaySuccess. The record stays in
 * preferences until the server returns a body, so requestAlipaySuccessIfExist can send it again
 * later. One shared instance holds the context, listener and purchase fields.
 */
package com.calvotro.clover_cloud.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.calvotro.clover_cloud.R;
import com.calvotro.clover_cloud.models.CSAlipaySuccessModel;
import com.calvotro.clover_cloud.models.user_entities.CSMarkPaidEntity;
import com.calvotro.clover_cloud.net.CSCloudNetController;
import com.google.gson.Gson;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CSAliPayController {

    /**
     * Message code that marks a payment result posted by the worker thread.
     */
    private static final int SDK_PAY_FLAG = 1;
    private Context mContext;
    CSCloudNetController mCloudNetController;
    CSPayHelper.CSOnPayResultListener mCSOnPayResultListener;
    String mBundleId;
    String mSku;



    /**
     * Copies the three keys read from the SDK result map. A null map or a missing key leaves the
     * matching field null.
     */
    public static class PayResult {

        private String resultStatus;
        private String result;
        private String memo;

        public PayResult(Map<String, String> rawResult) {
            if (rawResult == null) {
                return;
            }

            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult.get(key);
                }
            }
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
        }

        /**
         * @return the resultStatus
         */
        public String getResultStatus() {
            return resultStatus;
        }

        /**
         * @return the memo
         */
        public String getMemo() {
            return memo;
        }

        /**
         * @return the result
         */
        public String getResult() {
            return result;
        }

    }



    /**
     * A Handler built without a Looper binds to the thread that creates the singleton. Results
     * from the payment thread are therefore handled there, and that thread must have a Looper.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    dealWithAliPayResult(payResult);
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * 处理支付宝支付返回的信息
     * @param payResult
     */
    private void dealWithAliPayResult(PayResult payResult) {
        String resultString = payResult.getResult();
        String resultStatus = payResult.getResultStatus();
        // Only status "9000" counts as success. Any other status, including null, just shows the
        // failure toast.
        if (TextUtils.equals(resultStatus, "9000")) {
            String text = mContext.getString(R.string.cs_pay_success);
            Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();

            CSCloudSharedPreferencesHelper.setAliResultInfo(mContext, resultString);
            CSAlipaySuccessModel successModel = new CSAlipaySuccessModel(mSku, mBundleId, resultString);

            // The JSON of sku, bundle id and result replaces the stored value and is what
            // requestAlipaySuccessIfExist parses. A confirmation lost to a crash or a network
            // error can therefore be sent again.
            CSCloudSharedPreferencesHelper.setAliResultInfo(mContext, new Gson().toJson(successModel));
            requestAlipaySuccess(successModel, mCloudNetController);
        } else {
            String text = mContext.getString(R.string.cs_pay_failed);
            Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
        }
    }



    /**
     * The first caller's application context is kept and later calls never replace it, so the
     * instance holds no Activity.
     */
    public static CSAliPayController getInstance(Context context) {
        if (ControllerHolder.INSTANCE.getContext() == null) {
            ControllerHolder.INSTANCE.setContext(context.getApplicationContext());
        }
        return ControllerHolder.INSTANCE;
    }

    private CSAliPayController() {
    }

    /**
     * Skips the request when no network controller has been given, as happens before any payV2
     * call.
     */
    private void requestAlipaySuccess(CSAlipaySuccessModel successModel, CSCloudNetController netController) {
        if (successModel != null && netController != null) {
            requestAlipaySuccess(successModel.getSku(), netController, successModel.getBundleId(), successModel.getResultString());
        }
    }

    /**
     * The JVM creates INSTANCE once, when getInstance first touches this holder class.
     */
    private static class ControllerHolder {
        private static final CSAliPayController INSTANCE = new CSAliPayController();
    }

    private static void showAlert(Context ctx, String info) {
        new AlertDialog.Builder(ctx).setMessage(info).setPositiveButton("confirm", null).show();
    }

    public void dealWithSignedAliParams(final Activity activity, final String s) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // PayTask.payV2 blocks until the payment flow finishes, which is why it runs on
                // its own thread.
                Map<String, String> result = alipay.payV2(s, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public CSPayHelper.CSOnPayResultListener getCSOnPayResultListener() {
        return mCSOnPayResultListener;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The sku and bundle id are kept because the success path builds its confirmation from them.
     * The controller is kept for that request too.
     */
    public void payV2(Activity activity, String sku, CSCloudNetController netController, String bundleId) {
        mCloudNetController = netController;
        mSku = sku;
        mBundleId = bundleId;
        mCloudNetController.requestAlipay(activity, sku, bundleId);
    }

    /**
     * A stored value that cannot be parsed as CSAlipaySuccessModel is dropped silently, and
     * nothing is sent.
     */
    public void requestAlipaySuccessIfExist(Context context, CSCloudNetController netController) {
        String result = CSCloudSharedPreferencesHelper.getAliResultInfo(context);
        if (result != null) {
            CSAlipaySuccessModel successModel = null;
            try {
                successModel = new Gson().fromJson(result, CSAlipaySuccessModel.class);
            } catch (Exception e) {

            }
            if (successModel != null) {
                requestAlipaySuccess(successModel, netController);
            }
        }
    }

    public CSAliPayController setCSOnPayResultListener(CSPayHelper.CSOnPayResultListener onPayResultListener) {
        mCSOnPayResultListener = onPayResultListener;
        return this;
    }

    public CSAliPayController setContext(Context context) {
        mContext = context;
        return this;
    }

    private void requestAlipaySuccess(String sku, CSCloudNetController netController, String bundleId, String resultString) {
        netController.requestAlipaySuccess(sku, bundleId, resultString, new Callback<CSMarkPaidEntity>() {
            @Override
            public void onResponse(Call<CSMarkPaidEntity> call, Response<CSMarkPaidEntity> response) {
                // The pending record is cleared only when the server returns a body. An empty body
                // leaves the record for a later retry, yet the listener is still called, with
                // null.
                CSMarkPaidEntity arg = response.body();
                if (arg != null) {
                    CSCloudSharedPreferencesHelper.setAliResultInfo(mContext, null);
                }
                if (mCSOnPayResultListener != null) {
                    mCSOnPayResultListener.onAliPaySuccess(arg);
                }
            }

            @Override
            public void onFailure(Call<CSMarkPaidEntity> call, Throwable t) {
                call.cancel();
                // The listener also gets onAliPaySuccess with null on failure, so it must treat
                // null as an unconfirmed payment.
                if (mCSOnPayResultListener != null) {
                    mCSOnPayResultListener.onAliPaySuccess(null);
                }
                Toast.makeText(mContext, mContext.getString(R.string.cs_pay_network_error), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
