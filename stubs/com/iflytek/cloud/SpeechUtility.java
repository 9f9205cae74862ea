// Stand-in for iFlytek speech SDK's com.iflytek.cloud.SpeechUtility, written from the app's callers (BaseFragment: createUtility).
package com.iflytek.cloud;

import android.content.Context;

/**
 * No speech service is set up here; the app id is not used.
 */
public class SpeechUtility {

	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility();
	}
}
