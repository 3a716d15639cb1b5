/*
 * Wraps a response body, forwarding its length, content type, source and close to the wrapped
 * body. It also carries a salt string that CSHazeGsonConverterFactory reads to decode that body.
 */
package com.calvotro.clover_app.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;

public class CSSaltResponseBody extends ResponseBody {

    private final ResponseBody delegate;
    public CSSaltResponseBody(ResponseBody delegate) {
        this.delegate = delegate;
    }

    @Override
    public void close() {
        delegate.close();
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public BufferedSource source() {
        return delegate.source();
    }

    private String salt;

    public String getSalt() {
        return salt;
    }

    /**
     * Returns this, so the salt can be set in the same expression that wraps the body.
     */
    public CSSaltResponseBody setSalt(String salt) {
        this.salt = salt;
        return this;
    }

    IOException thrownException;

}
