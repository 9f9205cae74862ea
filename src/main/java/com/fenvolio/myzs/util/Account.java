/*
 * Public fields set by a single three-argument constructor; there is no no-argument constructor.
 */
package com.fenvolio.myzs.util;

/**
 * 接口令牌的内容，由 Gson 转成 JSON：{"timestamp":…,"sign":…,"id":…}
 */
public class Account {

    public String timestamp;
    public String sign;
    public String id;

    public Account(String timestamp, String sign, String id) {
        this.timestamp = timestamp;
        this.sign = sign;
        this.id = id;
    }
}
