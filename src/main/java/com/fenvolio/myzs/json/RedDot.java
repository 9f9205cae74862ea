package com.fenvolio.myzs.json;

/**
 * i defaults to 10; c and d default to 0.
 */
public class RedDot {
    public int i = 10;
    public int c, d ;
}
