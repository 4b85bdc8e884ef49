/*
 * Helpers and shared values for the diagnosis screens. Serial numbers feed getGoloType, which maps
 * them to a device type, and the query methods, which ask VehicleConfigTools for a config or OBD
 * file path and map it to one of the VEHICLE_CONFIG_FILE_* states. Two marker strings returned in
 * place of a path send the lookup down other branches. The review and master flags go through
 * PreferenceHelper with the application context, so their values persist between runs.
 */
package com.renvenix.golo3.diag;

import android.os.Environment;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.PreferenceHelper;
import com.renvenix.golo3.utils.VehicleConfigTools;

import java.io.File;

/**
 * 一些诊断需要的数值代码。
 */
public class DiagnoseUtils {
	/**
	 * 本地诊断
	 */
	public static int LOCAL_DIAG=0;
	
	/**
	 * 诊断模式:快速诊断
	 */
	public static final int DIAG_MODE_FAST = 0;
	/**
	 * 诊断模式:远程诊断
	 */
	public static final int DIAG_MODE_REMOTE_DIAG = 1;
	/**
	 * 诊断模式:一键清码
	 */
	public static final int DIAG_MODE_ONEKEY_CLEAR = 2;
	/**
	 * 诊断模式:本地诊断
	 */
	public static final int DIAG_MODE_LOCAL_DIAG=3;
	/**
	 * 诊断模式:远程诊断(不在聊天中)
	 */
	public static final int DIAG_MODE_REMOTE_DIAG_NOT_INCHAT=4;
	/**
	 * 诊断模式:全部
	 */
	public static final int DIAG_MODE_ALL = 5;
	/**
	 * 快速诊断报告
	 */
	public static final String DIAG_RREPORT_FAST = "7";
	/**
	 * 远程诊断检测报告
	 */
	public static final String DIAG_RREPORT_INSPECTION = "1";
	/**
	 * 远程诊断检测报告(没有sn在里面)
	 */
	public static final String DIAG_RREPORT_INSPECTION_NO_SN = "4";
	/**
	 * 本地诊断诊断报告
	 */
	public static final String DIAG_RREPORT_LOCAL_DIAG = "2";
	/**
	 * 一键清码报告
	 */
	public static final String DIAG_RREPORT_ONEKEY_CLEAR = "3";
	
	/**
	 * 无设备类型
	 */
	public static final int GOLO_TYPE_NO = -1;
	/**
	 * 设备类型2
	 */
	public static final int GOLO_TYPE_2 = 2;
	
	/**
	 * 安卓设备类型1
	 */
	public static final int GOLO_ANDROID_TYPE_1=1;
	
	/**
	 * 设备类型3/4
	 */
	public static final int GOLO_TYPE_3_4 = 3;
	
	/**
	 * iOS设备类型1
	 */
	public static final int GOLO_IOS_TYPE_1=4;
	
	/**
	 * 诊断文件所在目录
	 */
	public static final String CONFIG_FILE_ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()+"/renvenix/golo3/";
	/**
	 * x431 frame客户端
	 */
	public static final String X431FRAME = "com.renvenix.golo.mobilediagplug";
	/**
	 * A second package name kept next to X431FRAME.
	 */
	public static final String X431FRAME_US = "com.renvenix.golomasterdiag.diag";
	/**
	 * 快速诊断
	 */
	public static final String EASYDIAG="com.renvenix.golomasterdiag.us";
	
	/**
	 * miniDiag
	 */
	public static final String MINIDIAG_PACKGE_NAME = "com.renvenix.minidiag";
	
	/**
	 * DPU版本文件名
	 */
	public static String DPU_VERSION_FILE_NAMA = "dpu_version_file";
	/**
	 * 没有车型时配置文件路径的标记
	 */
	public static final String VEHICLE_CONFIG_FILE_TYPE="vehicle_config_file_type";
	
	/**
	 * 进入远程诊断界面标记
	 */
	public static boolean isRemoteTalk = false;
	
	/**
	 * 进入本地诊断的动作
	 */
	public static int LOCAL_OBD_READ_FAULT = 11;//读码
	/**
	 * Like LOCAL_OBD_READ_FAULT, these action codes are public and not final, so any caller can
	 * change them at run time.
	 */
	public static int LOCAL_OBD_CLEAR_FAULT = 12;//清码
	public static int LOCAL_OBD_READ_STREAM = 13;//数据流
	
