/*
 * Builds one text from the non-empty fields and opens the system share chooser with it as plain
 * text. title serves both as the subject and as the chooser heading.
 */
package com.fenvolio.myzs.util;

import android.app.Activity;
import android.content.Intent;

/**
 * 系统分享。分享的是文字：描述、图片地址和链接各占一行（空的略过）。
 */
public class SendShare {

    public static void send(Activity activity, String title, String description, String picture, String link) {
        StringBuilder text = new StringBuilder();
        for (String line : new String[]{description, picture, link}) {
            if (StringUtils.isNotEmpty(line)) {
                // A newline goes only between kept lines; a null description with picture "p" and
                // link "l" gives "p\nl".
                if (text.length() > 0) {
                    text.append("\n");
                }
                text.append(line);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
