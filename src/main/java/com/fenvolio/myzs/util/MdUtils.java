/*
 * Static helpers for signing values: the current Unix time in seconds as text, MD5 and HMAC-MD5
 * digests as lowercase hex, and Base64 of a string. A GeneralSecurityException from an unavailable
 * algorithm is rethrown unchecked, so callers need no try block.
 */
package com.fenvolio.myzs.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 签名用的时间戳、MD5 和 Base64。字符串按 UTF-8 取字节。
 */
public class MdUtils {

    /** 当前时间戳（秒） */
    public static String Stamptime() {
        // The integer division drops the milliseconds; for example 1700000000123 ms gives
        // "1700000000".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** MD5，32 位小写十六进制 */
    public static String md5(String str) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    /** 带密钥的 MD5（HMAC-MD5），32 位小写十六进制 */
    public static String md5(String str, String key) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            // The key's UTF-8 bytes are the HMAC secret, so the same key text always gives the
            // same digest for the same input.
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
            return toHex(mac.doFinal(str.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    /** Base64，不换行 */
    public static String encodedBase64(String str) {
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Each byte becomes two lowercase hex digits, so a 16-byte MD5 digest gives 32
            // characters; the mask keeps negative bytes at two digits.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
