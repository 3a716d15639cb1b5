/*
 * Encrypts and decrypts strings with a key held in the Android Keystore under one alias, on a
 * single shared instance. getInstance sets the alias and application context, then init loads the
 * store and creates a key only when the alias has none: an AES key from API 23, an RSA pair on API
 * 19 to 22, and nothing below that. encryptString and decryptString choose AES or RSA by the same
 * API test and exchange Base64 text. Below API 18 they hand the input back unchanged. Errors are
 * printed and become a null result rather than an exception for callers.
 */
package com.calvotro.clover_cloud.helpers;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.security.auth.x500.X500Principal;

public class CSKeyStoreHelper {
    /**
     * AES in ECB mode with PKCS7 padding. The key made in createAESKey is authorized for exactly
     * this block mode and padding, so the keystore refuses it if this string alone is changed.
     */
    private static final String AES_MODE = KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_ECB + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7;
    /**
     * API level from which both key creation and the encrypt/decrypt routing use AES instead of
     * RSA.
     */
    private static final int AES_SDK_INT = Build.VERSION_CODES.M;
    private static final String KEYSTORE_PROVIDER = "AndroidKeyStore";
    private static final String RSA_MODE = "RSA/ECB/PKCS1Padding";
    public static final String TAG = "KeyStoreHelper";
    /**
     * Loaded AndroidKeyStore, replaced by init on every getInstance call. All key lookups read it,
     * so they depend on init having run.
     */
    private KeyStore keyStore;

    Context mContext;
    /**
     * Names the one key entry every operation uses. It lives on the shared instance, so a
     * getInstance call with a different alias switches all callers to that key.
     */
    private String mAlias = "default";

