package message.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.renvenix.golo3.config.ApplicationConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chat faces. A face of kind k and number n is the drawable "face_k_n" (kinds yellow, goose,
 * gay, car). In text a yellow face is written "[@" and its number in three digits ("[@001]"), the
 * form the chat's delete key and notices read; the other kinds are sent by name. Custom faces are
 * the image files of the user's custom face folder. Lists hold maps with "name" and "value"
 * (drawable id, or file path for custom faces).
 */
public class FaceProvider {

	private static final Pattern FACE = Pattern.compile("\\[@(\\d{3})\\]|\\[(face_(?:goose|gay|car)_\\d+)\\]");

	/** The drawable of a face by its name, bare or in its sent form ("[face_goose_1]"). */
	public static int getPicFaceId(String name) {
		Context c = ApplicationConfig.context;
		return c.getResources().getIdentifier(name.replaceAll("^\\[|\\]$", ""), "drawable", c.getPackageName());
	}

	public static String toRegexString(String name) {
		if (name.startsWith("face_yellow_"))
			return String.format(java.util.Locale.US, "[@%03d]", Integer.parseInt(name.substring(12)));
		return "[" + name + "]";
	}

	private static ArrayList<Map<String, Object>> list(String kind, int start, int end) {
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = start; i <= end; i++) {
			String name = "face_" + kind + "_" + i;
			int id = getPicFaceId(name);
			if (id == 0)
				break;
			list.add(item(name, id));
		}
		return list;
	}

	private static Map<String, Object> item(String name, Object value) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("name", name);
		m.put("value", value);
		return m;
	}

	/** The yellow faces of places start..end (face 1 at place 0), closed by the delete key. */
	public static ArrayList<Map<String, Object>> getFaceList(int start, int end) {
		ArrayList<Map<String, Object>> list = list("yellow", start + 1, end + 1);
		list.add(item("del", android.R.drawable.ic_input_delete));
		return list;
	}

	/** The goose faces of places start..end (face 1 at place 0); so the gay and car lists. */
	public static ArrayList<Map<String, Object>> getGooseList(int start, int end) {
		return list("goose", start + 1, end + 1);
	}

	public static ArrayList<Map<String, Object>> getGayList(int start, int end) {
		return list("gay", start + 1, end + 1);
	}

	/** The captions of the gay faces start..end (string "face_gay_n", or the face's code). */
	public static ArrayList<String> getGayTextList(int start, int end) {
		ArrayList<String> texts = new ArrayList<String>();
		Context c = ApplicationConfig.context;
		for (Map<String, Object> face : getGayList(start, end)) {
			int id = c.getResources().getIdentifier((String) face.get("name"), "string", c.getPackageName());
			texts.add(id != 0 ? c.getString(id) : toRegexString((String) face.get("name")));
		}
		return texts;
	}

	public static ArrayList<Map<String, Object>> getCarList(int start, int end) {
		return list("car", start + 1, end + 1);
	}

	/** The user's custom faces start..end, followed by the add key. */
	public static ArrayList<Map<String, Object>> getCustomList(int start, int end) {
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		File[] files = new File(Environment.getExternalStorageDirectory() + "/renvenix/golo3/" + ApplicationConfig.getUserId()
				+ "/customface/").listFiles();
		for (int i = start; files != null && i <= end && i < files.length; i++)
			list.add(item(files[i].getAbsolutePath(), files[i].getAbsolutePath()));
		list.add(item("add", "add"));
		return list;
	}

	/** text with every face code (a yellow "[@NNN]", a goose, gay or car face by name) drawn as its image, sized to the text size. */
	public static SpannableStringBuilderSe toSpannableString(Context context, String text, float textSize) {
		SpannableStringBuilderSe sb = new SpannableStringBuilderSe(text == null ? "" : text);
		Matcher m = FACE.matcher(sb);
		while (m.find()) {
			int id = m.group(1) == null ? getPicFaceId(m.group(2))
					: context.getResources().getIdentifier("face_yellow_" + Integer.parseInt(m.group(1)), "drawable", context.getPackageName());
			if (id == 0)
				continue;
			Drawable d = context.getResources().getDrawable(id);
			int size = (int) (textSize * 1.3f);
			d.setBounds(0, 0, size, size);
			sb.setSpan(new ImageSpan(d), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sb;
	}
}
