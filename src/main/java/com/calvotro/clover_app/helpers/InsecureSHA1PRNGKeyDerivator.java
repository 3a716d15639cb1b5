package com.calvotro.clover_app.helpers;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Deterministic key derivation from a password for CSEncryptHelper (this project's own scheme, not a
 * key-stretching KDF, hence "insecure"): the seed is SHA-1(password), and the key is the
 * concatenation of SHA-1(seed || counter) blocks (counter 0, 1, ... as 4 big-endian bytes), cut to
 * keySizeInBytes. The same password always gives the same key, so a backup made by this build reads
 * back.
 */
public class InsecureSHA1PRNGKeyDerivator {

    public static byte[] deriveInsecureKey(byte[] password, int keySizeInBytes) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] seed = digest.digest(password);
            byte[] key = new byte[keySizeInBytes];
            int offset = 0;
            for (int counter = 0; offset < keySizeInBytes; counter++) {
                digest.update(seed);
                digest.update(new byte[]{(byte) (counter >>> 24), (byte) (counter >>> 16), (byte) (counter >>> 8), (byte) counter});
                byte[] block = digest.digest();
                int n = Math.min(block.length, keySizeInBytes - offset);
                System.arraycopy(block, 0, key, offset, n);
                offset += n;
            }
            return key;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
