/*
 * Encrypts handback data with the backend's AES key the same way the backend does, then checks
 * that AesEncryptionUtil.decrypt returns the plaintext, and returns an empty string for input that
 * does not decrypt and for null.
 */
package com.galmeren.jypublictoolslib.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AesEncryptionUtilTest {

    /** handback_data as the backend encrypts it (JDK Base64, no line breaks) decrypts; garbage gives "". */
    @Test
    public void decryptsWhatTheBackendSendsAndEmptyOnGarbage() throws Exception {
        // The multi-byte name and the long token make the Base64 output long enough that a
        // line-breaking encoder would have split it.
        String handback = "{\"user_id\":\"10001\",\"user_name\":\"玩家一号\",\"access_token\":\"t0k3n-long-enough-for-two-lines\",\"timestamp\":1700000000}";
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // ECB with PKCS5 padding, keyed by the backend's aesKey bytes in UTF-8, matches the
        // backend's encryption.
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(BackendServer.start().aesKey.getBytes(StandardCharsets.UTF_8), "AES"));
        // java.util.Base64's basic encoder puts no line breaks in its output.
        String sent = Base64.getEncoder().encodeToString(c.doFinal(handback.getBytes(StandardCharsets.UTF_8)));

        assertEquals(handback, AesEncryptionUtil.decrypt(sent));
        assertEquals("", AesEncryptionUtil.decrypt("bm90IGVuY3J5cHRlZA=="));
        assertEquals("", AesEncryptionUtil.decrypt(null));
    }
}
