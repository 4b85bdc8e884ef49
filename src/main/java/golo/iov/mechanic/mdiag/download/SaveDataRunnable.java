/*
 * Runs on its own thread after a diagnostic software package has been downloaded. It prunes old
 * version folders, unzips the archive and generates a license for the unpacked version. On success
 * it records the package's local path on the DTO. It reports to the caller's Handler with message
 * code 3 at the start, 4 on success and 5 on any failure, each carrying fileSize in both arguments
 * and the soft id as the object. The zip is deleted at the end whether or not the steps succeeded.
 */
package golo.iov.mechanic.mdiag.download;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ifoer.expedition.ndk.EasyDiagMakeLicense;
import com.ifoer.expedition.ndk.MakeLicense;
import com.jess.arms.utils.LogUtils;

import common.utils.DiagnosUtils;

import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;

import java.io.File;
import java.io.FileFilter;

public class SaveDataRunnable extends Thread {
    /**
     * Package ids that unzip through the id-aware branch of DiagnosUtils.unZip; membership is a
     * case-sensitive exact match against the DTO's package id.
     */
    public static final String SON_PACKAGEID[] = {"MAYBACH", "MINI", "HCBMW", "ROLLSROYCE",
            "BENTLEY", "BUGATTI", "FUKANG", "DFPEUGEOT", "ABARTH", "LANCIA", "ROMEO", "NJFIAT", "DACIA",
            "CHANGANFORD", "LINCOLN", "EUROFORD", "BUICK", "CADILLAC", "CHEVROLET", "DODGE", "JEEP",
            "CHCHEVROLET", "CHBUICK", "CHCADILLAC", "YQMAZDA", "LEXUS", "TJTOYOTA", "INFINITI", "DFNISSAN",
            "ACURA", "DFHONDA", "GZHONDA", "TLISUZU", "GMSA", "VAUXHALL", "JAGUAR", "JIANGHUAI", "CHSUZUKI"};

    /**
     * Has 38 entries, the same count as SON_PACKAGEID, so entry i lines up with SON_PACKAGEID[i],
     * e.g. MAYBACH with BENZ and MINI with BMW.
     */
    public static String[] MOTHER_PACKAGEID = {"BENZ",
            "BMW", "BMW", "BMW", "VW", "VW", "CITROEN", "PEUGEOT", "FIAT", "FIAT", "FIAT", "FIAT", "RENAULT",
            "USAFORD", "USAFORD", "USAFORD", "GM", "GM", "GM", "CHRYSLER", "CHRYSLER",
            "SGM", "SGM", "SGM", "MAZDA", "TOYOTA", "TOYOTA",
            "NISSAN", "NISSAN", "HONDA", "HONDA", "HONDA", "JPISUZU", "OPEL", "OPEL", "LANDROVER",
            "JACTY", "CHANGHE"};
    /**
     * versionPath and newVersionPath are pruned down to one version folder each. softWarePath is
     * the search root that findLicenseFile rewrites as it descends. zipPath is unpacked, passed to
     * the license maker and finally deleted.
     */
    private String versionPath, newVersionPath, softWarePath, zipPath, unzipPath;
    private DiagSoftBaseInfoDTO dto;
    private Context context;
    private static final String LICENSE_DATA = "LICENSE.DAT";
    /**
     * 区域名称
     */
    private String areaName = "";
    private Handler handler;
    private int fileSize;
    private String softId = "";
    private String versionNo;
    private String serialNo;
    /**
     * Set once findLicenseFile finds LICENSE.DAT, so every later recursive call returns at once.
     */
    private boolean getLicense = false;
    private static final boolean D = false;

    public SaveDataRunnable(Context context, String versionPath, String newVersionPath,
                            String softWarePath, String zipPath, String unzipPath, DiagSoftBaseInfoDTO dto,
                            Handler handler, int fileSize, String versionNo, String serialNo) {
        super();
        this.versionPath = versionPath;
        this.newVersionPath = newVersionPath;
        this.softWarePath = softWarePath;
        this.zipPath = zipPath;
        this.unzipPath = unzipPath;
        this.dto = dto;
        this.context = context;
        this.softId = dto.getSoftId();
        this.fileSize = fileSize;
        this.handler = handler;
        this.versionNo = versionNo;
        this.serialNo = serialNo;
    }

