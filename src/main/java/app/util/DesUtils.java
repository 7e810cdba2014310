/*
 * Symmetric text encryption helpers. encrypt and decrypt run DES with a key built from the key
 * string's bytes and the shared initVector, and carry the ciphertext as URL-safe, unwrapped
 * Base64. decrypt returns null on any failure, while encrypt throws. randomKey cuts an 8-character
 * key from a random hex token.
 */
package app.util;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesUtils {
    public static final String tag = "h";
    public static final String SHA1PRNG = "SHA1PRNG";

    public static String decrypt(String key, String encryptedData) {
        try
        {
            IvParameterSpec iv= new IvParameterSpec(initVector);
            SecretKeySpec skeyspec = new SecretKeySpec(key.getBytes(), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, skeyspec, iv);
            // The input must use the same URL-safe, no-wrap Base64 flags that encrypt produces.
            byte[] decrypted = cipher.doFinal(Base64.decode(encryptedData, Base64.URL_SAFE | Base64.NO_WRAP));
            return new String(decrypted);
        }
        catch (Exception ex)
        {
            // Any failure, such as bad Base64, a wrong key or a padding error, returns null
            // instead of throwing.
            return null;
        }
    }
    public static byte[] initVector = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 };


    public static String encrypt(String key, String value) throws Exception {

        IvParameterSpec iv = new IvParameterSpec(initVector);

        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "DES");

        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

        // value.getBytes and the new String in decrypt both use the platform default charset, so
        // both sides must share it.
        byte[] encrypted = cipher.doFinal(value.getBytes());
        return Base64.encodeToString(encrypted,Base64.URL_SAFE | Base64.NO_WRAP);

    }

    public static String randomKey() {
        // Takes the first 8 hex characters, matching the 8 bytes a DES key uses.
        String prkey = generateRandomToken().substring(0, 8);
        return prkey;
    }

    public static String generateRandomToken() {
        // If the SHA1PRNG algorithm is unavailable, a default SecureRandom fills the 16 bytes
        // instead; the initial time string is replaced on both paths.
        String tmp_str_salt = Long.toString(System.currentTimeMillis());
        try {
            SecureRandom sr = SecureRandom.getInstance(SHA1PRNG);
            byte bytes[] = new byte[16];
            sr.nextBytes(bytes);
            tmp_str_salt = HexUtils.bytesToHex(bytes).toLowerCase();
        } catch (Exception ex) {
            byte bytes[] = new byte[16];
            new SecureRandom().nextBytes(bytes);
            tmp_str_salt = HexUtils.bytesToHex(bytes).toLowerCase();
        }
        return tmp_str_salt;
    }
}
