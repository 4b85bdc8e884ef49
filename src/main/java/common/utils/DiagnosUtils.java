/*
 * Keeps a Gson-serialized list of DiagSoftBaseInfoDTO records in SharedPreferences under the key
 * "diagnosInfos", read and written through DataHelper, and offers filters and updates over it.
 * Each updater follows the same cycle: read the JSON, deserialize to a list, change the records
 * whose package id matches, serialize the whole list and write it back. getlocalSoftList scans the
 * vehicle folders on external storage and feeds each folder through changeDownloadState, so the
 * stored list must already hold the matching records. Other helpers unpack zip archives, keeping
 * every entry inside the target folder and optionally reporting a LICENSE.DAT path, and also
 * measure free storage, format sizes, and collect file names into the shared static list that
 * inspectIntegrity reads.
 */
package common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jess.arms.utils.DataHelper;

import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * 诊断软件工具类
 */
public class DiagnosUtils {

    /**
     * Absolute root under external storage, resolved once when the class loads; getlocalSoftList
     * builds its paths from GOLO_MASTER_CAR_PATH instead, a relative template whose %s is filled
     * with a serial number before the external storage directory is put in front.
     */
    private static final String FILE_VHOME = Environment.getExternalStorageDirectory() + "/renvenix/";
    //golo内置工具存放目录名称
    private static final String DIAG_DOCUMENT_PATH = FILE_VHOME + File.separator + "golo_master_cn" + File.separator;
    //本地软件所在文件夹名称
    public static final String GOLO_MASTER_CAR_PATH =
            File.separator + "renvenix" + File.separator + "golo_master_cn" + File.separator + "%s" + File.separator + "DIAGNOSTIC" + File.separator + "VEHICLES";

    /**
     * Shared accumulator filled by findAllSoFile and findAllDownloadFile and read by
     * inspectIntegrity; those methods only append to it, so its contents build up across calls
     * until some caller empties it.
     */
    public static ArrayList<String> list = new ArrayList<>();

    /**
     * Debug switch; when true, the folder scanners print a message for a missing root folder.
     */
    private static boolean D = false;

    /**
     * 保存诊断软件列表数据
     *
     * @param diagSoftBaseInfoDTOs
     */
    public static void saveDiagnosSoftList(Context context, Gson mGson, List<DiagSoftBaseInfoDTO> diagSoftBaseInfoDTOs) {
        // Writes only a non-empty list, so an empty or null input leaves the previously stored
        // JSON untouched rather than wiping it.
        if (context != null && mGson != null && diagSoftBaseInfoDTOs != null && diagSoftBaseInfoDTOs.size() > 0) {
            String diagnosInfos = mGson.toJson(diagSoftBaseInfoDTOs);
            DataHelper.SetStringSF(context, "diagnosInfos", diagnosInfos);
        }
    }

    /**
     * Marks the stored records matching the purchased ones by package id as bought and copies the
     * purchase details onto them; an empty input list returns before anything is read.
     */
    public static void changeBuyState(Context context, Gson mGson, List<DiagSoftBaseInfoDTO> diagSoftBaseInfoDTOList) {
        if (context == null || mGson == null || diagSoftBaseInfoDTOList == null || diagSoftBaseInfoDTOList.size() == 0) {
            return;
        }
        // The stored list must exist: the loop below iterates over the deserialized result without
        // a null check.
        String diagnosInfos = DataHelper.getStringSF(context, "diagnosInfos");
        List<DiagSoftBaseInfoDTO> diagSoftBaseInfoDTOs = mGson.fromJson(diagnosInfos, new TypeToken<List<DiagSoftBaseInfoDTO>>() {
        }.getType());
        for (DiagSoftBaseInfoDTO softDTO : diagSoftBaseInfoDTOs) {
            for (DiagSoftBaseInfoDTO buyDTO : diagSoftBaseInfoDTOList) {
                // Nested loop, so every stored record is compared with every bought record; if the
                // bought list holds the same package id twice, the later entry's version and
                // language values win.
                if (softDTO.getSoftPackageId().equals(buyDTO.getSoftPackageId())) {
                    softDTO.setIsBuy(1);
                    softDTO.setPurchased(1);
                    softDTO.setVersionDetailId(buyDTO.getVersionDetailId());
                    softDTO.setVersionNo(buyDTO.getVersionNo());
                    softDTO.setLanId(buyDTO.getLanId());
                }
            }
        }
        diagnosInfos = mGson.toJson(diagSoftBaseInfoDTOs);
        DataHelper.SetStringSF(context, "diagnosInfos", diagnosInfos);
    }

    /**
     * 获取本地sharedPreferences中保存的各项信息
     * 逐个比对后，筛选出与传入列表匹配且未下载的数据
     *
     * @return
     */
    public static List<DiagSoftBaseInfoDTO> getLocalSpDiagnosList(Context context, Gson mGson, List<DiagSoftBaseInfoDTO> diagnosSoftInfos) {
        // Returns the stored records that share a package id with the given list and are not
        // downloaded (isDownloadable 0); a stored record appears once per matching entry in the
        // given list, so duplicate ids there produce duplicates here.
        String diagnosInfos = DataHelper.getStringSF(context, "diagnosInfos");
        List<DiagSoftBaseInfoDTO> localDiagnosSoftInfos = mGson.fromJson(diagnosInfos, new TypeToken<List<DiagSoftBaseInfoDTO>>() {
        }.getType());
        List<DiagSoftBaseInfoDTO> deleteLocalSoftInfo = new ArrayList<DiagSoftBaseInfoDTO>();
        for (DiagSoftBaseInfoDTO localInfo : localDiagnosSoftInfos) {
            for (DiagSoftBaseInfoDTO serverInfo : diagnosSoftInfos) {
                if (localInfo.getSoftPackageId().equals(serverInfo.getSoftPackageId()) && localInfo.getIsDownloadable() == 0) {
                    deleteLocalSoftInfo.add(localInfo);
                }
            }
        }
        return deleteLocalSoftInfo;
    }

