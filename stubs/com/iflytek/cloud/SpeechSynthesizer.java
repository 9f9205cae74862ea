// Stand-in for iFlytek speech SDK's com.iflytek.cloud.SpeechSynthesizer, written from the app's callers (BaseFragment: createSynthesizer, setParameter, startSpeaking).
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

/**
 * Hands the text on to Android's TextToSpeech and reports the end through the listener on the main thread.
 * The voice parameters are not used.
 */
public class SpeechSynthesizer {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private TextToSpeech tts;

	private SpeechSynthesizer(Context context) {
		this.context = context.getApplicationContext();
	}

	public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		return new SpeechSynthesizer(context);
	}

	public boolean setParameter(String key, String value) {
		return true;
	}

	public int startSpeaking(final String text, final SynthesizerListener listener) {
		tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(final int status) {
				// Posted: onInit may come before the constructor has returned.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (status != TextToSpeech.SUCCESS) {
							end(listener, new SpeechError("no speech engine"));
							return;
						}
						tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
							@Override
							public void onStart(String id) {
							}

							@Override
							public void onDone(String id) {
								end(listener, null);
							}

							@Override
							public void onError(String id) {
								end(listener, new SpeechError("speaking failed"));
							}
						});
						if (tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "speak") != TextToSpeech.SUCCESS) {
							end(listener, new SpeechError("speaking failed"));
						}
					}
				});
			}
		});
		return 0;
	}

	private void end(final SynthesizerListener listener, final SpeechError error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				tts.shutdown();
				if (listener != null) {
					listener.onCompleted(error);
				}
			}
		});
	}
}