	/**
	 *  文件存在
	 */
	public static final int VEHICLE_CONFIG_FILE_EXIST = 0;
	/**
	 * 没有配置文件路径
	 */
	public static final int VEHICLE_CONFIG_FILE_NO = 1;
	/**
	 * 重新下载
	 */
	public static final int VEHICLE_CONFIG_FILE_REDOWNLOAD = 2;
	/**
	 * 没有车型
	 */
	public static final int VEHICLE_CONFIG_FILE_NO_MODEL = 3;
	
	public static String MINIDIAG_UPDATE_FILENAME = "minidiag_update_filename";
	public static String MINIDIAG_UPDATE_KEY = "minidiag_update_key";
	
	public static String REVIEW_REMOTE_REPORT="review_remote_report";
	public static String REVIEW_REMOTE_REPORT_REVIEW_ID="review_remote_report_review_id";
	public static String REVIEW_REMOTE_REPORT_IS_REVIEW = "review_remote_report_is_review";
	
	public static String REMOTE_DIAG_MASTER="remote_diag_master";
	public static String REMOTE_DIAG_MASTER_ID="remote_diag_master_id";
	/**
	 * 获取当前设备类型
	 */
	public static int getGoloType(String serial_no){
		// An empty serial skips every branch and returns GOLO_TYPE_NO.
		int type = GOLO_TYPE_NO;
		if(!CommonUtils.isEmpty(serial_no)){
			// The whole serial is parsed before any prefix check, so a serial with non-digits, or
			// one too large for a long, throws NumberFormatException even when the prefix alone
			// would decide the type.
			long sn = Long.parseLong(serial_no);
			if(serial_no.startsWith("96689")){
				type = GOLO_IOS_TYPE_1;
				
			}else if(serial_no.startsWith("96749")){
					//安卓新SN以96749开头
					type = GOLO_ANDROID_TYPE_1;
			}else if(serial_no.startsWith("96629")){
				// The numeric range only applies to 96629 serials. For example, 966290000530 falls
				// inside the range and gives GOLO_TYPE_3_4, while 966290000600 gives GOLO_TYPE_2.
				if(sn >= 966290000501L && sn <= 966290000560L){
					type = GOLO_TYPE_3_4;
				}else{
					 type = GOLO_TYPE_2;
				}
			}else{
				// Any numeric serial that matches none of the three prefixes is treated as type
				// 3/4.
				type = GOLO_TYPE_3_4;
			}
		}
		return type;
	}
	
	public static int queryVehicleModelConfigFile(String serial_no) {
		// VehicleConfigTools can return the VEHICLE_CONFIG_FILE_TYPE marker in place of a real
		// path. That marker means no model is set, and it is checked before any file lookup.
		String path = VehicleConfigTools.getConfigFilePath(serial_no);
		// An empty path leaves this as VEHICLE_CONFIG_FILE_NO.
		int status = VEHICLE_CONFIG_FILE_NO;
		if (!CommonUtils.isEmpty(path)) {
			if(VEHICLE_CONFIG_FILE_TYPE.equals(path)) {
				status = VEHICLE_CONFIG_FILE_NO_MODEL;
			}else {
				File file = new File(path);
				if (file.exists()) {
					status = VEHICLE_CONFIG_FILE_EXIST;
				}else {
					// A path was recorded but nothing is on disk, so the caller is told to
					// download again.
					status = VEHICLE_CONFIG_FILE_REDOWNLOAD;
				}
			}
		
		}
		return status;
	}
	
	/**
	 * 查询车辆的配置文件状态
	 * @param serial_no
	 */
	public static int queryVehicleConfigFile(String serial_no) {
		String path = VehicleConfigTools.getConfigFilePath(serial_no);
		int status = VEHICLE_CONFIG_FILE_NO;
		if (!CommonUtils.isEmpty(path)) {
			// This marker is a different one from VEHICLE_CONFIG_FILE_TYPE. It sends the status
			// query to the OBD file, and queryVehicleConfigFilePath swaps in the OBD path for the
			// same marker.
			if("vehicle_config_file_no_exits_model".equals(path)) {
				//VII配置文件不存在
				return queryVehicleOBDFile(serial_no);
			}
			File file = new File(path);
			if (file.exists()) {
				status = VEHICLE_CONFIG_FILE_EXIST;
			}else {
				status = VEHICLE_CONFIG_FILE_REDOWNLOAD;
			}
		}
		return status;
	}
	
