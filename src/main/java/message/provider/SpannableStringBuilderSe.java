package message.provider;

import android.text.SpannableStringBuilder;

import java.io.Serializable;

/**
 * A spannable text (faces as image spans) that can ride in a Serializable model.
 */
public class SpannableStringBuilderSe extends SpannableStringBuilder implements Serializable {

	public SpannableStringBuilderSe() {
		super();
	}

	public SpannableStringBuilderSe(CharSequence text) {
		super(text);
	}
}
