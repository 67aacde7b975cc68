package com.telneno.thaitvplusonline.util;

import android.util.Base64;

import com.telneno.thaitvplusonline.manager.Constant;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Undoes the service's link encryption: standard Base64 text of AES/ECB/PKCS5Padding over UTF-8,
 * with the 16-byte MD5 of Constant.Application.SECRET_KEY_TV as the key.
 */
public class JNDecryptTV {

    /**
     * Bad Base64, a wrong key or broken padding throws; the player's tasks catch it.
     */
    public String decrypt(String text) throws Exception {
        // MD5 always gives 16 bytes, so the key is AES-128 whatever the secret's length.
        byte[] key = MessageDigest.getInstance("MD5").digest(Constant.Application.SECRET_KEY_TV.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        // Base64.DEFAULT accepts line breaks inside the input.
        return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
    }
}
