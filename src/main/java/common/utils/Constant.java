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
    /** The language id of Chinese, the default language of the software catalogue. */
    public static final String CHINESE_LAN = "1002";
    /** Set when an order was paid outside the program, so the lists are loaded again. */
    public static boolean IS_NEDD_REFRESH = false;
    /** The package id of the generic OBD (EOBD) diagnosis software. */
    public static final String EOBD = "EOBD2";
    /** The diagnosis app's id at the update service (this program is 142). */
    public static final String X431_Golo_Diag_APP_ID = "143";
}
