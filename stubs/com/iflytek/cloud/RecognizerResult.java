// Stand-in for iFlytek speech SDK's com.iflytek.cloud.RecognizerResult, written from the app's callers (BaseFragment: getResultString).
package com.iflytek.cloud;

public class RecognizerResult {

	private final String result;

	public RecognizerResult(String result) {
		this.result = result;
	}

	public String getResultString() {
		return result;
	}
}