    /**
     * 购买完成切换购买状态
     *
     * @param context
     * @param mGson
     * @param softId
     */
    public static void changeBuyState(Context context, Gson mGson, String softId) {
        // Single-id variant: matches on softId rather than on package id, and only sets the two
        // purchase flags, leaving version data as stored.
        if (context == null || mGson == null) {
            return;
        }
        String diagnosInfos = DataHelper.getStringSF(context, "diagnosInfos");
        List<DiagSoftBaseInfoDTO> diagSoftBaseInfoDTOs = mGson.fromJson(diagnosInfos, new TypeToken<List<DiagSoftBaseInfoDTO>>() {
        }.getType());
        for (DiagSoftBaseInfoDTO softDTO : diagSoftBaseInfoDTOs) {
            // softId is the receiver, so it must be non-null; stored records whose softId is null
            // simply do not match.
            if (softId.equals(softDTO.getSoftId())) {
                softDTO.setIsBuy(1);
                softDTO.setPurchased(1);
            }
        }
        diagnosInfos = mGson.toJson(diagSoftBaseInfoDTOs);
        DataHelper.SetStringSF(context, "diagnosInfos", diagnosInfos);
    }

    /**
     * 下载完成切换下载状态
     *
     * @param context
     * @param mGson
     * @param infoList
     */
    public static void changeDownloadState(Context context, Gson mGson, List<DiagSoftBaseInfoDTO> infoList) {
        // Bulk counterpart of the single-record changeDownloadState: it copies local version,
        // version list and local path onto each stored record with a matching package id and marks
        // it downloaded.
        if (context == null || mGson == null) {
            return;
        }
        String diagnosInfos = DataHelper.getStringSF(context, "diagnosInfos");
        List<DiagSoftBaseInfoDTO> diagSoftBaseInfoDTOs = mGson.fromJson(diagnosInfos, new TypeToken<List<DiagSoftBaseInfoDTO>>() {
        }.getType());
        for (DiagSoftBaseInfoDTO softDTO : diagSoftBaseInfoDTOs) {
            for (DiagSoftBaseInfoDTO dto : infoList) {
                // Comparisons only rewrite records already in the stored list; entries in infoList
                // with no stored counterpart are dropped rather than added.
                if (dto.getSoftPackageId().equals(softDTO.getSoftPackageId())) {
                    softDTO.setIsDownloadable(1);
                    softDTO.setLocalVersionNo(dto.getLocalVersionNo());
                    softDTO.setVersion_list(dto.getVersion_list());
                    softDTO.setLocalPath(dto.getLocalPath());
                }
            }
        }
        diagnosInfos = mGson.toJson(diagSoftBaseInfoDTOs);
        DataHelper.SetStringSF(context, "diagnosInfos", diagnosInfos);
    }


    /**
     * 下载完成（一个切换一个切换）
     *
     * @param context
     * @param mGson
     * @param dto
     */
    public static void changeDownloadState(Context context, Gson mGson, DiagSoftBaseInfoDTO dto) {
        if (context == null || mGson == null) {
            return;
        }
        // Each call does a full read-deserialize-serialize-write cycle, so getlocalSoftList, which
        // calls this once per folder, rewrites the preference once for every folder it finds.
        String diagnosInfos = DataHelper.getStringSF(context, "diagnosInfos");
        List<DiagSoftBaseInfoDTO> diagSoftBaseInfoDTOs = mGson.fromJson(diagnosInfos, new TypeToken<List<DiagSoftBaseInfoDTO>>() {
        }.getType());
        for (DiagSoftBaseInfoDTO softDTO : diagSoftBaseInfoDTOs) {
            if (dto.getSoftPackageId().equals(softDTO.getSoftPackageId())) {
                softDTO.setIsDownloadable(1);
                softDTO.setLocalVersionNo(dto.getLocalVersionNo());
                softDTO.setVersion_list(dto.getVersion_list());
                softDTO.setLocalPath(dto.getLocalPath());
            }
        }
        diagnosInfos = mGson.toJson(diagSoftBaseInfoDTOs);
        DataHelper.SetStringSF(context, "diagnosInfos", diagnosInfos);
    }


    /**
     * 获取诊断软件信息，未购买的软件列表
     */
    public static List<DiagSoftBaseInfoDTO> getNoBuySoftInfo(Context context, Gson mGson) {
        String diagnosInfos = DataHelper.getStringSF(context, "diagnosInfos");
        List<DiagSoftBaseInfoDTO> diagSoftBaseInfoDTOs = mGson.fromJson(diagnosInfos, new TypeToken<List<DiagSoftBaseInfoDTO>>() {
        }.getType());
        List<DiagSoftBaseInfoDTO> noBuySoftInfos = new ArrayList<>();
        for (DiagSoftBaseInfoDTO softInfo : diagSoftBaseInfoDTOs) {
            // A record counts as not bought only when both isBuy and purchased are 0; for example
            // a record with isBuy 1 and purchased 0 appears neither here nor in getBuySoftInfo.
            // DEMO, EOBD2 and any id starting with RESET are always left out.
            if (softInfo.getIsBuy() == 0 && softInfo.getPurchased() == 0 && !"DEMO".equals(softInfo.getSoftPackageId())
                    && !"EOBD2".equals(softInfo.getSoftPackageId()) && !softInfo.getSoftPackageId().startsWith("RESET")) {
                noBuySoftInfos.add(softInfo);
            }
        }

        return noBuySoftInfos;
    }

