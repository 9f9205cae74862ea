/*
 * Plain holder of two public int fields and two public string fields, with no behavior.
 */
package com.fenvolio.myzs.jpush;

@SuppressWarnings("unused")
public class JsonMsg {
	public int isPrin;
	public String url;
    public String data;
	public int issound;
}