    /**
     * Generates an AES key inside the keystore under the alias, usable for both encrypt and
     * decrypt with ECB/PKCS7. The key stays in the store and the method returns null, so callers
     * read it back through keyStore.getEntry, as getAESKey does.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private SecretKey createAESKey(String alias)
            throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException {
        final int PURPOSE_BOTH = KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT;
        final KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE_PROVIDER);
        final KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(
                alias,
                PURPOSE_BOTH)
                .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .setRandomizedEncryptionRequired(false)
                .build();
        keyGenerator.init(spec);
        keyGenerator.generateKey();
        return null;
    }

    /**
     * Chooses the key type by API level. Below API 19 nothing is created, so later lookups under
     * the alias find no key.
     */
    private void createKeys(Context context) throws Exception {

        if (Build.VERSION.SDK_INT >= AES_SDK_INT) {
            createAESKey(mAlias);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            createRSAKeysBelowApi23(context);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void createRSAKeysAboveApi23(Context context) throws Exception {

        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", KEYSTORE_PROVIDER);
        kpg.initialize(
                new KeyGenParameterSpec.Builder(
                        mAlias,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA384, KeyProperties.DIGEST_SHA512)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                        .setRandomizedEncryptionRequired(false)
                        .setKeySize(2048)
                        .build());
        kpg.generateKeyPair();
    }

    /**
     * Builds a 2048-bit RSA pair with the pre-23 KeyPairGeneratorSpec, which needs a self-signed
     * certificate subject, serial number and validity range. encryptRSA later reads the public key
     * from that certificate.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void createRSAKeysBelowApi23(Context context) throws NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        // Key pair valid for one year from now
        Calendar start = new GregorianCalendar();
        Calendar end = new GregorianCalendar();
        end.add(Calendar.YEAR, 1);
        KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                .setAlias(mAlias)
                .setSubject(new X500Principal("CN=" + mAlias))
                .setSerialNumber(BigInteger.valueOf(1337))
                .setStartDate(start.getTime())
                .setEndDate(end.getTime())
                .setKeySize(2048)
                .build();
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", KEYSTORE_PROVIDER);
        kpg.initialize(spec);
        kpg.generateKeyPair();
    }

    /**
     * Uses the current alias, prints any failure and returns null instead of throwing.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private String decryptAES(String encryptedString) {
        String decryptedString = null;
        try {
            decryptedString = decryptAES(mAlias, encryptedString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptedString;
    }

    /**
     * Decrypts with the alias's private key using RSA PKCS1. With a 2048-bit key, the input must
     * be the Base64 form of a 256-byte ciphertext like the one encryptRSA produces. Failures are
     * rethrown to decryptString.
     */
    private String decryptRSA(String encryptedString) throws Exception {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return encryptedString;
        }

        String decryptedString = null;
        try {
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(mAlias, null);

            Cipher cipher = Cipher.getInstance(RSA_MODE);
            cipher.init(Cipher.DECRYPT_MODE, privateKey);

            byte[] encryptedBytes = Base64.decode(encryptedString, Base64.DEFAULT);
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
            decryptedString = new String(decryptedBytes, StandardCharsets.UTF_8);

        } catch (Exception e) {
            throw e;
        }

        return decryptedString;
    }

    /**
     * Uses the current alias, prints any failure and returns null.
     */
    private String encryptAES(String rawString) {
        String encryptedString = null;
        try {
            encryptedString = encryptAES(mAlias, rawString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedString;
    }

    /**
     * Encrypts with the public key from the alias's certificate. With 2048-bit RSA and PKCS1
     * padding, the input may be at most 256 − 11 = 245 bytes, and every result is 256 bytes, which
     * is 344 Base64 characters.
     */
    private String encryptRSA(String rawString) throws Exception {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return rawString;
        }

        String encryptedString = null;
        try {
            PublicKey publicKey = keyStore.getCertificate(mAlias).getPublicKey();

            Cipher cipher = Cipher.getInstance(RSA_MODE);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            byte[] bytes = cipher.doFinal(rawString.getBytes());
            encryptedString = Base64.encodeToString(bytes, Base64.DEFAULT);

        } catch (Exception e) {
            throw e;
        }

        return encryptedString;
    }

    /**
     * Reads the secret key under the alias. If the entry there is not a secret key entry, such as
     * an RSA pair made on API 19 to 22, the cast throws. The entry is then deleted, and a new AES
     * key is generated and read back, so data encrypted with the old key can no longer be
     * decrypted. If regeneration fails with the caught exceptions, null is returned.
     */
    private SecretKey getAESKey(String alias) throws NoSuchAlgorithmException, UnrecoverableEntryException, KeyStoreException {
        SecretKey secretKey = null;
        try {
            secretKey = ((KeyStore.SecretKeyEntry) keyStore.getEntry(alias, null)).getSecretKey();
        } catch (ClassCastException e) {
            // delete old key
            keyStore.deleteEntry(alias);

            // create new key
            try {
                createAESKey(alias);
                secretKey = ((KeyStore.SecretKeyEntry) keyStore.getEntry(alias, null)).getSecretKey();
            } catch (NoSuchProviderException | InvalidAlgorithmParameterException e1) {
                e1.printStackTrace();
            }
        }
        return secretKey;
    }
    /**
     * The holder class creates the single instance lazily, when getInstance first touches it,
     * under the JVM's class-initialization guarantees.
     */
    private static class CSKeyStoreHolder {
        private static final CSKeyStoreHelper INSTANCE = new CSKeyStoreHelper();
    }public static CSKeyStoreHelper getInstance(Context context, String alias) {
        // A null alias keeps the alias set earlier. The context is stored only on the first call,
        // as the application context.
        if (alias != null) {
            CSKeyStoreHolder.INSTANCE.setAlias(alias);
        }

        if (CSKeyStoreHolder.INSTANCE.getContext() == null) {
            CSKeyStoreHolder.INSTANCE.setContext(context.getApplicationContext());
        }

        // Runs on every call: it reloads the store and creates a key if the now-current alias has
        // none.
        CSKeyStoreHolder.INSTANCE.init(context);
        return CSKeyStoreHolder.INSTANCE;
    }

    /**
     * Exceptions from loading or key creation are only printed. Later encrypt and decrypt calls
     * then hit a missing key and return null.
     */
    private void init(Context context) {
        try {
            keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER);
            // AndroidKeyStore must be loaded before use and reads no input stream, hence null.
            keyStore.load(null);
            // Create new key if needed
            if (!keyStore.containsAlias(mAlias)) {
                createKeys(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors encryptString's API routing. Any failure in either branch yields null.
     */
    public String decryptString(String encryptedString) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return encryptedString;
        }

        String decryptedString = null;
        if (Build.VERSION.SDK_INT >= AES_SDK_INT) {
            decryptedString = decryptAES(encryptedString);
        } else {
            try {
                decryptedString = decryptRSA(encryptedString);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }

        return decryptedString;
    }

    /**
     * encrypt raw string depending on the SDK version
     *
     * @param rawString source string need encrypting
     * @return encrypted string
     */
    public String encryptString(String rawString) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return rawString;
        }

        // Stays null when either branch fails, because both print the exception instead of
        // throwing.
        String encryptedString = null;
        if (Build.VERSION.SDK_INT >= AES_SDK_INT) {
            // Example on API 23+: a 5-byte string pads to one 16-byte block, giving 24 Base64
            // characters, while a 16-byte string pads to 32 bytes, giving 44.
            encryptedString = encryptAES(rawString);
        } else {
            try {
                encryptedString = encryptRSA(rawString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return encryptedString;
    }

    public String getAlias() {
        return mAlias;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Changes only the field. No key is created for a new alias until init runs through
     * getInstance.
     */
    public CSKeyStoreHelper setAlias(String alias) {
        mAlias = alias;
        return this;
    }

    public CSKeyStoreHelper setContext(Context context) {
        mContext = context;
        return this;
    }


    @TargetApi(Build.VERSION_CODES.M)
    private String decryptAES(String alias, String encryptedString) throws Exception {
        String decryptedString = null;
        byte[] encryptedBytes = Base64.decode(encryptedString, Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance(AES_MODE);
        // The key is fetched on every call through getAESKey, so a non-AES entry under the alias
        // is replaced before use.
        cipher.init(Cipher.DECRYPT_MODE, getAESKey(alias));
        byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
        decryptedString = new String(decryptedBytes, StandardCharsets.UTF_8);
        return decryptedString;
    }

    private String encryptAES(String alias, String rawString) throws Exception {
        Cipher cipher = Cipher.getInstance(AES_MODE);
        cipher.init(Cipher.ENCRYPT_MODE, getAESKey(alias));
        // Encodes as UTF-8, matching the UTF-8 decoding in decryptAES.
        byte[] bytes = cipher.doFinal(rawString.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

}