    @Override
    public void run() {
        super.run();
        File zipFile;
        // Sent before any disk work, so the receiver hears about this package even if a later step
        // throws.
        handler.obtainMessage(3, fileSize, fileSize, softId).sendToTarget();
        deleteRedundantFolder();

        boolean isSon = false;
        String unziptype = "";
        // One-element array used as an out parameter: unZip writes the unpacked version path into
        // slot 0. An empty slot after a "success" result still counts as failure.
        String[] versionsPath = new String[1];
        versionsPath[0] = "";
        for (int i = 0; i < SON_PACKAGEID.length; i++) {
            if (SON_PACKAGEID[i].equals(dto.getSoftPackageId())) {
                isSon = true;
                break;
            }
        }

        if (isSon) {
            unziptype = DiagnosUtils.unZip(dto.getSoftPackageId(), zipPath, unzipPath, true, versionsPath);
        } else {
            unziptype = DiagnosUtils.unZip(zipPath, unzipPath, false, versionsPath);
        }
        Log.d("SaveDataRunnable", " versionsPath: " + versionsPath[0]);
        zipFile = new File(zipPath);
        if (unziptype.equals("success") && versionsPath[0].isEmpty() == false) {
            // Cleared first so a value left by findLicenseFile or an earlier pass can't leak into
            // the local path; empty means the path gets no area segment.
            areaName = "";
            boolean makeLicenseState = false;
            // Serials accepted by isMatchEasyDiag30AndMasterEncryptPrefix get their license from
            // EasyDiagMakeLicense and all others from MakeLicense; both get the zip and the
            // unpacked version path.
            if (!DiagnosUtils.isMatchEasyDiag30AndMasterEncryptPrefix(serialNo)) {
                MakeLicense license = new MakeLicense();
                makeLicenseState = license.autoMakeLicense(zipPath, versionsPath[0]);
            } else {
                EasyDiagMakeLicense license = new EasyDiagMakeLicense();
                makeLicenseState = license.autoMakeLicense(zipPath, versionsPath[0]);
            }
            Log.d("SaveDataRunnable", "softWarePath="+softWarePath+" versionsPath="+versionsPath[0]+" makeLicenseState ="+makeLicenseState);
            LogUtils.debugInfo(" makeLicenseState =" + makeLicenseState);
            if (makeLicenseState) {
                // The area folder the package unpacks into, as DownloadTask names it.
                if (dto.getSoftPackageId().matches("RESET[A-Za-z]*")) {
                    // String.matches needs the whole id to match, so "RESET" and "RESETBMW" land
                    // here but "RESET2" doesn't.
                    areaName = "RESET";
                } else if (dto.getSoftApplicableAreaId() != null) {
                    // Ids 1 to 4 pick the area folder; any other number leaves areaName empty. A
                    // non-numeric id throws NumberFormatException out of run(), so no result
                    // message is sent and the zip stays.
                    switch (Integer.parseInt(dto.getSoftApplicableAreaId())) {
                        case 1: areaName = "EUROPE"; break;
                        case 2: areaName = "CHINA"; break;
                        case 3: areaName = "USA"; break;
                        case 4: areaName = "ASIA"; break;
                    }
                }

                //如果有分区,则分区的目录名修改
                if (!TextUtils.isEmpty(areaName)) {
                    // Example: with area CHINA and package BENZ the path is the car path formatted
                    // with serialNo, then /CHINA/BENZ; without an area that segment is left out.
                    dto.setLocalPath(String.format(DiagnosUtils.GOLO_MASTER_CAR_PATH, serialNo) + File.separator + areaName + File.separator + dto.getSoftPackageId());
                } else {
                    dto.setLocalPath(String.format(DiagnosUtils.GOLO_MASTER_CAR_PATH, serialNo) + File.separator + dto.getSoftPackageId());
                }
                handler.obtainMessage(4, fileSize, fileSize, softId).sendToTarget();
            } else {
                handler.obtainMessage(5, fileSize, fileSize, softId).sendToTarget();
            }
        } else {
            handler.obtainMessage(5, fileSize, fileSize, softId).sendToTarget();
        }

        // Reached after success and failure alike, so a failed unzip or license still removes the
        // archive.
        if (zipFile.exists()) {
            zipFile.delete();
        }
    }

