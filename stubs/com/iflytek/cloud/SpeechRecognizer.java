// Stand-in for iFlytek speech SDK's com.iflytek.cloud.SpeechRecognizer, written from the app's callers (BaseFragment: createRecognizer, setParameter, startListening, cancel).
package com.iflytek.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Hands dictation on to Android's own SpeechRecognizer. Partial and final results reach the
 * listener as a RecognizerResult in the dictation result JSON ({"sn":1,"ls":…,"ws":[{"cw":[{"w":"…"}]}]});
 * end of speech and errors pass through. Only the "language" parameter is used.
 */
public class SpeechRecognizer {

	private final Context context;
	private String language = "zh_cn";
	private android.speech.SpeechRecognizer recognizer;

	private SpeechRecognizer(Context context) {
		this.context = context.getApplicationContext();
	}

	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		return new SpeechRecognizer(context);
	}

	public boolean setParameter(String key, String value) {
		if ("language".equals(key) && value != null) {
			language = value;
		}
		return true;
	}

	public int startListening(final RecognizerListener listener) {
		cancel();
		recognizer = android.speech.SpeechRecognizer.createSpeechRecognizer(context);
		recognizer.setRecognitionListener(new RecognitionListener() {
			@Override
			public void onReadyForSpeech(Bundle params) {
			}

			@Override
			public void onBeginningOfSpeech() {
				listener.onBeginOfSpeech();
			}

			@Override
			public void onRmsChanged(float rmsdB) {
			}

			@Override
			public void onBufferReceived(byte[] buffer) {
			}

			@Override
			public void onEndOfSpeech() {
				listener.onEndOfSpeech();
			}

			@Override
			public void onError(int error) {
				listener.onError(new SpeechError("recognition error " + error));
			}

			@Override
			public void onResults(Bundle results) {
				listener.onResult(result(results, true), true);
			}

			@Override
			public void onPartialResults(Bundle partialResults) {
				listener.onResult(result(partialResults, false), false);
			}

			@Override
			public void onEvent(int eventType, Bundle params) {
				listener.onEvent(eventType, 0, 0, params);
			}
		});
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language.replace('_', '-'));
		intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
		recognizer.startListening(intent);
		return 0;
	}

	/** The best text of one session's results; a session is one sentence, so it keeps "sn" 1. */
	private static RecognizerResult result(Bundle bundle, boolean last) {
		ArrayList<String> texts = bundle == null ? null
				: bundle.getStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION);
		String text = texts == null || texts.isEmpty() ? "" : texts.get(0);
		return new RecognizerResult("{\"sn\":1,\"ls\":" + last + ",\"ws\":[{\"cw\":[{\"w\":" + JSONObject.quote(text) + "}]}]}");
	}

	public void cancel() {
		if (recognizer != null) {
			recognizer.cancel();
			recognizer.destroy();
			recognizer = null;
		}
	}
}
