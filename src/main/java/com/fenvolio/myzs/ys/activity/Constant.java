/*
 * Static values shared across screens; IsDisplay "0" blocks system settings.
 */
package com.fenvolio.myzs.ys.activity;

public class Constant {

    public static String getMyBase;

    public static int getOtRt;

    public static String IsDisplay;

    public static String ShopCode;

}
