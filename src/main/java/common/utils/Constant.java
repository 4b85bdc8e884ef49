package common.utils;

import android.os.Environment;

/**
 * Values shared by the screens: where the diagnosis app keeps each box's files, the language the
 * servers answer in, and the vendor code a box is registered under.
 */
public class Constant {
    /** The diagnosis app's folder, one subfolder per box serial; ends with a separator. */
    public static final String DIAG_GEN_PATH = Environment.getExternalStorageDirectory() + "/renvenix/golo_master_cn/";
    public static final String DISPLAY_LAN = "EN";
    public static final String VENDERCODE = "X431";
}
