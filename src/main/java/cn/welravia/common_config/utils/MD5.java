/*
 * Instance method producing the MD5 digest of a string's UTF-8 bytes as uppercase hex.
 */
package cn.welravia.common_config.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5 {

    /**
     * @return 32 位大写十六进制的 MD5 值（UTF-8 编码后计算）
     */
    public String getMD5ofStr(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xFF keeps negative bytes from sign-extending, and %02X pads each
                // byte to two digits, giving 32 characters.
                sb.append(String.format("%02X", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
