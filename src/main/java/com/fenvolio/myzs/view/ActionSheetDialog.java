/*
 * Builds and shows a bottom-anchored action sheet with one button per map entry, a cancel control
 * and an optional title. One static dialog is shared by all the static methods. startDialog first
 * dismisses any earlier sheet, then creates a fresh one through createDialog and adds the buttons
 * through addActionSheet. It then sizes the window from the button count, sets the title and shows
 * the sheet. stopDialog dismisses and clears the shared dialog, and the cancel view also calls it.
 */
package com.fenvolio.myzs.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.util.IgnitedScreens;

import java.util.Map;

public class ActionSheetDialog extends Dialog {
    /**
     * The sheet currently in use. setTitle and addActionSheet dereference it, so createDialog must
     * have set it before they run.
     */
    private static ActionSheetDialog customDialog;

    public ActionSheetDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Contents are set in createDialog method.
    }

    /**
     * The new dialog is stored in the shared field before it is returned, so later static calls
     * act on it.
     */
    public static ActionSheetDialog createDialog(Context context) {
        customDialog = new ActionSheetDialog(context,
                R.style.ActionSheetDialogTheme);
        customDialog.setContentView(R.layout.custom_action_sheet_dialog);

        // Cancel goes through stopDialog rather than a plain dismiss, so the shared reference is
        // cleared as well.
        customDialog.findViewById(R.id.cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionSheetDialog.stopDialog();
                    }
                });

        return customDialog;
    }

    public static void startDialog(Context context,
                                   Map<String, View.OnClickListener> buttons, String title) {
        // Kill old one if exists
        stopDialog();

        // stopDialog has just set the field to null, so this branch runs on every call and each
        // sheet starts with no buttons.
        if (customDialog == null) {
            customDialog = createDialog(context);
        }

        // Buttons appear in the map's iteration order.
        for (Map.Entry<String, View.OnClickListener> button : buttons
                .entrySet()) {
            customDialog.addActionSheet(context, button.getKey(),
                    button.getValue());
        }

        int button_height = IgnitedScreens.dipToPx(context, 44);
        int button_margin = IgnitedScreens.dipToPx(context, 16);

        WindowManager.LayoutParams params = customDialog
                .getWindow().getAttributes();
        if (!TextUtils.isEmpty(title)) {
            // The height always counts one row more than the map holds. With a title and two
            // buttons: 3×44 + 3×16 + 32 = 212 dp. Without a title: 3×44 + 16 = 148 dp.
            params.height = button_height * (buttons.size() + 1) + button_margin
                    * (buttons.size() + 1)
                    + IgnitedScreens.dipToPx(context, 32);
        } else {
            params.height = button_height * (buttons.size() + 1)
                    + button_margin;
        }
        // The window spans the full display width.
        params.width = customDialog.getWindow().getWindowManager()
                .getDefaultDisplay().getWidth();

        customDialog.getWindow().setAttributes(params);

        setTitle(context, title);

        customDialog.show();
        // The slide animation and bottom gravity are applied only after show.
        customDialog.getWindow().getAttributes().windowAnimations = R.anim.slide_up;
        customDialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    public static void stopDialog() {
        if (customDialog != null) {
            customDialog.dismiss();
            customDialog = null;
        }
    }

    public static void setTitle(Context context, String text) {
        // A null or empty title leaves the title view as the layout defines it.
        if (!TextUtils.isEmpty(text)) {
            ((TextView) customDialog.findViewById(R.id.title))
                    .setText(text);
            customDialog.findViewById(R.id.title).setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams textparams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    IgnitedScreens.dipToPx(context, 24));
            ((TextView) customDialog.findViewById(R.id.title))
                    .setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            textparams.setMargins(0, 0, 0, IgnitedScreens.dipToPx(context, 4));
            customDialog.findViewById(R.id.title).setLayoutParams(textparams);
        }
    }

    /**
     * Buttons go into the shared dialog's container, whichever instance this method is called on.
     */
    public void addActionSheet(Context context, String text,
                               View.OnClickListener clickListener) {
        LinearLayout buttonlayout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.custom_action_sheet_button, null);
        Button button = (Button) buttonlayout
                .findViewById(R.id.action_sheet_button);
        button.setText(text);
        // The caller's listener is set as is, so tapping an action dismisses nothing unless that
        // listener calls stopDialog.
        button.setOnClickListener(clickListener);

        ((LinearLayout) customDialog.findViewById(R.id.action_more))
                .addView(buttonlayout);
    }
}
