package com.galmeren.jypublictoolslib.utils;

import android.util.Base64;

import com.galmeren.jypublictoolslib.config.LoadConfig;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts what the backend encrypts (handback_data, a channel account's pwd):
 * AES/ECB/PKCS5Padding with the config's aes_key, ciphertext in Base64.
 */
public class AesEncryptionUtil {

    /**
     * The plain text, or "" when the text can't be decrypted.
     */
    public static String decrypt(String text) {
        try {
            SecretKeySpec key = new SecretKeySpec(LoadConfig.JY_AES_KEY.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] plain = cipher.doFinal(Base64.decode(text, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e("AesEncryptionUtil decrypt: " + e);
            return "";
        }
    }
}
