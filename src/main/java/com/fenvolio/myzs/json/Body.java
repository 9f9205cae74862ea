/*
 * Public-field data tree with top-level values hs and ir, both defaulting to 1, plus three nested
 * parts b, b2 and b3. B2 and B3 have identical fields, and B adds n. Share is declared here, but
 * no Body field refers to it.
 */
package com.fenvolio.myzs.json;

public class Body {

    public int hs = 1;
    public int ir = 1;
    public String ta;
    public String bc;
    public String c;

    public B b;
    public B2 b2;
    public B3 b3;

    public static class B {
        public int type;
        public String n;
        public String p;
        public String d;
    }

    public static class B2 {
        public int type;
        public String p;
        public String d;
    }

    public static class B3 {
        public int type;
        public String p;
        public String d;
    }

    public static class Share {
        public String t;
        public String p;
        public String u;
        public String d;
    }
}
