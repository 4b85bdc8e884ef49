package com.renvenix.golo3.business.im.message.model;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/** Speaks helper messages with the system text-to-speech engine in the device language. */
public class Speaker implements TextToSpeech.OnInitListener {
	private final TextToSpeech tts;
	private boolean ready;
	private boolean allowed;
	private boolean update;

	public Speaker(Context context) {
		tts = context == null ? null : new TextToSpeech(context, this);
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			update = tts.setLanguage(Locale.getDefault()) == TextToSpeech.LANG_MISSING_DATA;
			ready = true;
		}
	}

	public void allow(boolean allowed) {
		this.allowed = allowed;
	}

	/** Whether the engine lacks the voice data of the device language (an engine update brings it). */
	public boolean isUpdate() {
		return update;
	}

	public boolean isSpeaking() {
		return ready && tts.isSpeaking();
	}

	public void speak(String text) {
		if (ready && allowed && text != null)
			tts.speak(text, TextToSpeech.QUEUE_ADD, null, String.valueOf(text.hashCode()));
	}

	/** Releases the engine; its owner calls it when destroyed. */
	public void shutdown() {
		if (tts != null)
			tts.shutdown();
	}
}
