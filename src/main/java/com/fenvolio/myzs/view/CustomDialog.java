/*
 * Builds a Dialog without a title bar from a fixed layout. The Builder collects a title, a
 * message, and up to two button labels with listeners, and create inflates the layout and fills or
 * hides each part. create does not show the dialog; the caller calls show. Each button passes the
 * dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE to its listener, as DialogInterface listeners
 * expect.
 */
package com.fenvolio.myzs.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fenvolio.myzs.R;

/**
 * 提示对话框：标题、内容和确定/取消两个按钮。按钮只调用各自的监听器，由监听器决定是否 dismiss。
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	/**
	 * Setters only store values and return the builder for chaining; no view is touched until
	 * create, so call order does not matter and the last value set wins.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			// Must come before setContentView, because requesting a window feature throws once
			// content has been set.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View layout = View.inflate(context, R.layout.dialog_custom, null);
			TextView titleView = (TextView) layout.findViewById(R.id.custom_dialog_title);
			// 没有标题时隐藏标题栏
			if (title == null) {
				titleView.setVisibility(View.GONE);
			} else {
				titleView.setText(title);
			}
			((TextView) layout.findViewById(R.id.custom_dialog_message)).setText(message);
			// A null label hides that button; setting only the positive one leaves a single
			// button.
			bindButton(dialog, (Button) layout.findViewById(R.id.custom_dialog_positive),
					positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) layout.findViewById(R.id.custom_dialog_negative),
					negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * listener, dialog and which are final so the click handler can capture them; a button
		 * with a label but a null listener shows and does nothing when tapped.
		 */
		private void bindButton(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// 未设置的按钮不显示
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// which tells a listener shared by both buttons which one was tapped.
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
