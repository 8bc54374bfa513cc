/*
 * Both methods share one layout, IV bytes 0 to 15 followed by the cipher text, and one key from
 * _key, so only values made by encrypt in an app with the same package name decrypt. Every
 * exception is logged and turned into null, including null input, so callers must treat null as
 * failure.
 */
package net.talrelia.crypto;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.talrelia.LogWrapper;

/**
 * AES encryption of small secrets (e.g. an API token) for local storage. The key is derived from
 * the package name of the app, and every encryption uses a random IV that is stored in front of
 * the cipher text; the result is Base64 text.
 */
public class BasicCryptoFunctionality {

    private static final String TAG = BasicCryptoFunctionality.class.getSimpleName();
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    /**
     * Returns the encrypted text, or null if encryption fails.
     */
    public static String encrypt(String plainText, Context context) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new IV on every call makes equal texts encrypt to different outputs.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, _key(context), new IvParameterSpec(iv));
            // PKCS5 padding rounds up to 16-byte blocks: 5 UTF-8 bytes become 16, so the output
            // holds 32 bytes and Base64 gives 44 characters.
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            // copyOf keeps the IV at the front and zero-fills room for the cipher text copied
            // next.
            byte[] result = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
            // NO_WRAP keeps the text on one line, and decrypt decodes with the same flag.
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            LogWrapper.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Returns the plain text of a value made by encrypt, or null if it cannot be decrypted.
     */
    public static String decrypt(String encryptedText, Context context) {
        try {
            byte[] data = Base64.decode(encryptedText, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The first 16 bytes are the IV; shorter input makes this throw, and the method
            // returns null.
            cipher.init(Cipher.DECRYPT_MODE, _key(context), new IvParameterSpec(data, 0, IV_LENGTH));
            // Only the bytes after the IV are decrypted; a wrong key or altered data usually fails
            // on the padding and gives null.
            byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogWrapper.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    private static SecretKeySpec _key(Context context) throws Exception {
        // SHA-256 yields 32 bytes, so the cipher runs as AES-256.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(context.getPackageName().getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }
}
