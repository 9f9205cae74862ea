package com.fenvolio.myzs.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.PopupWindow;

import com.fenvolio.myzs.activity.MainActivity;
import com.fenvolio.myzs.activity.PopPact;
import com.fenvolio.myzs.util.CommonUtil;

/**
 * Launcher: opens MainActivity once the consent ("userisstar"/"isStar" = "2") is stored, and shows
 * the consent popup until then.
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (consented()) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			return;
		}
		final PopPact popPact = new PopPact(this);
		popPact.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// PopPact dismisses before it stores the consent: look once its click is done.
				getWindow().getDecorView().post(new Runnable() {
					@Override
					public void run() {
						if (consented()) {
							finish();
						}
					}
				});
			}
		});
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				popPact.showPopupWindow(WelcomeActivity.this);
			}
		});
	}

	private boolean consented() {
		return "2".equals(CommonUtil.getSettingNote(this, "userisstar", "isStar"));
	}
}
