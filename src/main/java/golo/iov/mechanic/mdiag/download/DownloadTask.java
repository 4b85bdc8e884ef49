/*
 * Downloads one diagnostic software package by HTTP POST on a worker thread, writes it to a zip on
 * external storage and reports progress through Handler messages with integer what codes. run
 * signs the request with an MD5 of the serial number, version detail id and user token. It then
 * streams the reply into the zip while checking free space. When the byte count reaches the
 * content length, it hands the zip and the target folders to SaveDataRunnable. setDownloadAction
 * must be called before run, because the URL comes from it. isStop is static, so setStop on any
 * instance ends the copy loop of every task.
 */
package golo.iov.mechanic.mdiag.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import common.UserInfoManager;
import common.utils.DiagnosUtils;
import common.utils.EncryptUtil;

import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask implements Runnable {
    private Handler handler;
    private String softId;
    private String softPackageID;
    /**
     * Folder for downloaded zips; unzipPath is its parent, under which each serial number gets its
     * own tree.
     */
    private String sotrePath = Environment.getExternalStorageDirectory()+"/renvenix/golo_master_cn"+File.separator+"/zipFile/";
    private String unzipPath = Environment.getExternalStorageDirectory()+"/renvenix/golo_master_cn"+File.separator;

    /**
     * Per-task flag, cleared when free space runs out; that ends the copy loop after the current
     * chunk.
     */
    private boolean isDownload = true;
    /**
     * Shared by all tasks: setStop(true) on one instance stops every loop until setStop(false) is
     * called.
     */
    private static boolean isStop = false;
    private int currentStatus = 0;
    private Context context;
    private String downloadAction;
    private String versionDetailId;
    private String versionNo;
    private String lanId;
    private DiagSoftBaseInfoDTO dto;
    private String serialNo;
    /**
     * Copies the ids, version and language from dto at once, and keeps dto for its name, area and
     * the save step; dto must not be null.
     */
    public DownloadTask(Context context, Handler handler, DiagSoftBaseInfoDTO dto,String serialNo) {
        this.context = context;
        this.softId = dto.getSoftId();
        this.softPackageID = dto.getSoftPackageId();
        this.handler = handler;
        this.versionDetailId = dto.getVersionDetailId();
        this.versionNo = dto.getVersionNo();
        this.lanId = dto.getLanId();
        this.dto = dto;
        this.serialNo=serialNo;
    }

    public void setDownloadAction(String downloadAction) {
        this.downloadAction = downloadAction;
    }

    public void run() {
        // Form body, for example easySystem=1&serialNo=S1&versionDetailId=77 for serial S1 and
        // detail id 77.
        String urlParams = "easySystem" + "=" + "1" + "&" + "serialNo" + "=" + serialNo
                + "&" + "versionDetailId" + "=" + versionDetailId;

        HttpURLConnection con = null;
        OutputStreamWriter out = null;
        InputStream is = null;
        OutputStream fos = null;

        String cc = UserInfoManager.getInstance().getUser_id();
        String token = UserInfoManager.getInstance().getToken();

        // The sign header is the MD5 of the literal 1, the serial number, the version detail id
        // and the token, joined with no separators; the leading 1 is the same easySystem value
        // sent in the body.
        String sing = EncryptUtil.MD5("1" + serialNo + versionDetailId + token);
        try {
            URL requrl = new URL(downloadAction);
            con = (HttpURLConnection) requrl.openConnection();
            con.setConnectTimeout(60000);//设置连接超时时间，单位毫秒
            con.setRequestMethod("POST");// 设置请求方式



            con.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
            con.setRequestProperty("Charset", "UTF-8");


            con.setRequestProperty("content-type", "application/x-www-form-urlencoded");
            con.setRequestProperty("cc", cc);
            con.setRequestProperty("sign", sing);

            con.setDoInput(true);// 允许输入 post请求是以流的方式隐式的传递参数
            con.setDoOutput(true);// 允许输出

            // 打开写入数据的流对象 写入参数
            out = new OutputStreamWriter(con.getOutputStream());
            // 向服务器端发出请求
            out.write(urlParams);
            // The body must be fully written and the writer closed before getInputStream sends the
            // request and reads the reply.
            out.flush();
            out.close();

            is = con.getInputStream();
            // getContentLength returns -1 when the server sends no length. That case and an empty
            // reply are both reported as what 0 with the soft id.
            int fileSize = con.getContentLength();//需要下载的文件总大小
            if (fileSize <= 0) {
                handler.obtainMessage(0, softId).sendToTarget();
                return;
            }
            //需要的空间大小 byte
            handler.obtainMessage(7, fileSize, 0, dto.getSoftName()).sendToTarget();

            int downloadSize = 0;//已经下载了的文件大小
            byte[] buffer = new byte[1024];
            int length = -1;

            String lanStr = "";
            // Only language id 1002 maps to CN. 1001, any other id and null all map to EN.
            if ("1002".equals(lanId)) {
                lanStr = "CN";
            } else if ("1001".equals(lanId)) {
                lanStr = "EN";
            } else {
                lanStr = "EN";
            }

            File file = new File(sotrePath);

            // The result of mkdirs is ignored. If the folder cannot be made, the FileOutputStream
            // below throws and the outer catch sends what 0.
            if (!file.exists()) {
                file.mkdirs();
            }
            String lan;
            // Version 1.2.3 becomes 1_2_3_, so package EOBD with language id 1002 is saved as
            // EOBD_1_2_3_CN.zip. With no version the name is EOBD_CN.zip.
            if (!TextUtils.isEmpty(versionNo)) {
                lan = versionNo.replace(".", "_") + "_";
            } else {
                lan = "";
            }

            String zipFileName = softPackageID + "_" + lan + lanStr + ".zip";

            fos = new FileOutputStream(sotrePath + zipFileName);
            try {
                // What 9 is sent once, just before the first chunk is read.
                handler.obtainMessage(9).sendToTarget();
                // The loop stops at end of stream, after free space ran out on the previous chunk,
                // or once any task set the stop flag. An early stop leaves a partial zip and sends
                // no what 0.
                while ((length = is.read(buffer)) != -1 && (isDownload) && !isStop) {
                    fos.write(buffer, 0, length);
                    downloadSize += length;

                    // Drops any progress update still queued, so the handler only holds the latest
                    // what 1 message.
                    if (handler.hasMessages(1)) {
                        handler.removeMessages(1);
                    }

                    int needSpace = fileSize - downloadSize;
                    // The free size is multiplied by 1024 twice, so it is taken as megabytes. The
                    // task stops when free bytes fall below the remaining bytes plus 1024.
                    // Example: 10 MB free is 10485760 bytes; with 10485000 bytes still to fetch,
                    // 10486024 is larger, so what 8 is sent.
                    if (DiagnosUtils.getSDFreeSize() * 1024L * 1024L < needSpace + 1024) {
                        handler.obtainMessage(8, downloadSize, fileSize, softId).sendToTarget();
                        isDownload = false;
                    }else {
                        handler.obtainMessage(1, downloadSize, fileSize, softId).sendToTarget();
                        currentStatus = currentStatus + 5;
                        // Reached only when the byte count equals the header length exactly. If
                        // the stream ends short, the loop exits with no what 2 and nothing is
                        // saved.
                        if (downloadSize == fileSize) {

                            handler.obtainMessage(2, downloadSize, fileSize, softId).sendToTarget();

                            String carLanaguage = null;
                            // The regex matches only the whole id, so a package id made of RESET
                            // followed only by letters goes to a RESET folder. Otherwise area ids
                            // 1 to 4 pick EUROPE, CHINA, USA or ASIA, and any other area leaves
                            // the value null.
                            if (softPackageID.matches("RESET[A-Za-z]*")) {
                                carLanaguage = "RESET";
                            } else if (dto.getSoftApplicableAreaId() != null) {
                                if (dto.getSoftApplicableAreaId().equalsIgnoreCase("1")) {//欧洲
                                    carLanaguage = "EUROPE";
                                }
                                if (dto.getSoftApplicableAreaId().equalsIgnoreCase("2")) {//中国
                                    carLanaguage = "CHINA";
                                }
                                if (dto.getSoftApplicableAreaId().equalsIgnoreCase("3")) {//美国
                                    carLanaguage = "USA";
                                }
                                if (dto.getSoftApplicableAreaId().equalsIgnoreCase("4")) {//亚洲
                                    carLanaguage = "ASIA";
                                }
                            }


                            // carVersion is the package folder directly under VEHICLES.
                            // newCarVersion puts the area or RESET folder in between and stays
                            // null when none was chosen.
                            String carVersion = unzipPath+serialNo+"/DIAGNOSTIC/VEHICLES/" + softPackageID + File.separator;
                            String newCarVersion = null;
                            if (carLanaguage != null) {
                                newCarVersion = unzipPath+serialNo+"/DIAGNOSTIC/VEHICLES/" + carLanaguage + File.separator+ softPackageID + File.separator;
                            }
                            String zip = sotrePath + zipFileName;
                            String car = unzipPath+serialNo+File.separator;
                            // Records the downloaded version on the shared dto before it is passed
                            // on for saving.
                            dto.setVersion_list(versionNo);
                            final String softWaraPath = unzipPath+serialNo+"/DIAGNOSTIC/VEHICLES/";
                            // The save step runs on its own thread, so run returns without waiting
                            // for it to finish.
                            new SaveDataRunnable(context,carVersion,newCarVersion,softWaraPath,zip,car,dto,handler,fileSize,versionNo,serialNo).start();
                        }
                    }
                }
            } catch (Exception e) {
                // An error while reading or writing chunks is reported as what 0 with the soft id,
                // the same as a connection failure.
                handler.obtainMessage(0, softId).sendToTarget();
            }

        } catch (Exception e) {
            handler.obtainMessage(0, softId).sendToTarget();
        } finally {
            // The streams and the connection are released on every path, including the early
            // return for a missing length. A close failure is only printed.
            try {
                if (out != null) {
                    out.close();
                }
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (con != null) {
                con.disconnect();
            }
        }
    }

    public String getFileId() {
        return softId;
    }

    /**
     * Writes the static flag, so the value applies to every DownloadTask, not only this one.
     */
    public void setStop(boolean isS) {
        isStop = isS;
    }
}
