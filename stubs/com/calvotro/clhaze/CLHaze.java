/*
 * Stand-in for the CLHaze payload codec of the app's servers (not served by any registry).
 * Deflate/Inflate are plain zlib; encode/decode are a keyed, salted, reversible stream encoding of this
 * project's own (each byte XORed with a SHA-256 keystream of key, salt and block counter), so that
 * Inflate(decode(k, encode(k, Deflate(x), String.valueOf(t)), getApiSalt(t))) == x.
 * The stub server uses the same class, so both ends agree. It is a wire encoding only.
 */
package com.calvotro.clhaze;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public final class CLHaze {
    private CLHaze() {
    }

    /** The salt for a timestamp (seconds): the bytes of its decimal text, as encode takes it. */
    public static byte[] getApiSalt(int time) {
        return String.valueOf(time).getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] encode(String key, byte[] data, String salt) {
        return xor(key, data, salt.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] decode(String key, byte[] data, byte[] salt) {
        return xor(key, data, salt);
    }

    public static byte[] Deflate(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        return out.toByteArray();
    }

    public static byte[] Inflate(byte[] data) throws DataFormatException {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!inflater.finished()) {
            int n = inflater.inflate(buf);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                inflater.end();
                throw new DataFormatException("truncated data");
            }
            out.write(buf, 0, n);
        }
        inflater.end();
        return out.toByteArray();
    }

    private static byte[] xor(String key, byte[] data, byte[] salt) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            byte[] out = new byte[data.length];
            byte[] block = null;
            for (int i = 0; i < data.length; i++) {
                if (i % 32 == 0) {
                    sha.reset();
                    sha.update(key.getBytes(StandardCharsets.UTF_8));
                    sha.update((byte) 0);
                    sha.update(salt);
                    sha.update(String.valueOf(i / 32).getBytes(StandardCharsets.UTF_8));
                    block = sha.digest();
                }
                out[i] = (byte) (data[i] ^ block[i % 32]);
            }
            return out;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