    /**
     * 查找软件包中的license文件
     */
    private void findLicenseFile() {
        // Depth-first search for LICENSE.DAT that descends into area folders, package-named
        // folders and folders starting with "V" by rewriting softWarePath before recursing. On a
        // hit StopMsgException unwinds all levels at once, so the caller must catch it.
        if (getLicense) {
            return;
        }
        File file = new File(softWarePath);
        File[] fileList = null;
        if (file.exists() && file.isDirectory()) {
            fileList = file.listFiles();
        }
        if (fileList != null) {
            for (File subFile : fileList) {
                if (subFile.isFile()) {
                    if (LICENSE_DATA.equals(subFile.getName())) {
                        softWarePath += File.separator + LICENSE_DATA;
                        getLicense = true;
                        throw new StopMsgException();
                    }
                } else if (subFile.isDirectory()) {
                    // 爱车大师是根据地区分区的
                    if (hasArea(subFile.getName())) {
                        softWarePath = subFile.getAbsolutePath();
                        findLicenseFile();
                    } else if (dto.getSoftPackageId().equals(subFile.getName()) || subFile.getName().startsWith("V")) {
                        Log.d("lee", "findLicenseFile() returned: " + subFile.getName());
                        softWarePath = subFile.getAbsolutePath();
                        //如果父类有地区名称
                        if (hasArea(subFile.getParentFile().getName())) {
                            areaName = subFile.getParentFile().getName();
                        }
                        findLicenseFile();
                    }
                }
            }
        }
        LogUtils.debugInfo(softWarePath);
    }


    /**
     * Exact, case-sensitive match against the five area folder names run() can also produce.
     */
    private boolean hasArea(String packageName) {
        if (packageName.equals("RESET") || packageName.equals("EUROPE")
                || packageName.equals("CHINA") || packageName.equals("USA") || packageName.equals("ASIA")) {
            return true;
        }
        return false;
    }

    /**
     * Unchecked, so it can leave the recursion without throws clauses; it carries no message or
     * state.
     */
    static class StopMsgException extends RuntimeException {

    }

    /**
     * 删除多余的版本号
     */
    private void deleteRedundantFolder() {
        // Skips null, the literal text "null" in any case, and empty paths; the substring spans
        // the whole string.
        if (versionPath != null && !versionPath.equalsIgnoreCase("null") && !versionPath.equals("")) {
            String path = versionPath.substring(0, versionPath.length());
            listFolderAndDelRedundant(path);
        }
        if (newVersionPath != null && !newVersionPath.equalsIgnoreCase("null") && !newVersionPath.equals("")) {
            String path = newVersionPath.substring(0, newVersionPath.length());
            listFolderAndDelRedundant(path);
        }
    }

    /**
     * 只保留最高版本号
     */
    private void listFolderAndDelRedundant(String path) {
        // Keeps the subfolder with the newest lastModified time, not the highest version name.
        // Example: A(100), B(200), C(150): B is newer, so A is deleted and B kept; C is older and
        // deleted. On equal times the folder listed earlier survives.
        File file = new File(path);
        File[] fileList = null;
        if (file.exists() && file.isDirectory()) {
            fileList = file.listFiles(mFileFilter);
        }
        // With zero or one folder there is nothing to prune.
        if (fileList != null && fileList.length > 1) {
            File temp = fileList[0];
            for (int j = 1; j < fileList.length; j++) {
                if (temp.lastModified() < fileList[j].lastModified()) {
                    deleteFileOrFolder(temp);
                    temp.delete();
                    temp = fileList[j];
                } else {
                    deleteFileOrFolder(fileList[j]);
                }
            }
        }
    }

    private FileFilter mFileFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            return pathname.isDirectory();
        }
    };

    /**
     * 删除文件或目录
     */
    private void deleteFileOrFolder(File file) {
        // Children go first because File.delete fails on a non-empty directory; failed deletes are
        // not reported.
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        deleteFileOrFolder(files[i]);
                    }
                }
            }
            file.delete();
        }
    }
}
