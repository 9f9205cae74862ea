/*
 * Holds an int i and a string p, which default to 0 and null.
 */
package com.fenvolio.myzs.json;

public class SearchBoxJson{

    public int i;
    public String p;
}
