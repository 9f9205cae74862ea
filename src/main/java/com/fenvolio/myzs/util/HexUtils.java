/*
 * One static converter from text to uppercase hex.
 */
package com.fenvolio.myzs.util;

import java.nio.charset.StandardCharsets;

public class HexUtils {

    /** 字符串（UTF-8 字节）转大写十六进制，每字节两位 */
    public static String str2HexStr(String str) {
        StringBuilder sb = new StringBuilder();
        for (byte b : str.getBytes(StandardCharsets.UTF_8)) {
            // Masking with 0xff keeps negative bytes from sign-extending; for example "é" is C3 A9
            // in UTF-8 and gives "C3A9".
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
