package com.sb.tkdbudrioapp.services;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the server's replies: hex text of an AES/CBC/NoPadding ciphertext made with this key
 * and IV. The plain text comes back with the zero bytes that padded it to 16.
 */
public class MCrypt {
    private static final String IV = "tkdBudrioAppIv16";
    private static final String SECRETKEY = "tkdBudrioAppK16!";

    private final IvParameterSpec ivspec = new IvParameterSpec(IV.getBytes());
    private final SecretKeySpec keyspec = new SecretKeySpec(SECRETKEY.getBytes(), "AES");

    public byte[] decrypt(String code) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
        return cipher.doFinal(hexToBytes(code.trim()));
    }

    private static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
