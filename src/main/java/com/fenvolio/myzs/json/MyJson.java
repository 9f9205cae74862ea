/*
 * Public-field data holder with no behavior. The field i defaults to 10, and every other field
 * starts at zero, false or null.
 */
package com.fenvolio.myzs.json;

public class MyJson {
	public String uid;
	public int r;

	public int act;
	public int i = 10;

	public String iat , t;
	public String voicename;
	public int l, h ,count ,ExtensionItem1;
	public String ot;
    public String oid,c,Tips;
    public String st;
    public String rt;

    public boolean Data, IsSuccess;
}
