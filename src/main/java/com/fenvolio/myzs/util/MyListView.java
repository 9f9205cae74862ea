/*
 * ListView subclass that forwards the code and XML constructors and changes no behavior; layout
 * inflation calls the two-argument one.
 */
package com.fenvolio.myzs.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 布局中使用的 ListView（派送页的分店列表）。
 */
public class MyListView extends ListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
