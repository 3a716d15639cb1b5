/*
 * OkHttp interceptor that adds device, locale and auth-token headers to every request, plus
 * app-version headers when a version is set. It can tag the response body with a salt taken from a
 * response header, and it reports HTTP 401 to a listener as a log-out message. The auth token is
 * read from the CSCloudNetController on every request. CSHazeGsonConverterFactory later reads the
 * salt when it decodes annotated responses. The setters return this for chaining, and intercept
 * reads the fields on each call.
 */
package com.calvotro.clover_cloud.net;

import android.content.Context;
import android.os.Build;

import com.calvotro.clover_cloud.R;
import com.calvotro.clover_cloud.models.message.CSMessageUserState;
import com.calvotro.clover_cloud.presenter.CSCloudPresenter;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;

public class CSHeaderInterceptor implements Interceptor {
    private String mAuthToken;
    private boolean mNeedSalt;
    private Context mContext;
    private String mVersion;
    private String mSaltHeaderKey;
    private CSCloudNetController mCSCloudNetController;
    private CSCloudNetController.OnMessageUserStateListener mOnMessageUserStateListener;

    public CSHeaderInterceptor(Context context,
                             String currentVersion, CSCloudNetController cloudNetController) {
        this.mContext = context;
        this.mVersion = currentVersion;
        this.mCSCloudNetController = cloudNetController;
    }

    public String getAuthToken() {
        return mAuthToken;
    }

    public CSCloudNetController.OnMessageUserStateListener getOnMessageUserStateListener() {
        return mOnMessageUserStateListener;
    }

    public String getSaltHeaderKey() {
        return mSaltHeaderKey;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Request.Builder builder =
                original.newBuilder().addHeader("IC-Devices", URLEncoder
                    .encode("android-" + Build.MODEL + "-" + Build.VERSION.RELEASE, "UTF-8"))
                    .header("Content-Type", "application/json")
                    .header("Accept", "application/json")
                    .addHeader("IC-Locale", CSCloudPresenter.getIcLocale(mContext));
        if (mVersion != null) {
            builder.addHeader("IC-App", mVersion)
                    .addHeader("IC-Auth-App", mVersion);
        }
        try {
            // A null token is sent as an empty header. If OkHttp rejects the value as an invalid
            // header, the IllegalArgumentException is swallowed and the request goes out without
            // this header.
            builder.addHeader("IC-Auth-Token", mCSCloudNetController.getAuthToken() == null ?
                    "" : mCSCloudNetController.getAuthToken());
        } catch (IllegalArgumentException e) {
        }

        Response response = chain.proceed(builder.build());
        if (mNeedSalt) {
            Response.Builder rBuilder = response.newBuilder();
            // When no key was configured, the default is stored on first use, so getSaltHeaderKey
            // returns null until a response is intercepted with salt enabled.
            if (mSaltHeaderKey == null) {
                mSaltHeaderKey = "CL-SYNC-Time";
            }
            String salt = response.header(mSaltHeaderKey);
            // Without the header, the response is rebuilt unchanged; with it, the body is wrapped
            // so the salt travels with it to the converter.
            if (salt != null) {
                SaltResponseBody responseBody = new SaltResponseBody(response.body());
                responseBody.setSalt(salt);
                rBuilder.body(responseBody);
            }
            response = rBuilder.build();
        }
        // A 401 produces a failure message from a string resource with the log-out flag set, and
        // the response itself is still returned to the caller.
        if (response.code() == 401) {
            CSMessageUserState userState =
                    new CSMessageUserState(mContext.getString(R.string.cs_user_sign_in_error));
            userState.setNeedLogOut(true);
            if (mOnMessageUserStateListener != null) {
                mOnMessageUserStateListener.onReceived(userState);
            }
        }
        return response;
    }

    public boolean isNeedSalt() {
        return mNeedSalt;
    }

    public CSHeaderInterceptor setAuthToken(String authToken) {
        this.mAuthToken = authToken;
        return this;
    }

    public CSHeaderInterceptor setNeedSalt(boolean mNeedSalt) {
        this.mNeedSalt = mNeedSalt;
        return this;
    }

    public CSHeaderInterceptor setOnMessageUserStateListener(CSCloudNetController.OnMessageUserStateListener onMessageUserStateListener) {
        this.mOnMessageUserStateListener = onMessageUserStateListener;
        return this;
    }

    public CSHeaderInterceptor setSaltHeaderKey(String saltHeaderKey) {
        this.mSaltHeaderKey = saltHeaderKey;
        return this;
    }

    /**
     * Passes source, length, content type and close through to the wrapped body unchanged, and
     * only carries the salt string alongside.
     */
    static final class SaltResponseBody extends ResponseBody {
        private String salt;
        private final ResponseBody delegate;
        IOException thrownException;

        SaltResponseBody(ResponseBody delegate) {
            this.delegate = delegate;
        }

        @Override public void close() {
            delegate.close();
        }

        @Override public long contentLength() {
            return delegate.contentLength();
        }

        @Override public MediaType contentType() {
            return delegate.contentType();
        }

        public String getSalt() {
            return salt;
        }

        public SaltResponseBody setSalt(String salt) {
            this.salt = salt;
            return this;
        }

        @Override public BufferedSource source() {
            return delegate.source();
        }
    }
}