	public static String queryVehicleConfigFilePath(String serial_no) {
		// Except for the marker, the path is returned as VehicleConfigTools gave it, empty value
		// included, and it is never checked on disk.
		String path = VehicleConfigTools.getConfigFilePath(serial_no);
		if (!CommonUtils.isEmpty(path)) {
			if("vehicle_config_file_no_exits_model".equals(path)) {
				//VII配置文件不存在
				return path = VehicleConfigTools.getOBDFilePath(serial_no);
			}
		}
		return path;
	}
	
	/**
	 *  查询OBD文件是否存在
	 */
	public static int queryVehicleOBDFile(String serialNo) {
		// Same state mapping as queryVehicleConfigFile, but it reads the OBD file path and never
		// sees a marker.
		String path = VehicleConfigTools.getOBDFilePath(serialNo);
		int status = VEHICLE_CONFIG_FILE_NO;
		if(!CommonUtils.isEmpty(path)){
			File file = new File(path);
			if (file.exists()) {
				status = VEHICLE_CONFIG_FILE_EXIST;
			}else {
				status = VEHICLE_CONFIG_FILE_REDOWNLOAD;
			}
		}
		return status;
	}
	
	public static String getConfigFilePath(String serial_no, String car_name,
			String version) {
		// CONFIG_FILE_ROOT_DIR already ends with a slash. For example, serial "123", car "X" and
		// version "1.0" give root + "123/CR_VII/VEHICLES/X/V1.0".
		StringBuilder builder = new StringBuilder(CONFIG_FILE_ROOT_DIR);
		String path = builder.append(serial_no).append("/CR_VII/VEHICLES/")
				.append(car_name).append("/V").append(version).toString();
		return path;
	}
	
	/**
	 * 从下载地址中取文件名
	 * @param loadAddress 下载地址
	 */
	public static String getFileName(String loadAddress){
		String fileName = null;
		if(!CommonUtils.isEmpty(loadAddress)){
			// For "a/b/c.zip" this yields "c.zip". If there is no slash, lastIndexOf gives -1, +1
			// makes it 0, and the whole string comes back. Empty input returns null.
			fileName = loadAddress.substring(loadAddress.lastIndexOf( "/" ) + 1);
		}
		return fileName;
	}
	/**
	 * 判断文件是否存在
	 * @param file_path 文件路径
	 */
	public static boolean isExistFile(String file_path){
		boolean flag = false ;
		if(!CommonUtils.isEmpty(file_path)){
			File file = new File(file_path);
			if(file.exists()){
				flag = true ;
			}
		}
		return flag ;
	}
	
	public static void setReViewRemoteReport(boolean isReview){
		// The review flag and the review id share the REVIEW_REMOTE_REPORT preference file under
		// separate keys.
		PreferenceHelper.write(GoloApplication.context, REVIEW_REMOTE_REPORT, REVIEW_REMOTE_REPORT_IS_REVIEW, isReview);
	}
	public static boolean isReViewRemoteReport(){
		return  PreferenceHelper.readBoolean(GoloApplication.context, REVIEW_REMOTE_REPORT, REVIEW_REMOTE_REPORT_IS_REVIEW);
	}
	
	public static void setRemoteReportReViewId(String review_id){
		PreferenceHelper.write(GoloApplication.context, REVIEW_REMOTE_REPORT, REVIEW_REMOTE_REPORT_REVIEW_ID, review_id);
	}
	
	public static String getRemoteReportReViewId(){
		// Returns "" when no id has been stored.
		return PreferenceHelper.readString(GoloApplication.context, REVIEW_REMOTE_REPORT, REVIEW_REMOTE_REPORT_REVIEW_ID,"");
	}
	public static boolean getMasterFlag() {
		// Returns true until setMasterFlag has stored a value.
		return PreferenceHelper.readBoolean(GoloApplication.context,REMOTE_DIAG_MASTER, REMOTE_DIAG_MASTER_ID, true);
	}
	public static void setMasterFlag(boolean isMaster) {
		PreferenceHelper.write(GoloApplication.context,REMOTE_DIAG_MASTER, REMOTE_DIAG_MASTER_ID, isMaster);
	}
}
