/*
 * Retrofit call adapter that wraps every Call return type. On each asynchronous response it turns
 * alerts inside the body, and JSON error bodies, into CSMessageUserState objects for a shared
 * listener. The factory hands its Gson and listener to each CSBaseCallbackCall. Its enqueue
 * notifies the listener on the thread the wrapped call reports on, then posts the caller's
 * callback to a main-thread executor. Synchronous execute and the other Call methods pass straight
 * through to the wrapped call.
 */
package com.calvotro.clover_cloud.net;

import com.calvotro.clover_app.helpers.CSThreadpoolHelper;
import com.calvotro.clover_cloud.models.CSErrorEntity;
import com.calvotro.clover_cloud.models.message.CSMessageUserState;
import com.calvotro.clover_cloud.models.user_entities.CSAlertEntity;
import com.calvotro.clover_cloud.models.user_entities.CSBaseUserEntity;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import okhttp3.Request;

import okio.Timeout;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CSBaseCallAdapterFactory extends CallAdapter.Factory {
    /**
     * Used only to parse error bodies; when it is null, error bodies are not turned into fail
     * messages.
     */
    private Gson mGson;
    private CSCloudNetController.OnMessageUserStateListener mOnMessageUserStateListener;

    public CSBaseCallAdapterFactory(final Gson gson,
                                    final CSCloudNetController.OnMessageUserStateListener onMessageUserStateListener) {
        this.mGson = gson;
        this.mOnMessageUserStateListener = onMessageUserStateListener;
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType,
                                 Annotation[] annotations,
                                 Retrofit retrofit) {
        // Returning null tells Retrofit this factory does not handle the type, so other adapter
        // factories are tried.
        if (getRawType(returnType) != Call.class) {
            return null;
        }

        // The return type must be parameterized: for Call<User> this yields User, which is the
        // type the converter is asked to produce.
        final Type responseType = getParameterUpperBound(0, (ParameterizedType)returnType);
        return new CallAdapter<Object, Call<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Call<Object> adapt(Call<Object> call) {
                return new CSBaseCallbackCall<>(call, mGson, mOnMessageUserStateListener);
            }
        };
    }

    static final class CSBaseCallbackCall<T> implements Call<T> {
        final Executor callbackExecutor;
        final Call<T> delegate;
        final Gson mGson;
        private CSCloudNetController.OnMessageUserStateListener mOnMessageUserStateListener;

        CSBaseCallbackCall(Call<T> delegate, Gson gson,
                                  final CSCloudNetController.OnMessageUserStateListener onMessageUserStateListener) {
            this.delegate = delegate;
            this.mGson = gson;
            this.mOnMessageUserStateListener = onMessageUserStateListener;
            callbackExecutor = new CSThreadpoolHelper.MainThreadExecutor();
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @Override
        public void enqueue(Callback<T> callback) {
            delegate.enqueue(new Callback<T>() {
                @Override
                public void onFailure(Call<T> call, final Throwable t) {
                    // Transport failures skip the listener. They are forwarded on the main thread
                    // with this wrapper as the call, so the caller sees the adapted call rather
                    // than the delegate.
                    callbackExecutor.execute(() -> callback.onFailure(CSBaseCallbackCall.this, t));
                }

                @Override
                public void onResponse(Call<T> call, final Response<T> response) {
                    T obj = response.body();
                    // Runs on the wrapped call's callback thread, so the listener gets the alert
                    // message before the caller's callback is even scheduled.
                    if (obj instanceof CSBaseUserEntity) {
                        CSAlertEntity alert = ((CSBaseUserEntity)obj).getAlert();
                        if (alert != null) {
                            CSMessageUserState userState = new CSMessageUserState();
                            userState.setAlertText(alert.getTitle());
                            mOnMessageUserStateListener.onReceived(userState);
                        }
                    }
                    // Retrofit sets an error body only for unsuccessful responses, and in that
                    // case body() is null. So this branch and the alert branch above do not both
                    // fire for one response.
                    if (mGson != null && response.errorBody() != null) {
                        CSErrorEntity errorEntity = null;
                        try {
                            // If the error body cannot be read or does not parse as CSErrorEntity,
                            // errorEntity stays null and the listener still receives an empty fail
                            // text.
                            errorEntity = mGson.fromJson(response.errorBody().string(), CSErrorEntity.class);
                        }
                        catch (Exception e) {
                        }
                        StringBuilder failText = new StringBuilder();
                        if (errorEntity != null && errorEntity.getErrors() != null &&
                                errorEntity.getErrors().size() > 0) {
                            // Joins the error messages with newlines and no trailing one, e.g.
                            // messages "A" and "B" give "A\nB".
                            for (int i = 0; i < errorEntity.getErrors().size(); i++) {
                                failText.append(errorEntity.getErrors().get(i).getMessage());
                                if (i < errorEntity.getErrors().size() - 1) {
                                    failText.append("\n");
                                }
                            }
                        }
                        CSMessageUserState userState = new CSMessageUserState();
                        userState.setFailText(failText.toString());
                        mOnMessageUserStateListener.onReceived(userState);
                    }
                    callbackExecutor.execute(() -> {
                        // The delegate may be cancelled between the network response and this
                        // main-thread task, so the check is made here rather than before posting.
                        if (delegate.isCanceled()) {
                            // Emulate OkHttp error for canceled request.
                            callback.onFailure(CSBaseCallbackCall.this, new IOException("Canceled"));
                        } else {
                            callback.onResponse(CSBaseCallbackCall.this, response);
                        }
                    });
                }
            });
        }

        @Override
        public Response<T> execute() throws IOException {
            // Returns the delegate's response directly, so synchronous calls bypass both the
            // listener and the main-thread executor.
            return delegate.execute();
        }

        @Override
        public boolean isCanceled() {
            return delegate.isCanceled();
        }

        @Override
        public boolean isExecuted() {
            return delegate.isExecuted();
        }

        @Override
        public Request request() {
            return delegate.request();
        }

        @Override
        public Timeout timeout() {
            return delegate.timeout();
        }

        @Override
        public Call<T> clone() {
            // A clone gets a new delegate but shares the same Gson and listener, so it can be
            // enqueued even after this call was.
            return new CSBaseCallbackCall<>(delegate.clone(), mGson, mOnMessageUserStateListener);
        }
    }
}
