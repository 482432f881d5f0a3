/*
 * Encrypts UTF-8 text to Base64 AES-CBC ciphertext with PKCS5 padding and decrypts it back, taking
 * the key and IV as strings. Both methods print any exception and return null instead of throwing.
 */
package com.example.threelibrary.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class AesUtil {
    //加密
    public static String encrypt(String keySrc, String ivSrc, String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Key and IV bytes come from the platform default charset. AES needs a 16, 24 or 32
            // byte key and a 16 byte IV, so a 10-character ASCII key makes init throw and the
            // method return null.
            byte[] keyByte = keySrc.getBytes(); //将密钥转换成二进制码
            byte[] ivByte = ivSrc.getBytes();   //将向量转换成二进制码
            //生成Cipher对象,指定为加密模式
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyByte, "AES"), new IvParameterSpec(ivByte));
            byte[] cipherByte = cipher.doFinal(data.getBytes("UTF-8"));  //指定加密的字符类型

            return new String(java.util.Base64.getEncoder().encode(cipherByte));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //解密
    public static String decrypt(String keySrc, String ivSrc, String encrypted) {
        try {
            byte[] encryptedBytes = java.util.Base64.getDecoder().decode(encrypted);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] keyByte = keySrc.getBytes();
            byte[] ivByte = ivSrc.getBytes();
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyByte, "AES"), new IvParameterSpec(ivByte));
            byte[] cipherByte = cipher.doFinal(encryptedBytes);
            String decrypt = new String(cipherByte, "UTF-8");
            return decrypt;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
