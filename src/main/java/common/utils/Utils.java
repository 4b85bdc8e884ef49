package common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Small checks and readers shared by the screens.
 */
public class Utils {

    /**
     * The value of the first code element of a SOAP reply; 0 when the text is not XML or has no
     * numeric code. The order service answers -1 when the session token is no longer valid.
     */
    public static int praseXmlForSoap(String xml) {
        if (xml == null) return 0;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "code".equals(parser.getName())) {
                    return Integer.parseInt(parser.nextText().trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /** The installed version name, or "" when the package cannot be read. */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
