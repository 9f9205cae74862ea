package com.fenvolio.myzs.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenTest {

    /** The call chain of BaseFragment.data(info, a, b). */
    private static String token(String start, String timestamp, String key) {
        String sign = MdUtils.md5("timestamp=" + timestamp + "id=" + start);
        String sign2 = MdUtils.md5(sign, key).toUpperCase();
        String json = new Gson().toJson(new Account(timestamp, sign2, start));
        return MdUtils.encodedBase64(HexUtils.str2HexStr(json));
    }

    private static Account decode(String token) {
        String hex = new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8);
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new Gson().fromJson(new String(bytes, StandardCharsets.UTF_8), Account.class);
    }

    @Test
    public void tokenDecodesToTheIdAndItsSignDependsOnTheKey() {
        String start = "张三|S001|2";
        String timestamp = MdUtils.Stamptime();
        Account back = decode(token(start, timestamp, "YOUR_SIGN_KEY"));
        assertEquals(start, back.id);
        assertEquals(timestamp, back.timestamp);
        assertNotEquals(back.sign, decode(token(start, timestamp, "OTHER_KEY")).sign);
    }
}
