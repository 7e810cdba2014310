/*
 * Derives a per-device AES key and encrypts or decrypts strings with it, exchanging ciphertext as
 * Base64. The constructor reads a device identifier, appends a fixed salt, hashes the result with
 * SHA-256 and keeps the first 16 hex characters as the key. getInstance caches one instance for
 * the process. The instance methods use that key with AES/ECB/PKCS5Padding, while the static
 * aesEncrypt takes a caller-supplied key. Each cipher method returns null on any failure.
 */
package c.g0.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DeviceKeyCipher {

    public static final String TAG = "a";

    public String key;

    public DeviceKeyCipher(Context context) {
        // 密钥取设备标识加盐后SHA-256十六进制串的前16位
        String hex = sha256Hex(readDeviceSerial(context) + "SALT_PLACEHOLDER");
        // The concatenation is non-empty even when the serial is null ("null" plus salt), so
        // sha256Hex yields 64 hex chars; 16 ASCII chars become 16 key bytes, an AES-128 key.
        key = hex.substring(0, 16);


    }

    public static DeviceKeyCipher instance;
    /**
     * The context is used only on the first call; later calls return the cached instance whatever
     * context they pass.
     */
    public static DeviceKeyCipher getInstance(Context context) {
        if (instance == null) {
           synchronized (DeviceKeyCipher.class) {
               if (instance == null) {
                   instance = new DeviceKeyCipher(context);
               }
           }
        }
        return instance;
    }

    @SuppressLint("HardwareIds")
    private String readDeviceSerial(Context context) {
        String serial;
        try {
            // Build.SERIAL is read reflectively; an empty value or any reflection failure falls
            // back to ANDROID_ID.
            serial = (String)Build.class
                    .getField("SERIAL")
                    .get(null);
            if (TextUtils.isEmpty(serial)) {
                serial = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }catch (Exception e){
            serial = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return serial;
    }

    /**
     * 利用java原生的摘要实现SHA256加密
     *
     * @param text
     *            要计算摘要的字符串
     * @return 十六进制摘要，失败或输入为空时为null
     */
    private String sha256Hex(String text) {

        if ((text != null) && (text.length() > 0)) {
            MessageDigest md = null;
            try {
                md = MessageDigest.getInstance("SHA-256");
                // getBytes uses the platform default charset.
                md.update(text.getBytes());
                byte[] digest = md.digest();
                StringBuffer hexStr = new StringBuffer();
                String shaHex = "";
                for (int i = 0; i < digest.length; i++) {
                    // & 0xFF maps the signed byte to 0..255, e.g. -1 becomes "ff" and 10 becomes
                    // "a", padded to "0a", so every byte gives two chars.
                    shaHex = Integer.toHexString(digest[i] & 0xFF);
                    if (shaHex.length() == 1)
                        hexStr.append('0');
                    hexStr.append(shaHex);
                }
                return hexStr.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /***
     * Method: aes加密 PKCS5填充  加密模式：ECB
     *
     * @param data
     *            要进行加密的数据
     * @return 已经加密的数据
     */
    public static byte[] aesEncrypt(String data, byte[] key) {
        try {
           // AES accepts only 16, 24 or 32 key bytes; any other length makes init throw, and the
           // method returns null.
           SecretKeySpec skey = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // 初始化Cipher
            cipher.init(Cipher.ENCRYPT_MODE, skey);
            // 加密byte
            return cipher.doFinal(data.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String aesEncryptBase64(String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key string's bytes are used directly, 16 hex chars giving a 128-bit key.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(this.key.getBytes(), "AES"));
            byte[] result = cipher.doFinal(data.getBytes());
            // NO_WRAP keeps the Base64 on one line without newlines; aesDecryptBase64 decodes with
            // the same flag.
            return Base64.encodeToString(result, Base64.NO_WRAP);//密文转Base64
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String aesDecryptBase64(String data) {
        try {
            byte[] bytes = Base64.decode(data, Base64.NO_WRAP);//Base64转密文
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(this.key.getBytes(), "AES"));
            // A wrong key or altered ciphertext usually fails the padding check here, so the
            // method returns null.
            byte[] result = cipher.doFinal(bytes);
            // Uses the default charset, mirroring getBytes in aesEncryptBase64.
            return new String(result);//解密后转明文
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
