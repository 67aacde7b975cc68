/*
 * Checks JNDecryptTV against an encryptor built here with the same recipe: MD5 of the secret as
 * the AES key, ECB with PKCS5 padding, and Base64 from java.util.Base64.
 */
package com.telneno.thaitvplusonline.util;

import static org.junit.Assert.*;

import com.telneno.thaitvplusonline.manager.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class JNDecryptTVTest {

    static String encrypt(String plain, String secret) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(
                MessageDigest.getInstance("MD5").digest(secret.getBytes(StandardCharsets.UTF_8)), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void decryptsServiceLinksAndRefusesBadInput() throws Exception {
        // Non-ASCII text checks that both sides use UTF-8.
        String url = "https://127.0.0.1:8443/stream/101.m3u8?ช่อง=3";
        assertEquals(url, new JNDecryptTV().decrypt(encrypt(url, Constant.Application.SECRET_KEY_TV)));

        // Invalid Base64, input too short for a block, and text encrypted under a different key
        // must each throw.
        for (String bad : new String[] { "%%% not base64 %%%", "AAAA",
                encrypt(url, Constant.Application.SECRET_KEY_TV + "x") }) {
            try {
                fail("decrypted " + new JNDecryptTV().decrypt(bad));
            } catch (AssertionError e) {
                throw e;
            } catch (Exception expected) {
            }
        }
    }
}