    /**
     * 获取诊断软件信息，已购买的软件列表，不包括EOBD2、DEMO和RESET开头的软件
     */
    public static List<DiagSoftBaseInfoDTO> getBuySoftInfo(Context context, Gson mGson) {
        List<DiagSoftBaseInfoDTO> buySoftInfos = null;
        String diagnosInfos = DataHelper.getStringSF(context, "diagnosInfos");
        // Returns null, not an empty list, when nothing is stored, so callers must tell "no data"
        // apart from "no purchased software".
        if (TextUtils.isEmpty(diagnosInfos)) return buySoftInfos;
        List<DiagSoftBaseInfoDTO> diagSoftBaseInfoDTOs = mGson.fromJson(diagnosInfos, new TypeToken<List<DiagSoftBaseInfoDTO>>() {
        }.getType());
        buySoftInfos = new ArrayList<>();
        for (DiagSoftBaseInfoDTO softInfo : diagSoftBaseInfoDTOs) {
            // Mirror of the filter in getNoBuySoftInfo: both flags must be 1, and the same three
            // package ids are excluded.
            if (softInfo.getIsBuy() == 1 && softInfo.getPurchased() == 1 && !"DEMO".equals(softInfo.getSoftPackageId())
                    && !"EOBD2".equals(softInfo.getSoftPackageId()) && !softInfo.getSoftPackageId().startsWith("RESET")) {
                buySoftInfos.add(softInfo);
            }
        }
        return buySoftInfos;
    }

    /**
     * 获取特殊专用工具列表（RESET开头的软件，不区分是否购买）
     */
    public static List<DiagSoftBaseInfoDTO> getSpecialToolsList(Context context, Gson mGson) {
        List<DiagSoftBaseInfoDTO> specialToolsInfos = null;
        String diagnosInfos = DataHelper.getStringSF(context, "diagnosInfos");
        // Like getBuySoftInfo, null when nothing is stored; otherwise every record whose package
        // id starts with RESET, regardless of purchase or download state.
        if (TextUtils.isEmpty(diagnosInfos)) return specialToolsInfos;
        List<DiagSoftBaseInfoDTO> diagSoftBaseInfoDTOs = mGson.fromJson(diagnosInfos, new TypeToken<List<DiagSoftBaseInfoDTO>>() {
        }.getType());
        specialToolsInfos = new ArrayList<>();
        for (DiagSoftBaseInfoDTO softInfo : diagSoftBaseInfoDTOs) {
            if (softInfo.getSoftPackageId().startsWith("RESET")) {
                specialToolsInfos.add(softInfo);
            }
        }
        return specialToolsInfos;
    }

    public static DiagSoftBaseInfoDTO getSoftInfoBySoftPackageId(Context context, Gson mGson, String softPackageId) {
        String diagnosInfos = DataHelper.getStringSF(context, "diagnosInfos");
        // Returns the first stored record whose package id equals softPackageId, or null when
        // nothing is stored or nothing matches; softPackageId must be non-null.
        if (TextUtils.isEmpty(diagnosInfos)) return null;
        List<DiagSoftBaseInfoDTO> diagSoftBaseInfoDTOs = mGson.fromJson(diagnosInfos, new TypeToken<List<DiagSoftBaseInfoDTO>>() {
        }.getType());
        for (DiagSoftBaseInfoDTO softInfo : diagSoftBaseInfoDTOs) {
            if (softPackageId.equals(softInfo.getSoftPackageId())) {
                return softInfo;
            }
        }
        return null;
    }

