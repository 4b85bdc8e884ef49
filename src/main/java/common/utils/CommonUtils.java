/*
 * Provides stateless helpers: network checks through ConnectivityManager, serial-number prefix
 * tests, an install intent for an APK file, version comparison, lenient string-to-number parsing
 * and recursive file deletion. isHasNewVersion compares versions part by part through
 * parserString2Number, which turns any unparsable part into 0. deleteDirectory and deleteFile work
 * together to remove a tree depth-first, stopping at the first failure.
 */
package common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import golo.iov.mechanic.mdiag.R;

import java.io.File;

public class CommonUtils {

    /**
     * Prefixes checked by isMDiagConnector; a serial matches when it starts with any one of them.
     */
    public static final String[] TECH_SERIALNOS = new String[] { "97619" ,"96859",
            "96579", "96919", "96679", "97699"};

    /**
     * True only when an active network reports itself connected; a null context, a missing service
     * or any exception gives false. "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
     */
    public static boolean isNetworkAccessiable(Context pContext){
        boolean result = false;

        try {
            if(pContext != null){
                ConnectivityManager CM = (ConnectivityManager)pContext.getSystemService("connectivity");
                if(CM != null){
                    NetworkInfo info = CM.getActiveNetworkInfo();
                    if(info != null){
                        result = info.isConnected();
                    }
                }
            }

        }catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
    /**
     * Checks only that the active network is Wi-Fi, not that it is connected; needs a non-null
     * context.
     */
    public static boolean isWifi(Context pContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) pContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }
    /**
     * Returns true at the first matching prefix; null or empty input gives false.
     */
    public static boolean isMDiagConnector(String serail_no){
        boolean result = false;
        if(!TextUtils.isEmpty(serail_no)){

            for(int i = 0 ;i<TECH_SERIALNOS.length; i++){
                if(serail_no.startsWith(TECH_SERIALNOS[i])){
                    return  true;
                }
            }

        }

        return result;
    }

    public static void installApks(Context pContext, File apkFile) {
        if (apkFile.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri fileUri;
            if (Build.VERSION.SDK_INT >= 24) {
                fileUri = FileProvider.getUriForFile(pContext,
                        pContext.getString(R.string.less_provider_file_authorities),
                        apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                fileUri = Uri.fromFile(apkFile);
            }
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            pContext.startActivity(intent);
        }
    }
    public static boolean isMDiagSerino(String serino) {
        if (!TextUtils.isEmpty(serino)) {
            if (serino.startsWith("97619")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMCheckSerino(String serino) {
        if (!TextUtils.isEmpty(serino)) {
            if (serino.startsWith("97739")) {
                return true;
            }
        }
        return false;
    }
    public static boolean iseasydiag3(String serino) {
        if (!TextUtils.isEmpty(serino)) {
            if (serino.startsWith("97699")) {
                return true;
            }
        }
        return false;
    }
    /**
     * "977399" also starts with "97739", so every serial true here is also true for
     * isMCheckSerino.
     */
    public static boolean isEzcarsSerino(String serino) {
        if (!TextUtils.isEmpty(serino)) {
            if (serino.startsWith("977399")) {
                return true;
            }
        }
        return false;
    }
    /**
     * Drops the first character and compares the rest part by part as whole numbers, e.g. "V2.10"
     * is newer than "V2.9"; a missing part counts as 0. True only when the server's value is
     * strictly greater. Empty input gives false.
     */
    public static boolean isHasNewVersion(String curVersionName, String serverVersionName) {
        boolean flag = false;
        if (!TextUtils.isEmpty(curVersionName) && !TextUtils.isEmpty(serverVersionName)) {
            String[] curVersion = curVersionName.substring(1, curVersionName.length()).split("\\.");
            String[] serverVersion = serverVersionName.substring(1, serverVersionName.length()).split("\\.");
            for (int i = 0; i < Math.max(curVersion.length, serverVersion.length); i++) {
                // A part that is not a number counts as 0, so "V2.x" compares equal to "V2.0".
                int cur = i < curVersion.length ? CommonUtils.parserString2Number(curVersion[i], Integer.class) : 0;
                int server = i < serverVersion.length ? CommonUtils.parserString2Number(serverVersion[i], Integer.class) : 0;
                // The first differing part decides; when all parts match, the result stays false.
                if (server != cur) {
                    flag = server > cur;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * Handles only Float, Integer, Double and Long. Parse failure, including null input, returns
     * zero of that type, and any other class returns null.
     */
    public static <T> T parserString2Number(String arg1, Class<T> arg2) {
        String type = arg2.getName();
        try {
            if ("java.lang.Float".equals(type)) {
                return (T) Float.valueOf(arg1);

            } else if ("java.lang.Integer".equals(type)) {
                return (T) Integer.valueOf(arg1);

            } else if ("java.lang.Double".equals(type)) {
                return (T) Double.valueOf(arg1);

            } else if ("java.lang.Long".equals(type)) {
                return (T) Long.valueOf(arg1);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ("java.lang.Float".equals(type)) {
            return (T) new Float(0);

        } else if ("java.lang.Integer".equals(type)) {
            return (T) new Integer(0);

        } else if ("java.lang.Double".equals(type)) {
            return (T) new Double(0);

        } else if ("java.lang.Long".equals(type)) {
            return (T) new Long(0);

        }
        return null;
    }
    /**
     * 删除目录（文件夹）以及目录下的文件
     *
     * @param sPath
     *            被删除目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    public static boolean deleteDirectory(String sPath) {

        //如果sPath不以文件分隔符结尾，自动添加文件分隔符
        if (!sPath.endsWith(File.separator)) {
            // The trailing separator is added before the File is built; File normalizes it away.
            sPath = sPath + File.separator;
        }
        File dirFile = new File(sPath);
        //如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            System.out.println("删除目录失败：" + sPath + "不存在！");
            return false;
        }
        boolean flag = true;
        //删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // Stops at the first failed deletion, leaving the remaining entries and this directory in
        // place.
        for (int i = 0; i < files.length; i++) {
            //删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            } //删除子目录
            else if (files[i].isDirectory()) {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) {
            System.out.println("删除目录失败！");
            return false;
        }
        //删除当前目录
        if (dirFile.delete()) {
            System.out.println("删除目录" + sPath + "成功！");
            return true;
        } else {
            return false;
        }
    }

    /**
     * 删除单个文件
     *
     * @param sPath
     *            被删除文件的文件名
     * @return 单个文件删除成功返回true，否则返回false
     */
    public static boolean deleteFile(String sPath) {
        // False when the path is missing, is a directory or cannot be deleted.
        boolean flag = false;
        File file = new File(sPath);
        // 路径为文件且不为空则进行删除
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                System.out.println("删除单个文件" + sPath + "成功！");
                flag = true;
            } else {
                System.out.println("删除单个文件" + sPath + "失败！");
            }
        } else {
            System.out.println("删除单个文件失败：" + sPath + "不存在！");
        }
        return flag;
    }
}
