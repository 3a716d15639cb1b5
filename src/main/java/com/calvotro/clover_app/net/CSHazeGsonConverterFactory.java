/*
 * Plugs Gson into Retrofit and adds an optional decode step for responses. Requests are always
 * serialized to UTF-8 JSON. For responses, the factory checks whether the service method carries
 * CSNeedDecode. If it does, the converter looks for a CSSaltResponseBody behind the body it
 * receives, decodes the raw bytes with decodeKey and that body's salt, and parses the decoded
 * text. When the annotation, the salt or the key is absent, or decoding returns null, the body is
 * parsed as ordinary JSON.
 */
package com.calvotro.clover_app.net;

import android.util.Log;

import com.calvotro.clover_app.helpers.CLHazeHelperKt;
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
     * Create an instance using {@code gson} for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static CSHazeGsonConverterFactory create(Gson gson, String decodeKey) {
        return new CSHazeGsonConverterFactory(gson, decodeKey);
    }

    private final Gson gson;
    private final String decodeKey;

    private CSHazeGsonConverterFactory(Gson gson, String decodeKey) {
        // A null decodeKey is accepted and only disables decoding; a null gson fails here.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
        this.decodeKey = decodeKey;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations, Retrofit retrofit) {
        boolean needDecode = false;
        if (annotations != null && annotations.length > 0) {
            for (Annotation annotation : annotations) {
                // Any CSNeedDecode among the annotations Retrofit passes for the method turns
                // decoding on for that method's responses.
                if (annotation instanceof CSNeedDecode) {
                    needDecode = true;
                    break;
                }
            }
        }
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter, needDecode, decodeKey);
    }

    public static class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
        private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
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
            // The writer encodes into the in-memory buffer, and closing the JsonWriter flushes it
            // there before the bytes are read back.
            OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
            JsonWriter jsonWriter = gson.newJsonWriter(writer);
            adapter.write(jsonWriter, value);
            jsonWriter.close();
            return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
        }
    }

    public static class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
        private final Gson gson;
        private final TypeAdapter<T> adapter;
        private final boolean needDecode;
        private final String decodeKey;

        GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, boolean needDecode, String decodeKey) {
            this.gson = gson;
            this.adapter = adapter;
            this.needDecode = needDecode;
            this.decodeKey = decodeKey;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            if (needDecode) {

                String salt = null;
                try {
                    // The received body is searched by reflection for a declared field named
                    // delegate, and a salt is found only if that field holds a CSSaltResponseBody.
                    // Any reflection failure is printed and leaves salt null, which falls back to
                    // plain parsing.
                    Class<?> bodyClass = value.getClass();
                    Field[] fields = bodyClass.getDeclaredFields();
                    for (Field field : fields) {
                        if (field.getName().equals("delegate")) {
                            field.setAccessible(true);
                            ResponseBody delegate = (ResponseBody) field.get(value);
                            if (delegate instanceof CSSaltResponseBody) {
                                salt = ((CSSaltResponseBody) delegate).getSalt();
                            }
                            break;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (salt != null && decodeKey != null) {
                    byte[] bodyBytes = value.bytes();
                    // bytes() consumes the body, so the bytes are kept for reuse below. The salt
                    // must be a decimal integer; otherwise Integer.valueOf throws
                    // NumberFormatException out of convert.
                    String decodedString = CLHazeHelperKt.decodeData(bodyBytes, decodeKey, Integer.valueOf(salt));
                    if (decodedString != null) {
                        Log.d("OkHttp", "decodedString: " + decodedString);
                        return adapter.fromJson(decodedString);
                    }
                    // The original stream is used up, so a new body is built from the saved bytes
                    // and parsed below as plain JSON.
                    value = ResponseBody.create(value.contentType(), bodyBytes);
                }
            }

            JsonReader jsonReader = gson.newJsonReader(value.charStream());
            try {
                return adapter.read(jsonReader);
            } finally {
                // The body is closed even when parsing throws.
                value.close();
            }
        }
    }
}
