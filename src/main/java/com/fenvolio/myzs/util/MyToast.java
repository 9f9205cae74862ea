/*
 * Lazily created singleton whose showText shows a toast on the application context, so callers
 * need no activity; duration takes Toast.LENGTH_SHORT or LENGTH_LONG.
 */
package com.fenvolio.myzs.util;

import android.widget.Toast;

import com.fenvolio.myzs.app.MYZSApplication;

/**
 * 全局提示，用 Application 的 Context，不需要调用方传入。
 */
public class MyToast {

    private static MyToast myToast;

    public static MyToast getInstance() {
        if (myToast == null) {
            myToast = new MyToast();
        }
        return myToast;
    }

    public void showText(String text, int duration) {
        Toast.makeText(MYZSApplication.getInstance(), text, duration).show();
    }
}
