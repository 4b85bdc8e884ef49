package message.provider;

import android.text.SpannableStringBuilder;

import com.renvenix.golo3.config.ApplicationConfig;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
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

	/** SpannableStringBuilder is not Serializable, so the text is written here. */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(toString());
	}

	/** The text read back gets its faces drawn again, at the size RepairLogic builds its lines with. */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		append(FaceProvider.toSpannableString(ApplicationConfig.context, (String) in.readObject(), 16.0f));
	}
}
