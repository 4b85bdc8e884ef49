/*
 * Redirects string lookups to a resource pack loaded from external storage, so text can come from
 * outside the app. initResources loads the pack file into a static Resources object; while that
 * object is null every lookup falls through to the app's own resources. Lookups map an app
 * resource id to its entry name and find the same name and type in the pack's package, falling
 * back to the app's value whenever that fails. The Lc widgets call the static helpers at inflation
 * time, and switchLanguage changes the pack's locale.
 */
package com.renvenix.golo3.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.Utils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

@SuppressWarnings("deprecation")
public class LcResources extends Resources {
    public static final String TAG = LcResources.class.getCanonicalName();
    /**
     * Static holder filled through setInstance; this class never sets it itself.
     */
    private static LcResources instance = null;
    /**
     * The loaded pack; null means no pack, which isResourceNotReady reports and every lookup
     * checks first.
     */
    private static Resources rs = null;
    private static final String RESOURCE_PATH = Environment.getExternalStorageDirectory() + "/renvenix/golo3/resource/";
    public static boolean isRestart = false;
    /**
     * The pack is expected to hold this id; its package name there is the package searched in
     * every name lookup.
     */
    public static final int ID_FROM_SDCARD = R.drawable.account_pas_msg;

    enum ResourceType {
        string, array
    }

    public LcResources(Context context, AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);

    }

    @Override
    public CharSequence getText(int id) {
        // Without a pack this is plain Resources behavior; with one, a name missing from the pack
        // gives id 0, rs throws, and the app's own text is returned.
        if (rs == null) {
            return super.getText(id);
        }
        else {
            CharSequence retStr = null;
            try {
                retStr = rs.getText(getResourceId(id, ResourceType.string.name()));
            } catch (Exception e) {
                retStr = super.getText(id);
            }
            return retStr;
        }

    }

    public CharSequence getText(int id, CharSequence def) {
        if (rs == null) {
            return super.getText(id, def);
        }
        else {
            CharSequence retStr = null;
            try {
                int resId = getResourceId(id, ResourceType.string.name());
                // Here id 0 is checked directly, so def comes from the app resources without going
                // through the exception.
                retStr = resId != 0 ? rs.getText(resId, def) : super.getText(id, def);
            } catch (Exception e) {
                retStr = super.getText(id, def);
            }
            return retStr;
        }
    }

    public String getString(int id, Object... formatArgs) {
        if (rs == null) {
            return super.getString(id, formatArgs);
        }
        else {
            String retStr = null;
            try {
                retStr = rs.getString(getResourceId(id, ResourceType.string.name()), formatArgs);
            } catch (Exception e) {
                retStr = super.getString(id, formatArgs);
            }
            return retStr;
        }
    }

    public String[] getStringArray(int id) {
        if (rs == null) {
            return super.getStringArray(id);
        }
        else {
            String[] retArray = null;
            try {
                // The array is read from the app's resources first; if every item is a resource
                // reference, each is fetched by its id through this instance, otherwise the whole
                // array is taken from the pack by the array's name.
                TypedArray strs = obtainTypedArray(id);
                try {
                    List<String> strlist = new ArrayList<String>();
                    for (int i = 0; i < strs.length(); i++) {
                        int itemId = strs.getResourceId(i, 0);
                        if (itemId == 0) {
                            strlist = null;
                            break;
                        }
                        strlist.add(this.getString(itemId));
                    }
                    retArray = strlist != null ? strlist.toArray(new String[strlist.size()])
                            : rs.getStringArray(getResourceId(id, ResourceType.array.name()));
                } finally {
                    // Recycled in finally so the TypedArray is released even if an item lookup
                    // throws.
                    strs.recycle();
                }
            } catch (Exception e) {
                // Any failure, including a pack without the array, returns the app's array.
                retArray = super.getStringArray(id);
            }
            return retArray;
        }
    }

    public static LcResources getInstance() {
        return instance;
    }

    public static void setInstance(LcResources instance) {
        LcResources.instance = instance;
    }

    public static boolean isResourceNotReady() {
        return rs == null;
    }

    /**
     * Clears both statics, after which lookups and widgets use the app's resources until
     * initResources runs again.
     */
    public static void reset() {
        LcResources.instance = null;
        LcResources.rs = null;
    }

    private int getResourceId(int id, String resourcetype) throws Exception {
        // Maps an app id to the pack id with the same entry name and type; getIdentifier returns 0
        // when the pack has no such name.
        return rs.getIdentifier(getResourceEntryName(id), resourcetype, rs.getResourcePackageName(ID_FROM_SDCARD));
    }

    /**
     * Attribute i must be a resource reference; its entry name is read from the context's
     * resources and the same string name read from the pack. Throws when there is no pack or the
     * name is missing, which the calling widgets ignore.
     */
    public static String getResourceText(Context context, AttributeSet attrs, int i) throws Exception {
        int id = attrs.getAttributeResourceValue(i, 0);
        int resId = rs.getIdentifier(context.getResources().getResourceEntryName(id),
                ResourceType.string.name(), rs.getResourcePackageName(ID_FROM_SDCARD));
        return rs.getString(resId);
    }

    public static void initResources(Resources r) {
        try {
            String resourcePath = getResourceFilePath();
            if (resourcePath != null) {
                // The AssetManager is pointed at the pack file through addAssetPath, called by
                // reflection; the pack Resources reuse the given display metrics and
                // configuration, and any failure leaves rs unchanged.
                AssetManager assets = AssetManager.class.newInstance();
                Method addAssetPath = assets.getClass().getMethod("addAssetPath", String.class);
                addAssetPath.invoke(assets, resourcePath);
                rs = new Resources(assets, r.getDisplayMetrics(), r.getConfiguration());
            }
        } catch (Exception e) {
        }
    }

    /**
     * True whenever the pack file exists on mounted external storage, whether or not it has been
     * loaded yet.
     */
    public static boolean isAppNeedRestart() {
        try {
            return getResourceFilePath() != null;
        } catch (Exception e) {
            return false;
        }
    }

    @SuppressLint("DefaultLocale")
    private static String getResourceFilePath() throws Exception {
        // The pack is looked up only when external storage is mounted; for app id demo the path
        // ends in resource/demo/resources.ap_.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            String path = String.format("%sresources.ap_", getResourcePath());
            File fp = new File(path);
            if (fp.exists()) {
                return path;
            }
            else {
                GoloLog.w("no resource file");
                return null;
            }
        }
        else {
            return null;
        }
    }
    
    /**
     * The directory is RESOURCE_PATH plus the app id and a slash; APP_ID is used when set,
     * otherwise app_id from the app.properties asset, and if neither is available the base path is
     * returned.
     */
    public static String getResourcePath(){
        String resourcePath = RESOURCE_PATH;
        if(TextUtils.isEmpty(ApplicationConfig.APP_ID)){
            Properties p;
            try {
                p = Utils.loadProperty(ApplicationConfig.context.getAssets().open("app.properties"));
                if(p.containsKey("app_id")){
                    resourcePath += p.getProperty("app_id") + "/";
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            
        }
        else{
            resourcePath += ApplicationConfig.APP_ID + "/";
        }
        
        return resourcePath;
    }

    public static void switchLanguage(Locale locale) {
        if (rs == null) {
            GoloLog.e("no resource pack founded");
            return;
        }
        // The pack's own configuration is changed in place and reapplied, so only pack lookups
        // change locale; without a pack this only logs.
        Configuration config = rs.getConfiguration();
        DisplayMetrics dm = rs.getDisplayMetrics();
        config.locale = locale;
        rs.updateConfiguration(config, dm);
    }

}
