/*
 * Encrypts and decrypts strings with AES, producing ciphertext as an upper-case hex string and
 * reading hex back. A String key is turned into a 16-byte key through
 * InsecureSHA1PRNGKeyDerivator, while a byte[] key is used directly as the AES key. Both
 * directions use the same transformation and convert text with the platform default charset, so
 * decryption needs the same key form that was used to encrypt.
 */
package com.calvotro.clover_app.helpers;

import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CSEncryptHelper {
    private final static String HEX = "0123456789ABCDEF";

    private static void appendHex(StringBuffer sb, byte b) {
        // Writes the high nibble, then the low one; masking after the shift drops the sign bits,
        // so byte -1 (0xFF) gives "FF".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    private static SecretKeySpec deriveKeyInsecurely(String password, int keySizeInBytes) {
        byte[] passwordBytes = null;
        byte[] newKey = null;
        passwordBytes = password.getBytes();
        newKey = InsecureSHA1PRNGKeyDerivator.deriveInsecureKey(passwordBytes, keySizeInBytes);
        return new SecretKeySpec(newKey, "AES");
    }
    public static String encrypt(String rawKey, String data) throws Exception {
        return toHex(encrypt(getRawKey(rawKey), data.getBytes()));
    }
    public static String encrypt(byte[] rawKey, String data) throws Exception {
        return toHex(encrypt(new SecretKeySpec(rawKey, "AES"), data.getBytes()));
    }
    public static String decrypt(String rawKey, String encrypted) throws Exception {
        return new String(decrypt(getRawKey(rawKey), toByte(encrypted)));
    }
    public static String decrypt(byte[] rawKey, String encrypted) throws Exception {
        return new String(decrypt(new SecretKeySpec(rawKey, "AES"), toByte(encrypted)));
    }
    private static SecretKeySpec getRawKey(String password) {
        // 16 bytes gives a 128-bit AES key.
        return deriveKeyInsecurely(password, 16);
    }
    private static byte[] encrypt(SecretKeySpec raw, byte[] clear) throws Exception {
        // Zero-byte padding fills the last block with zeros, and those zeros are stripped on
        // decrypt, so plaintext that itself ends in zero bytes would come back shorter.
        Cipher cipher = Cipher.getInstance("AES/ECB/ZeroBytePadding");
        cipher.init(Cipher.ENCRYPT_MODE, raw);
        byte[] encrypted = cipher.doFinal(clear);
        return encrypted;
    }
    private static byte[] decrypt(SecretKeySpec raw, byte[] encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/ZeroBytePadding");
        cipher.init(Cipher.DECRYPT_MODE, raw);
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }
    /**
     * Reads two characters per byte and ignores a trailing odd character; "FF" parses to 255, and
     * byteValue wraps it to -1. Either letter case is accepted, and a pair that is not hex throws
     * NumberFormatException.
     */
    private static byte[] toByte(String hexString) {
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        return result;
    }
    /**
     * A null array gives an empty string; otherwise the result is exactly twice as long as the
     * byte count.
     */
    private static String toHex(byte[] buf) {
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    private static class CryptoProvider extends Provider {
        public CryptoProvider() {
            super("Crypto", 1.0, "HARMONY (SHA1 digest; SecureRandom; SHA1withDSA signature)");
            put("SecureRandom.SHA1PRNG", "org.apache.harmony.security.provider.crypto.SHA1PRNG_SecureRandomImpl");
            put("SecureRandom.SHA1PRNG ImplementedIn", "Software");
        }
    }
}
