// Stand-in for iFlytek speech SDK's com.iflytek.cloud.InitListener, written from the app's callers (BaseFragment's anonymous class).
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
