/*
 * Retrofit converter factory that serializes request bodies to UTF-8 JSON and parses response
 * bodies with Gson, optionally decoding them first. A response is decoded only when the service
 * method carries CSNeedDecode and the body was wrapped by CSHeaderInterceptor with a salt. In that
 * case the salt and the factory's decodeKey go to CSCloudPresenter.decodeData. A missing salt or a
 * null decode result falls back to ordinary JSON parsing of the same bytes.
 */
package com.calvotro.clover_cloud.net;

import com.calvotro.clover_cloud.annotations.CSNeedDecode;
import com.calvotro.clover_cloud.presenter.CSCloudPresenter;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class CSHazeGsonConverterFactory extends Converter.Factory {
    /**
     * Create an instance using a default {@link Gson} instance for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static CSHazeGsonConverterFactory create() {
        return create(new Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static CSHazeGsonConverterFactory create(Gson gson) {
        // Leaves decodeKey null, and that null is passed unchanged to decodeData for annotated
        // methods.
        return create(gson, null);
    }

    /**
     * Create an instance using {@code gson} for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static CSHazeGsonConverterFactory create(Gson gson, String decodeKey) {
        return new CSHazeGsonConverterFactory(gson, decodeKey);
    }

    private final Gson gson;
    private final String decodeKey;

    private CSHazeGsonConverterFactory(Gson gson, String decodeKey) {
        // Fails at construction, so every converter built by this factory gets a non-null Gson.
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
        this.decodeKey = decodeKey;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new CSHazeGsonConverterFactory.GsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        // Retrofit passes the service method's annotations here; a single CSNeedDecode among them
        // is enough to mark the method for decoding.
        boolean needDecode = false;
        if (annotations != null && annotations.length > 0) {
            for (Annotation annotation : annotations) {
                if (annotation instanceof CSNeedDecode) {
                    needDecode = true;
                    break;
                }
            }
        }

        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new CSHazeGsonConverterFactory.GsonResponseBodyConverter<>(gson, adapter,
                needDecode, decodeKey);
    }

    public static class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
        private static final MediaType MEDIA_TYPE = MediaType
            .parse("application/json; charset=UTF-8");
        private static final Charset UTF_8 = Charset.forName("UTF-8");

        private final Gson gson;
        private final TypeAdapter<T> adapter;

        GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public RequestBody convert(T value) throws IOException {
            Buffer buffer = new Buffer();
            // Writes through a UTF-8 writer into an in-memory okio buffer, so the whole JSON
            // exists before the request body is created.
            OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
            JsonWriter jsonWriter = gson.newJsonWriter(writer);
            adapter.write(jsonWriter, value);
            // Closing the JsonWriter flushes the OutputStreamWriter; without it, buffered
            // characters would be missing from the bytes read next.
            jsonWriter.close();
            return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
        }
    }

    public static class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
        private final Gson gson;
        private final TypeAdapter<T> adapter;
        private final boolean needDecode;
        private final String decodeKey;

        GsonResponseBodyConverter(Gson gson,
                                  TypeAdapter<T> adapter,
                                  boolean needDecode,
                                  String decodeKey) {
            this.gson = gson;
            this.adapter = adapter;
            this.needDecode = needDecode;
            this.decodeKey = decodeKey;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            if (needDecode) {
                String salt = null;
                try{
                    // Looks for a declared field named delegate on the body's runtime class and
                    // reads it reflectively. Only when that inner body is a SaltResponseBody is a
                    // salt found; otherwise salt stays null and plain parsing follows.
                    Field[] fields = value.getClass().getDeclaredFields();
                    for (Field field : fields) {
                        if (field.getName().equals("delegate")) {
                            field.setAccessible(true);
                            ResponseBody responseBody = (ResponseBody)field.get(value);
                            if (responseBody instanceof CSHeaderInterceptor.SaltResponseBody) {
                                salt = ((CSHeaderInterceptor.SaltResponseBody)responseBody).getSalt();
                            }
                            break;
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                if (salt != null) {
                    // bytes() consumes the body, so the bytes are kept here for the fallback
                    // below.
                    byte[] bodyBytes = value.bytes();
                    String resultStr = CSCloudPresenter.decodeData(bodyBytes,
                            Integer.valueOf(salt), decodeKey);
                    // A null result from decodeData means the saved bytes are parsed as ordinary
                    // JSON instead.
                    if (resultStr != null) {
                        return adapter.fromJson(resultStr);
                    }
                    // Rebuilds a readable body with the same content type from the saved bytes,
                    // since the original stream was already consumed.
                    value = ResponseBody.create(value.contentType(), bodyBytes);
                }
            }
            // charStream() uses the charset from the content type, defaulting to UTF-8. The body
            // is closed in finally whether or not reading succeeds.
            JsonReader jsonReader = gson.newJsonReader(value.charStream());
            try {
                return adapter.read(jsonReader);
            } finally {
                value.close();
            }
        }
    }
}
