// Stand-in for Baidu Frontia SDK's com.baidu.frontia.base.util.AES128Util (AES-128 with a key string, Base64 text).
package com.baidu.frontia.base.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES128Util {

    // 密钥: key 的 UTF-8 字节, 补 0 或截断到 16 字节; AES/ECB/PKCS5Padding
    private static byte[] crypt(int mode, byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"));
        return cipher.doFinal(data);
    }

    public static String AES128Encrypt(String text, String key) {
        try {
            return Base64.getEncoder().encodeToString(crypt(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8), key));
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] AES128Decrypt(String base64, String key) {
        try {
            return crypt(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(base64), key);
        } catch (Exception e) {
            return null;
        }
    }
}