    /**
     * 遍历本地文件夹，得到所有车型和对应车型下最新的软件版本版本号
     *
     * @param serialNo
     */
    public static void getlocalSoftList(Context context, Gson mGson, String serialNo) {
        // Fills the serial number into the template, giving for serial "S1" the relative path
        // /renvenix/golo_master_cn/S1/DIAGNOSTIC/VEHICLES; the external storage directory is put
        // in front only when touching the disk.
        String diagPath = String.format(GOLO_MASTER_CAR_PATH, serialNo);

        //遍历本地所有车型文件
        List<String> localCheXingList = getCheXing(Environment.getExternalStorageDirectory() + diagPath);
        if (localCheXingList == null) return;
        for (int i = 0; i < localCheXingList.size(); i++) {
            String localchexing = localCheXingList.get(i).toString();
            // These five top-level names are treated as grouping folders: their subfolders, not
            // the folder itself, become package ids. Any other top-level folder is taken directly
            // as a package id.
            if ("RESET".equals(localchexing) || "CHINA".equals(localchexing) || "EUROPE".equals(localchexing) || "USA".equals(localchexing) || "ASIA".equals(localchexing)) {
                List<String> localChildCheXingList = getCheXing(Environment.getExternalStorageDirectory() + diagPath + File.separator + localchexing);
                for (int j = 0; j < localChildCheXingList.size(); j++) {
                    String localChildchexing = localChildCheXingList.get(j).toString();
                    DiagSoftBaseInfoDTO diagSoftInfoDto = new DiagSoftBaseInfoDTO();
                    diagSoftInfoDto.setSoftPackageId(localChildchexing);
                    //遍历该车型文件夹下的各个版本
                    String[] strings = getMaxVersion(Environment.getExternalStorageDirectory() + diagPath + File.separator + localchexing + File.separator + localChildchexing);
                    // getMaxVersion returns null when no V-prefixed version folder exists, in
                    // which case the record keeps no local version and only its path and download
                    // flag are updated.
                    if (strings != null && strings.length > 0) {
                        diagSoftInfoDto.setLocalVersionNo(strings[0]);
                        diagSoftInfoDto.setVersion_list(strings[1]);
                    }
                    // The stored path is relative to the external storage root, for example
                    // /renvenix/golo_master_cn/S1/DIAGNOSTIC/VEHICLES/CHINA/X, so readers must put
                    // the storage directory in front before opening it.
                    diagSoftInfoDto.setLocalPath(diagPath + File.separator + localchexing + File.separator + localChildchexing);
                    diagSoftInfoDto.setIsDownloadable(1);
                    // Folders whose name matches no stored package id change nothing, because
                    // changeDownloadState only updates existing records.
                    changeDownloadState(context, mGson, diagSoftInfoDto);
                }
            } else {
                DiagSoftBaseInfoDTO diagSoftInfoDto = new DiagSoftBaseInfoDTO();
                diagSoftInfoDto.setSoftPackageId(localchexing);
                //遍历该车型文件夹下的各个版本
                String[] strings = getMaxVersion(Environment.getExternalStorageDirectory() + diagPath + File.separator + localchexing);
                if (strings != null && strings.length > 0) {
                    diagSoftInfoDto.setLocalVersionNo(strings[0]);
                    diagSoftInfoDto.setVersion_list(strings[1]);
                }
                // Same relative path form as the grouped case, one level shallower.
                diagSoftInfoDto.setLocalPath(diagPath + File.separator + localchexing);
                diagSoftInfoDto.setIsDownloadable(1);
                changeDownloadState(context, mGson, diagSoftInfoDto);
            }
        }
    }

    /**
     * 获取本地路径不为空的诊断软件
     */
    public static List<DiagSoftBaseInfoDTO> getLocalSoft(Gson gson, Context context) {
        // A record counts as local purely by having a non-empty localPath, which
        // changeDownloadState sets and deletSoftState clears.
        List<DiagSoftBaseInfoDTO> localDiagnosSoftInfos = new ArrayList<>();
        String diagnosInfos = DataHelper.getStringSF(context, "diagnosInfos");
        List<DiagSoftBaseInfoDTO> diagSoftBaseInfoDTOs = gson.fromJson(diagnosInfos, new TypeToken<List<DiagSoftBaseInfoDTO>>() {
        }.getType());
        for (DiagSoftBaseInfoDTO softInfo : diagSoftBaseInfoDTOs) {
            if (!TextUtils.isEmpty(softInfo.getLocalPath())) {
                localDiagnosSoftInfos.add(softInfo);
            }
        }
        return localDiagnosSoftInfos;
    }

    /**
     * 获取本地路径不为空的诊断软件，并且不能是
     * demo，
     * eobd2，
     * 重置
     */
    public static List<DiagSoftBaseInfoDTO> getLocalExceptSoft(Gson gson, Context context) {
        List<DiagSoftBaseInfoDTO> localDiagnosSoftInfos = new ArrayList<>();
        String diagnosInfos = DataHelper.getStringSF(context, "diagnosInfos");
        List<DiagSoftBaseInfoDTO> diagSoftBaseInfoDTOs = gson.fromJson(diagnosInfos, new TypeToken<List<DiagSoftBaseInfoDTO>>() {
        }.getType());
        for (DiagSoftBaseInfoDTO softInfo : diagSoftBaseInfoDTOs) {
            // Uses getSoftPackageID rather than getSoftPackageId for the exclusions; that getter
            // must return non-null, since startsWith is called on it.
            if (!TextUtils.isEmpty(softInfo.getLocalPath()) && !"DEMO".equals(softInfo.getSoftPackageID())
                    && !"EOBD2".equals(softInfo.getSoftPackageID()) && !softInfo.getSoftPackageID().startsWith("RESET")) {
                localDiagnosSoftInfos.add(softInfo);
            }
        }
        return localDiagnosSoftInfos;
    }


    /**
     * 用户删除诊断软件时，重置对应的下载信息
     *
     * @param context
     * @param mGson
     * @param softInfo
     */
    public static void deletSoftState(Context context, Gson mGson, DiagSoftBaseInfoDTO softInfo) {
        if (context == null || mGson == null) {
            return;
        }
        //获取保存的信息
        String diagnosInfos = DataHelper.getStringSF(context, "diagnosInfos");
        List<DiagSoftBaseInfoDTO> diagSoftBaseInfoDTOs = mGson.fromJson(diagnosInfos, new TypeToken<List<DiagSoftBaseInfoDTO>>() {
        }.getType());
        // Undoes what changeDownloadState set for the matching package id: clears the download
        // flag and empties the version and path fields, while the purchase flags stay as they
        // were.
        for (DiagSoftBaseInfoDTO soft : diagSoftBaseInfoDTOs) {
            if (softInfo.getSoftPackageId().equals(soft.getSoftPackageId())) {
                soft.setIsDownloadable(0);
                soft.setLocalVersionNo("");
                soft.setVersion_list("");
                soft.setLocalPath("");
            }
        }
        diagnosInfos = mGson.toJson(diagSoftBaseInfoDTOs);
        DataHelper.SetStringSF(context, "diagnosInfos", diagnosInfos);
    }


