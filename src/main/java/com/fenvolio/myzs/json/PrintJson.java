/*
 * Four public string fields with no behavior, all null until set.
 */
package com.fenvolio.myzs.json;

public class PrintJson {
    public String ShopName, Time, PName, PayType;
}
