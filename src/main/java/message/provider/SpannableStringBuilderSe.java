package message.provider;

public class SpannableStringBuilderSe extends android.text.SpannableStringBuilder {
}
