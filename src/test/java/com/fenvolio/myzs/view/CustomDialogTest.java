package com.fenvolio.myzs.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.fenvolio.myzs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {
	private int clicked = 0;

	@Test
	public void positiveButtonCallsItsListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		builder.setMessage("确定要删除？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				clicked = which;
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", null);
		Dialog dialog = builder.create();
		dialog.show();
		dialog.findViewById(R.id.custom_dialog_positive).performClick();
		assertEquals(DialogInterface.BUTTON_POSITIVE, clicked);
		assertFalse(dialog.isShowing());
	}
}