    /**
     * 获取传入路径下所有文件夹名称
     *
     * @param path
     * @return
     */
    private static List<String> getCheXing(String path) {
        // Always returns a list, never null: empty for a null path or a missing folder, otherwise
        // the names of the direct subfolders only, with plain files skipped.
        List<String> strings = new ArrayList<>();
        if (path == null) return strings;
        File mfile = new File(path);
        if (!mfile.exists()) return strings;
        // listFiles is used without a null check, so the path must be a readable directory once it
        // exists.
        File[] fileArray = mfile.listFiles();
        if (fileArray.length > 0) {
            for (int i = 0; i < fileArray.length; i++) {
                File file = fileArray[i];
                if (file.isDirectory()) {
                    strings.add(file.getName());
                }
            }
        } else
            return strings;
        return strings;
    }

    /**
     * 获取文件夹下最高的版本名称和版本号
     *
     * @param path
     * @return
     */
    private static String[] getMaxVersion(String path) {
        // Returns a two-element array [highest version folder name, all version folder names
        // joined with "#"], or null for a missing path or when no subfolder name starts with V or
        // v.
        if (path == null) return null;
        File mfile = new File(path);
        if (!mfile.exists()) return null;
        File[] fileArray = mfile.listFiles();
        if (fileArray.length > 0) {
            List<String> versionList = new ArrayList<>();
            //专门用来输出需要的格式
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < fileArray.length; i++) {
                File file = fileArray[i];
                // Only direct subfolders whose first character is V in either case count as
                // versions; the joined string keeps the order listFiles returned, not the sorted
                // order.
                if (file.isDirectory() && file.getName().substring(0, 1).equalsIgnoreCase("V")) {
                    versionList.add(file.getName());
                    sb.append(file.getName() + "#");
                }
            }
            // Sorts in descending String order, so index 0 becomes the largest name by character
            // comparison; for example V10.20 and V10.31 give V10.31.
            Collections.sort(versionList, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o2.compareTo(o1);
                }
            });
            if (versionList != null && versionList.size() > 0) {
                // Drops the trailing "#": with V10.20 and V10.31 found in that order the second
                // element is "V10.20#V10.31".
                return new String[]{versionList.get(0), sb.substring(0, sb.lastIndexOf("#"))};
            }
        }
        return null;
    }

    /**
     * 判断指定包名的应用是否已安装
     *
     * @param context
     */

    public static boolean isInstallDiagnos(Context context, String packageName) {
        // True only when PackageManager returns info for the package; NameNotFoundException,
        // thrown for an uninstalled package, is caught and yields false.
        boolean isinstall = false;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            if (info == null) {
                isinstall = false;
            } else {
                isinstall = true;
            }


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return isinstall;
        }
        return isinstall;
    }

    /**
     * 获取SD卡剩余内存
     *
     * @return
     */
    public static long getSDFreeSize() {
        //取得sd卡文件路径
        File path = Environment.getExternalStorageDirectory();
        // Free size uses available blocks times block size, then integer division to whole MB,
        // truncating; for example 5000 blocks of 4096 bytes is 20,480,000 bytes, which gives 19.
        StatFs sf = new StatFs(path.getPath());
        //获取单个数据块的大小(Byte)
        long blockSize = sf.getBlockSize();
        //空闲的数据块的数量
        long freeBlocks = sf.getAvailableBlocks();
        //返回SD卡空闲大小
        return freeBlocks * blockSize / 1024 / 1024;    //单位MB
    }


    /**
     * 判断存储空间低于20M
     *
     * @return
     */
    public static boolean ifStorageLow() {
        // Low means fewer than 20 whole MB are available on external storage; with the 5000 blocks
        // of 4096 bytes from above, 19 MB gives true.
        String path = Environment.getExternalStorageDirectory().getPath();
        StatFs sf = new StatFs(path);
        // 获取单个数据块的大小(Byte)
        long blockSize = sf.getBlockSize();
        // 获取所有数据块数
        long blockCount = sf.getBlockCount();
        // 空闲的数据块的数量
        long availCount = sf.getAvailableBlocks();
        //剩余空间小于20M,存储空间为低
        /** 单位M*/
        if (((availCount * blockSize) / (1024 * 1024)) < 20) {
            return true;
        }
        return false;
    }

    /**
     * 根据文件大小返回自适应换算单位（M、K、G）
     *
     * @param size
     * @return
     */
    public static String getDataSize(long size) {
        // Zero and negative sizes both give "0M"; positive sizes are formatted with two decimals
        // by DecimalFormat "0.00".
        String result;
        if (size <= 0) {
            result = 0 + "M";
        } else {
            DecimalFormat formater = new DecimalFormat("0.00");
            // Below 1024 bytes the value is divided once by 1024 and labelled M; for example 512
            // gives "0.50M".
            if (size < (1024)) {
                //小于1K
                float size_M = (float) size / 1024;
                result = formater.format(size_M) + "M";
            } else if (size < (1024 * 1024)) {
                //小于1M，以K为单位
                float size_K = (float) size / 1024;
                // From 1024 bytes up to just under 1 MiB the unit is K; for example 1536 gives
                // "1.50K".
                result = formater.format(size_K) + "K";
            } else if (size < (1024 * 1024 * 1024)) {
                //小于1G，以M为单位
                float size_M = (float) size / 1024 / 1024;
                // From 1 MiB up to just under 1 GiB the unit is M; for example 1,572,864 gives
                // "1.50M". Anything from 1 GiB up reaches the final else branch.
                result = formater.format(size_M) + "M";
            } else if (size < 0) {
                //以G为单位
                float size_G = (float) size / 1024 / 1024 / 1024;
                result = formater.format(size_G) + "G";
            } else {
                result = "size: error";
            }
        }
        return result;
    }

    /**
     * Builds the output file for a zip entry by plain string concatenation of basePath and
     * entryName, then requires its canonical path to equal or lie under the base folder, throwing
     * ZipException otherwise; for example base "/sdcard/x/" with entry "../y" resolves to
     * "/sdcard/y" and is rejected.
     */
    private static File entryFile(String basePath, String entryName) throws IOException {
        File f = new File(basePath + entryName);
        File base = new File(basePath.isEmpty() ? "." : basePath);
        // When basePath lacks a trailing separator, the entry name is glued onto its last segment
        // ("/sdcard/out" plus "a/b" is "/sdcard/outa/b"), so the containment root becomes the
        // parent folder, "/sdcard".
        if (!basePath.isEmpty() && !basePath.endsWith(File.separator) && !basePath.endsWith("/")) {
            base = base.getAbsoluteFile().getParentFile();
        }
        String baseCanonical = base.getCanonicalPath();
        String prefix = baseCanonical.endsWith(File.separator) ? baseCanonical : baseCanonical + File.separator;
        String canonical = f.getCanonicalPath();
        if (!canonical.equals(baseCanonical) && !canonical.startsWith(prefix)) {
            throw new ZipException("Entry is outside of the target dir: " + entryName);
        }
        return f;
    }

    /**
     * Returns "success", "File does not exist", or the message of the exception that stopped
     * extraction. licensePath must be a non-null array whose first element is non-null, because it
     * is read unconditionally below.
     */
    public static String unZipEx(String zipFilePath, String outFile, boolean newFile, String[] licensePath) {
        int BUFF_SIZE = 1024 * 1024;
        String message = "success";
        String filePath = zipFilePath;
        String filePath2 = outFile;
        File file = new File(filePath);

        if (!file.exists()) {
            message = "File does not exist";
        } else {
            // mkdir creates only the last path level, so the parent of outFile must already exist
            // for the output folder to be created here.
            if (!new File(filePath2).exists())
                new File(filePath2).mkdir();
            // One 1 MB buffer is reused for every file entry to keep allocation down.
            byte[] buffer = new byte[BUFF_SIZE];
            // Kept outside the loop so the finally block can close the last output stream if an
            // exception interrupts a copy.
            FileOutputStream fos = null;
            ZipFile zipFile = null;
            try {

                zipFile = new ZipFile(file);
                Enumeration<?> e = zipFile.entries();
                int index = zipFile.size();
            /** 先创建解压文件夹的子级文件夹，再把对应的文件放到该文件夹中 */
                while (e.hasMoreElements()) {
                    ZipEntry zipEntry = (ZipEntry) e.nextElement();
                    if (zipEntry.isDirectory()) {
                        String name = zipEntry.getName();
                        // Directory entry names end with "/", which is stripped before resolving;
                        // mkdirs returning false for an existing folder is ignored.
                        name = name.substring(0, name.length() - 1);
                        File f = entryFile(filePath2, name);
                        if (f.mkdirs()) {
                        }
                    } else {
                        File f = entryFile(filePath2, zipEntry.getName());
                        // Records only the first entry whose name ends in a version folder of the
                        // form V plus two digits, one character, two digits, followed by
                        // LICENSE.DAT, for example "X/V10.23/LICENSE.DAT"; the stored path is
                        // outFile concatenated with the entry name.
                        if (licensePath[0].isEmpty() && zipEntry.getName().matches("^([\\S\\s]*)(/[Vv]\\d{2}.\\d{2}/LICENSE.DAT)$")) {
                            licensePath[0] = filePath2 + zipEntry.getName();
                        }
                        if (f.getParentFile().mkdirs()) {
                        }
                        if (f.createNewFile()) {
                        }
                        InputStream is = zipFile.getInputStream(zipEntry);
                        // An existing file at the target is overwritten, since FileOutputStream
                        // truncates it.
                        fos = new FileOutputStream(f);
                        int length = 0;
                        while ((length = is.read(buffer, 0, buffer.length)) != -1) {
                            fos.write(buffer, 0, length);
                        }
                        is.close();
                        fos.close();
                    }
                }
                if (zipFile != null) {
                    zipFile.close();
                }
                // With newFile true the archive is only scheduled for deletion when the JVM exits,
                // not removed at once.
                if (newFile) {
                    file.deleteOnExit();
                }
            } catch (ZipException e) {
                e.printStackTrace();
                // ZipException, which entryFile also throws for an entry outside the target
                // folder, ends extraction at that point; files already written remain on disk.
                message = e.getMessage();
            } catch (IOException e) {
                e.printStackTrace();
                message = e.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
                message = e.getMessage();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return message;
    }


    /**
     * Delegates with a null licensePath, which the four-argument version checks before use. All
     * three unZip overloads are static synchronized, so they share the class lock and never run at
     * the same time; unZipEx does not take it.
     */
    public synchronized static String unZip(String zipFilePath, String outFile, boolean newFile) {
        return unZip(zipFilePath, outFile, newFile, null);
    }

    /**
     * Same extraction as unZipEx with a 512-byte buffer, but every failure, including an entry
     * outside the target folder, is reported only as "fail", and licensePath may be null.
     */
    public synchronized static String unZip(String zipFilePath, String outFile, boolean newFile, String[] licensePath) {
        String message = "success";
        String filePath = zipFilePath;
        String filePath2 = outFile;
        File file = new File(filePath);
        if (!file.exists()) {
            message = "File does not exist";
        } else {


            try {
                ZipFile zipFile = new ZipFile(file);
                Enumeration<?> e = zipFile.entries();
            /** 先创建解压文件夹的子级文件夹，再把对应的文件放到该文件夹中 */
                while (e.hasMoreElements()) {
                    ZipEntry zipEntry = (ZipEntry) e.nextElement();
                    if (zipEntry.isDirectory()) {
                        String name = zipEntry.getName();
                        // Skips a directory entry whose name is a single character such as "/",
                        // which would otherwise resolve to the output folder itself.
                        if (name.length() - 1 > 0) {
                            name = name.substring(0, name.length() - 1);
                            File f = entryFile(filePath2, name);
                            f.mkdirs();
                        }
                    } else {
                        File f = entryFile(filePath2, zipEntry.getName());
                        // Checking licensePath for null first lets callers pass null when they do
                        // not need the license location; a non-null array still needs a non-null
                        // first element.
                        if (licensePath != null && licensePath[0].isEmpty() && zipEntry.getName().matches("^([\\S\\s]*)(/[Vv]\\d{2}.\\d{2}/LICENSE.DAT)$")) {
                            licensePath[0] = filePath2 + zipEntry.getName();
                        }
                        f.getParentFile().mkdirs();

                        f.createNewFile();
                        InputStream is = zipFile.getInputStream(zipEntry);
                        FileOutputStream fos = new FileOutputStream(f);
                        int length = 0;
                        byte[] b = new byte[512];
                        while ((length = is.read(b, 0, 512)) != -1) {
                            fos.write(b, 0, length);
                        }
                        is.close();
                        fos.close();
                    }
                }
                if (zipFile != null) {
                    zipFile.close();
                }
                if(newFile) {
                    file.deleteOnExit();
                }
            } catch (ZipException e) {
                message = "fail";
            } catch (IOException e) {
                message = "fail";
            } catch (Exception e) {
                message = "fail";
            }
        }
        return message;
    }

    /**
     * Same as the four-argument unZip, and after all entries are written it also creates
     * outFile/DIAGNOSTIC/VEHICLES/son; the son argument is used for nothing else.
     */
    public synchronized static String unZip(String son, String zipFilePath, String outFile, boolean newFile, String[] licensePath) {
        String message = "success";
        String filePath = zipFilePath;
        String filePath2 = outFile;
        File file = new File(filePath);
        if (!file.exists()) {
            message = "File does not exist";
        } else {


            try {
                ZipFile zipFile = new ZipFile(file);
                Enumeration<?> e = zipFile.entries();
            /** 先创建解压文件夹的子级文件夹，再把对应的文件放到该文件夹中 */
                while (e.hasMoreElements()) {
                    ZipEntry zipEntry = (ZipEntry) e.nextElement();
                    if (zipEntry.isDirectory()) {
                        Log.d("leeeeeee", "unZip() returned: " + message);
                        String name = zipEntry.getName();
                        if (name.length() - 1 > 0) {
                            name = name.substring(0, name.length() - 1);
                            File f = entryFile(filePath2, name);
                            f.mkdirs();
                        }
                    } else {
                        File f = entryFile(filePath2, zipEntry.getName());
                        if (licensePath != null && licensePath[0].isEmpty() && zipEntry.getName().matches("^([\\S\\s]*)(/[Vv]\\d{2}.\\d{2}/LICENSE.DAT)$")) {
                            licensePath[0] = filePath2 + zipEntry.getName();
                        }
                        f.getParentFile().mkdirs();

                        f.createNewFile();
                        InputStream is = zipFile.getInputStream(zipEntry);
                        FileOutputStream fos = new FileOutputStream(f);
                        int length = 0;
                        byte[] b = new byte[512];
                        while ((length = is.read(b, 0, 512)) != -1) {
                            fos.write(b, 0, length);
                        }
                        is.close();
                        fos.close();
                    }
                }
                // mkdir creates only the last level, so this succeeds only if the archive itself
                // provided DIAGNOSTIC/VEHICLES under outFile; the result is only logged and does
                // not change the returned message.
                boolean path = new File(filePath2 + File.separator + "DIAGNOSTIC" + File.separator + "VEHICLES" + File.separator + son).mkdir();
                Log.d("lee", "path() returned: " + path);
                if (zipFile != null) {
                    zipFile.close();
                }
                if(newFile) {
                    file.deleteOnExit();
                }
            } catch (ZipException e) {
                message = "fail";
            } catch (IOException e) {
                message = "fail";
            } catch (Exception e) {
                message = "fail";

            }
        }
        return message;
    }


    /**
     * 读取文件内容
     *
     * @param fileName:文件名
     * @return 内容
     */

    public static String readFileSdcard(String fileName) {
        // Returns "" when the file cannot be opened or read, since every exception is caught and
        // only printed.
        String res = "";
        try {
            FileInputStream fin = new FileInputStream(fileName);
            // The buffer is sized from available() and filled by a single read call, then decoded
            // as UTF-8.
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            res = new String(buffer, "UTF-8");
            fin.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 去除字符串中的回车、换行符、制表符及首尾空白
     */
    public static String replaceBlank(String str) {
        // A null input gives "", never null.
        String dest = "";
        if (str != null) {
            // Removes tabs, carriage returns and line feeds anywhere in the string, then trims the
            // ends; for example "a\tb\n " becomes "ab".
            Pattern p = Pattern.compile("\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest.trim();
    }

    /**
     * 下载完整性校验
     *
     * @param path
     * @return
     */
    public static Boolean inspectIntegrity(String path) {
        Boolean b1 = false;
        Boolean b2 = false;
        Boolean down = false;
        // Appends to the shared list rather than to a fresh one, so names collected by earlier
        // scans also count toward the checks below.
        findAllDownloadFile(path);
        // Requires at least two collected names and one equal to DOWNLOAD.ini ignoring case; for
        // example names [DOWNLOAD.ini, A.BIN] give true, while [DOWNLOAD.ini] alone gives false.
        if (list.size() >= 2) {
            for (String downFileName : list) {
                if ("DOWNLOAD.ini".equalsIgnoreCase(downFileName)) {
                    b1 = true;
                }
                if ("DOWNLOAD.ini".equalsIgnoreCase(downFileName)) {
                    b2 = true;
                }
            }

            if (b1 && b2) {
                down = true;
            }
        }

        return down;
    }

    /**
     * 递归查找文件夹及其子文件夹中的so文件
     *
     * @param path 查询文件夹
     */
    public static void findAllSoFile(String path) {
        // Walks the tree depth-first and appends the full path of every file whose name contains
        // both "lib" and ".so", for example ".../x/libdiag.so"; a missing root only returns.
        File root = new File(path);
        if (!root.exists()) {
            if (D) System.out.println("查找目录文件夹不存在");
            return;
        }
        File[] currentFiles = root.listFiles();
        for (int i = 0; i < currentFiles.length; i++) {
            if (currentFiles[i].isDirectory()) {
                findAllSoFile(path + File.separator + currentFiles[i].getName() + File.separator);
            } else {
                String filePath = currentFiles[i].getPath();
                String fileName = currentFiles[i].getName();
                // Both tests are plain substring checks, so a name such as "library.songs" also
                // matches.
                if (fileName.contains("lib") && fileName.contains(".so")) {
                    list.add(filePath);
                }

            }
        }
    }

    /**
     * 收集文件夹下的文件名，子文件夹中按so文件查找
     *
     * @param path 查询文件夹
     */
    public static void findAllDownloadFile(String path) {
        // At the top level every file name is added bare, without its path; subfolders are handed
        // to findAllSoFile, so from them only full paths of lib .so files are added.
        File root = new File(path);
        if (!root.exists()) {
            if (D) System.out.println("查找目录文件夹不存在");
            return;
        }
        File[] currentFiles = root.listFiles();
        for (int i = 0; i < currentFiles.length; i++) {
            if (currentFiles[i].isDirectory()) {
                // The recursive path carries a trailing separator, and another one is added on the
                // next level, producing doubled separators that File treats as one.
                findAllSoFile(path + File.separator + currentFiles[i].getName() + File.separator);
            } else {
                String fileName = currentFiles[i].getName();

                list.add(fileName);

            }
        }
    }

    /* 获取文件名 */
    public static String getFileName(String url) {
        // Returns the text after the last "/", for example "a/b/c.zip" gives "c.zip"; input with
        // no slash is returned whole because lastIndexOf yields -1, and null or empty input gives
        // null.
        String fileName = null;
        if (!TextUtils.isEmpty(url)) {
            fileName = url.substring(url.lastIndexOf("/") + 1);
        }
        return fileName;
    }

    /**
     * 判断本地是否没有保存诊断软件信息
     *
     * @param context
     * @return
     */
    public static boolean isDeleteEODB(Context context) {
        // True when nothing is stored under "diagnosInfos", which is the same case in which
        // getBuySoftInfo and getSpecialToolsList return null.
        String diagnosInfos = DataHelper.getStringSF(context, "diagnosInfos");
        if (TextUtils.isEmpty(diagnosInfos))
            return true;
        return false;
    }

    /**
     * True when myString starts with the single configured prefix or with any one of its
     * comma-separated prefixes; an empty or null configValue gives false, and any exception, such
     * as from a null myString, is caught and also gives false.
     */
    private static boolean isMatchCommonPrefixRule(String myString, String configValue) {
        boolean result = false;
        try {
            if (!TextUtils.isEmpty(configValue)) {
                if (configValue.contains(",")) {
                    // An empty segment between two commas becomes the empty prefix, which every
                    // string starts with.
                    String[] prefixList = configValue.split(",");
                    if (prefixList != null) {
                        for (String prefix : prefixList) {
                            if (myString.startsWith(prefix)) {
                                result = true;
                                break;

                            }
                        }
                    }
                } else {
                    if (myString.startsWith(configValue)) {
                        result = true;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            result = false;
        }
        Log.d("DiagnosUtils", "isMatchCommonPrefixRule.result=" + result);
        return result;
    }

    /**
     * 判断序列号是否匹配easyDiag 3.0及Master加密的前缀配置
     *
     * @param serialNo
     * @return
     */
    public static boolean isMatchEasyDiag30AndMasterEncryptPrefix(String serialNo) {
        // Fixed list of two prefixes; for example serial "976990012345" matches because it starts
        // with 97699, while "976980012345" matches neither.
        final String configValue = "97699,97709";
        boolean result = isMatchCommonPrefixRule(serialNo, configValue);
        Log.d("DiagnosUtils", "isMatchEasyDiag30AndMasterEncryptPrefix.result=" + result);
        return result;
    }
}
