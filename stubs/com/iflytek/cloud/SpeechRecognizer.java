// Stand-in for iFlytek speech SDK's com.iflytek.cloud.SpeechRecognizer, written from the app's callers (BaseFragment: createRecognizer, setParameter, startListening, cancel).
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * There is no speech service here: startListening reports an error through the listener on the main thread.
 */
public class SpeechRecognizer {

	private final Handler handler = new Handler(Looper.getMainLooper());

	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		return new SpeechRecognizer();
	}

	public boolean setParameter(String key, String value) {
		return true;
	}

	public int startListening(final RecognizerListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new SpeechError("no speech service"));
			}
		});
		return 0;
	}

	public void cancel() {
		handler.removeCallbacksAndMessages(null);
	}
}
