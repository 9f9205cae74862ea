// Stand-in for iFlytek speech SDK's com.iflytek.cloud.SpeechError, written from the app's callers (BaseFragment only receives it; the text is the message).
package com.iflytek.cloud;

public class SpeechError extends Exception {

	public SpeechError(String description) {
		super(description);
	}
}
