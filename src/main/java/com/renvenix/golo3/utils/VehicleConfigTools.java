/*
 * Downloads a vehicle's diagnostic configuration. It looks up the car brand, runs dynamic matching
 * on the server, then fetches the matched or fallback config zip together with the dpusys.ini
 * text, and records each outcome per serial number in shared preferences. Control passes through
 * chained asynchronous callbacks. A successful match goes through downloadConfigSuccessFile, while
 * a failed or missing match goes through downloadConfigFailedOrOBDFile, and every non-EOBD2 step
 * ends by starting an EOBD2 request. The static isSingleEOBD flag is read inside those callbacks
 * when they fire, and it redirects the EOBD2 result to a separate preference store. Every
 * preference key is a key name and the serial number joined by an underscore, for example
 * "config_file_path_" followed by the serial.
 */
package com.renvenix.golo3.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.car.vehicle.activity.VehicleDynamicConfigFollowingActivity;
import com.renvenix.golo3.car.vehicle.callback.FileDownloadCallbackImpl;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.config.interfaces.VehicleConfigInterface;
import com.renvenix.golo3.interfaces.car.config.model.CarBrand;
import com.renvenix.golo3.interfaces.car.config.model.ConfigDetailVersionData;
import com.renvenix.golo3.interfaces.car.config.model.ConfigedINIFileInfoResult;
import com.renvenix.golo3.interfaces.car.config.model.OneKeyDiag;
import com.renvenix.golo3.interfaces.car.config.model.OneKeyDiagData;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.FileTool;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.PreferenceHelper;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.ifoer.expedition.ndk.MakeLicense;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class VehicleConfigTools {
	/**
	 * Preference file used only for standalone OBD downloads, kept apart from
	 * VEHICLE_CONFIG_PREFERENCES so that saving a standalone OBD path leaves the path from a full
	 * configuration run intact.
	 */
	public static final String OBD_VEHICLE_FILE_PATH = "obd_vehicle_file_path";
	/**
	 * Saved as the config file path when no vehicle-specific config could be downloaded, so
	 * readers of getConfigFilePath can tell this case from a real directory.
	 */
	public static final String VEHICLE_CONFIG_FILE_NO_EXITS_MODEL = "vehicle_config_file_no_exits_model";
	/**
	 * Software name of the generic OBD config. Comparing soft_name against it decides whether a
	 * request is the last fallback step, after which no further request is chained.
	 */
	public static final String EOBD2 = "EOBD2";
	/**
	 * Set to true only by downloadSingleOBDFilePath and reset only by prepareDynamicConfig. It is
	 * read at callback time, not at request time.
	 */
	public static boolean isSingleEOBD = false;
	/**
	 * Response code from getConfigDetailVersionId. For a non-EOBD2 name it leads to the same EOBD2
	 * fallback as any other non-zero code.
	 */
	private static final int CONFIG_FAIL_FILE_NO_EXIST = 405;
	/**
	 * Response code from getConfigSuccessVersionId. It is handled exactly like every other
	 * non-zero code.
	 */
	private static final int CONFIG_SUCCESS_FILE_NO_EXIST = 606;
	/**
	 * Name of the shared preference file that holds every per-serial value below except the
	 * standalone OBD path.
	 */
	private static final String VEHICLE_CONFIG_PREFERENCES = "vehicle_config_preferences";
	private static final String LOCATE_CONFIG_FILE_INFO = "locate_config_file_info";
	private static final String LOCATE_CONFIG_INI_INFO = "locate_config_ini_info";
	private static final String IS_MODEL_CONFIG_EXIST_AT_SERVER = "is_model_config_exist_at_server";
	private static final String IS_VEHICLE_CONFIG_SUCCESS = "is_vehicle_config_success";
	private static final String CONFIG_FILE_PATH = "config_file_path";
	private static final String OBD_FILE_PATH = "obd_file_path";

	/**
	 * 动态匹配前初始化车型信息
	 * @param configManager
	 * @param currCar
	 */
	public static void prepareDynamicConfig(
			final VehicleConfigInterface configManager, final CarCord currCar) {
		// Reset here so that a standalone OBD download run earlier does not send this run's EOBD2
		// result to the separate store and skip its INI and file-info writes.
		isSingleEOBD = false;
		configManager.getCarBrandList(currCar.getSerial_no(),
				currCar.getAuto_code(), LanguageUtils.getLanguage(),
				new HttpResponseEntityCallBack<CarBrand>() {

					@Override
					public void onResponse(int stateCode, int requestCode,
							int responseCode, String message, CarBrand result) {
						// The VIN is only patched when the brand request returned stateCode 4 and
						// responseCode 0, and the brand requires a VIN that is null, blank or the
						// text "null".
						if (stateCode == 4) {
							if (responseCode == 0) {
								String vinCode = currCar.getCar_brand_vin();
								if (result.getIsMustVin() == 1
										&& (vinCode == null
												|| vinCode.trim().equals("") || vinCode.trim()
												.equals("null"))) {
									// 必须有VIN码但为空时，填入一个17位的占位字符串
									currCar.setCar_brand_vin("12345678901234567");
								}
							}
						}
						// Matching starts whatever the brand request returned, including a failed
						// request, so the VIN check never blocks the flow.
						beginDynamicConfig(configManager, currCar);
					}
				});
	}

	/**
	 * 开始动态匹配
	 * @param configManager
	 * @param currCar
	 */
	public static void beginDynamicConfig(
			final VehicleConfigInterface configManager, final CarCord currCar) {
		configManager.beginDynamicConfig(currCar,
				new HttpResponseEntityCallBack<OneKeyDiagData>() {

					@Override
					public void onResponse(int stateCode, int requestCode,
							int responseCode, String message,
							OneKeyDiagData result) {
						if (stateCode == 4) {
							if (responseCode == 0) {
								OneKeyDiag diagData = result.getOneKeyDiag();
								// The success state is stored before the download starts so that
								// followingDynamicConfigRespone can read it later and choose the
								// same path.
								if (diagData.getEndFlag() == 0) {
									/**
									 * 0:匹配成功
									 */
									saveConfigSuccessState(currCar.getSerial_no(),
											true);
									downloadConfigSuccessFile(configManager,
											currCar.getSerial_no(),
											currCar.getAuto_code());
								} else if (diagData.getEndFlag() == 1) {
									/**
									 * 1:需要跟随条件，打开跟随动态条件界面
									 */
									GoloProgressDialog
											.dismissProgressDialog(configManager.context);
									// The following-conditions screen is started for a result, so
									// configManager.context must be an Activity or the cast throws
									// ClassCastException. The success state is not written on this
									// branch.
									Intent intent = new Intent(
											configManager.context,
											VehicleDynamicConfigFollowingActivity.class);
									intent.putExtra("conditionId",
											diagData.getConditionId());
									intent.putExtra("value", diagData.getValue());
									((Activity) configManager.context)
											.startActivityForResult(intent, 0);
								} else {
									/**
									 * 其他:匹配失败
									 */
									saveConfigSuccessState(currCar.getSerial_no(),
											false);
									// Passing the auto code as both soft_name and autoCode marks
									// this as a vehicle-specific request inside
									// downloadConfigFailedOrOBDFile.
									downloadConfigFailedOrOBDFile(
											configManager,
											currCar.getSerial_no(),
											currCar.getAuto_code(),
											currCar.getAuto_code());
								}
							} else {
								/**
								 * 其他:匹配失败
								 */
								saveConfigSuccessState(currCar.getSerial_no(), false);
								downloadConfigFailedOrOBDFile(configManager,
										currCar.getSerial_no(),
										currCar.getAuto_code(),
										currCar.getAuto_code());
							}
						} else {
							GoloLog.v("getConfigDetailVersion", "网络请求失败！");
							/**
							 * 网络异常:匹配失败
							 */
							saveConfigSuccessState(currCar.getSerial_no(), false);
							downloadConfigFailedOrOBDFile(configManager,
									currCar.getSerial_no(),
									currCar.getAuto_code(), currCar.getAuto_code());
						}
					}
				});
	}

	/**
	 * Resumes the flow after the following-conditions screen by reading the success state stored
	 * for this serial number, and starts the success or the failure download from it.
	 */
	public static void followingDynamicConfigRespone(
			VehicleConfigInterface configManager, String serialNo,
			String autoCode) {
		if (getConfigSuccessState(serialNo)) {
			downloadConfigSuccessFile(configManager, serialNo, autoCode);
		} else {
			downloadConfigFailedOrOBDFile(configManager, serialNo, autoCode,
					autoCode);
		}
	}

	/**
	 * 下载匹配成功的配置文件
	 * 
	 * @param configManager
	 */
	public static void downloadConfigSuccessFile(
			final VehicleConfigInterface configManager, final String serialNo,
			final String soft_name) {
		configManager.getConfigSuccessVersionId(serialNo,
				LanguageUtils.getLanguage(),
				new HttpResponseEntityCallBack<ConfigDetailVersionData>() {

					@Override
					public void onResponse(int stateCode, int requestCode,
							int responseCode, String message,
							ConfigDetailVersionData result) {
						if (stateCode == 4) {
							if (responseCode == 0) {
								// Setting the model-exists flag to true makes the later EOBD2 step
								// skip overwriting the stored INI text and file info of this
								// vehicle.
								saveModelConfigExistState(serialNo, true);
								final String versionDetailId = String.valueOf(result
										.getVersionDetailId());
								final String versionNo = result.getVersionNo();
								final String uploadTime = result.getUploadTime();
								// The zip is fetched only after the INI request returns, so the
								// unzip callback writes the INI text stored by that request.
								configManager.getConfigedSuccessINIInfo(serialNo,
										LanguageUtils.getLanguage(),
										new HttpResponseEntityCallBack<ConfigedINIFileInfoResult>() {

											@Override
											public void onResponse(int iniStateCode,
													int iniRequestCode, int iniResponseCode,
													String iniMessage,
													ConfigedINIFileInfoResult iniResult) {
												// The zip download runs even when this INI request
												// fails. In that case the unzip callback writes
												// whatever INI text was stored for this serial
												// earlier.
												if (iniStateCode == 4 && iniResponseCode == 0) {
													saveLocateConfigedINIInfo(serialNo,
															iniResult.getData());
												}
												downloadConfigFile(configManager, serialNo,
														versionDetailId, soft_name, versionNo,
														uploadTime, soft_name);
											}
										});
							} else if (responseCode == CONFIG_SUCCESS_FILE_NO_EXIST) {
								// With no matched config on the server, the vehicle path is marked
								// as missing and the EOBD2 config is fetched, with soft_name
								// passed on as autoCode.
								saveConfigFilePath(serialNo,
										VEHICLE_CONFIG_FILE_NO_EXITS_MODEL);
								saveModelConfigExistState(serialNo, false);
								downloadConfigFailedOrOBDFile(configManager,
										serialNo, EOBD2, soft_name);
							} else {
								saveConfigFilePath(serialNo,
										VEHICLE_CONFIG_FILE_NO_EXITS_MODEL);
								saveModelConfigExistState(serialNo, false);
								downloadConfigFailedOrOBDFile(configManager,
										serialNo, EOBD2, soft_name);
							}
						} else {
							GoloLog.v("getConfigDetailVersion", "网络请求失败！");
							saveConfigFilePath(serialNo,
									VEHICLE_CONFIG_FILE_NO_EXITS_MODEL);
							saveModelConfigExistState(serialNo, false);
							downloadConfigFailedOrOBDFile(configManager,
									serialNo, EOBD2, soft_name);
						}
					}
				});
	}

	/**
	 * 下载匹配失败的配置文件或者OBD文件
	 * 
	 * @param configManager
	 */
	public static void downloadConfigFailedOrOBDFile(
			final VehicleConfigInterface configManager, final String serialNo,
			final String soft_name, final String autoCode) {
		// The argument pairs decide the branch. (autoCode, autoCode) is a vehicle-specific failed
		// match, (EOBD2, autoCode) is the fallback after a vehicle step, and (EOBD2, EOBD2) is a
		// standalone OBD download. Example for auto code X: ("X", "X") marks the model as
		// existing, fetches X's INI and downloads X's zip. After unzipping, ("EOBD2", "X") sees
		// the model flag set, so it skips the INI request and downloads only the EOBD2 zip.
		configManager.getConfigDetailVersionId(serialNo, soft_name,
				LanguageUtils.getLanguage(),
				new HttpResponseEntityCallBack<ConfigDetailVersionData>() {

					@Override
					public void onResponse(int stateCode, int requestCode,
							int responseCode, String message,
							ConfigDetailVersionData result) {
						if (stateCode == 4) {
							if (responseCode == 0) {
								// If soft_name equals autoCode, this is a vehicle-specific
								// request. Otherwise it is an EOBD2 request, whose INI is fetched
								// only when no model config exists, so the model INI is not
								// replaced. A single OBD download touches neither.
								boolean singleOBD = isSingleEOBD && soft_name.equals(EOBD2);
								if (soft_name.equals(autoCode) && !singleOBD) {
									saveModelConfigExistState(serialNo, true);
									getConfigedFailOrOBDINIInfo(configManager,
											serialNo, autoCode);
								} else if (!singleOBD && !getModelConfigExistState(serialNo)) {
									getConfigedFailOrOBDINIInfo(configManager,
											serialNo, EOBD2);
								}
								downloadConfigFile(configManager, serialNo,
										String.valueOf(result
												.getVersionDetailId()),
										soft_name, result.getVersionNo(),
										result.getUploadTime(), autoCode);
							} else if (responseCode == CONFIG_FAIL_FILE_NO_EXIST
									&& !soft_name.equals(EOBD2)) {
								saveConfigFilePath(serialNo,
										VEHICLE_CONFIG_FILE_NO_EXITS_MODEL);
								saveModelConfigExistState(serialNo, false);
								downloadConfigFailedOrOBDFile(configManager,
										serialNo, EOBD2, autoCode);
							} else {
								// When the EOBD2 request itself fails, the chain ends here with a
								// toast. This stops the recursion, because EOBD2 never calls
								// itself again.
								if (!soft_name.equals(EOBD2)) {
									saveConfigFilePath(serialNo,
											VEHICLE_CONFIG_FILE_NO_EXITS_MODEL);
									saveModelConfigExistState(serialNo, false);
									downloadConfigFailedOrOBDFile(
											configManager, serialNo, EOBD2,
											autoCode);
								} else {
									// The progress dialog is closed because no further request
									// follows on this path.
									GoloProgressDialog
											.dismissProgressDialog(configManager.context);
									Toast.makeText(configManager.context,
											R.string.config_download_failed,
											Toast.LENGTH_LONG).show();
								}
							}
						} else {
							GoloLog.v("getConfigDetailVersion", "网络请求失败！");
							// A network failure follows the same rule: a vehicle-specific name
							// retries as EOBD2, and an EOBD2 failure ends the chain with a toast.
							if (!soft_name.equals(EOBD2)) {
								saveConfigFilePath(serialNo,
										VEHICLE_CONFIG_FILE_NO_EXITS_MODEL);
								saveModelConfigExistState(serialNo, false);
								downloadConfigFailedOrOBDFile(configManager,
										serialNo, EOBD2, autoCode);
							} else {
								GoloProgressDialog
										.dismissProgressDialog(configManager.context);
								Toast.makeText(configManager.context,
										R.string.config_download_failed,
										Toast.LENGTH_LONG).show();
							}
						}
					}
				});
	}

	/**
	 * 获取匹配状态的zip文件
	 * 
	 * @param configManager
	 * @param serialNo
	 * @param versionDetailID
	 * @param soft_name
	 * @param version
	 * @param uploadTime
	 * @param autoCode
	 */
	private static void downloadConfigFile(
			final VehicleConfigInterface configManager, final String serialNo,
			final String versionDetailID, final String soft_name,
			final String version, final String uploadTime, final String autoCode) {
		configManager
				.downloadConfigFile(versionDetailID, serialNo, soft_name,
						LanguageUtils.getLanguage(),
						new FileDownloadCallbackImpl(configManager.context,
								soft_name, autoCode, serialNo),
						new FileTool.UnZipFileListener() {

							public void onUnZipFileFinish(String zipFilePath,
									String targetFilePath) {
								GoloLog.v("解压完成！");
								// Example: targetFilePath "/t", soft_name "EOBD2" and version
								// "1.00" give "/t/CR_VII/VEHICLES/EOBD2/V1.00", and LICENSE.DAT is
								// written inside that folder.
								String configFilePath = String.format(
										"%s/CR_VII/VEHICLES/%s/V%s",
										targetFilePath, soft_name, version);
								MakeLicense makeLicense = new MakeLicense();
								String versionsPaths = String.format(
										"%s/LICENSE.DAT", configFilePath);
								// With licensing off, the unpacked folder is deleted. Nothing is
								// saved, no EOBD2 step follows and no broadcast is sent.
								if (!ApplicationConfig.isLICENSE) {
									Utils.deleteFolder(targetFilePath);
								} else {
									makeLicense.autoMakeLicense(zipFilePath,
											versionsPaths);
									// Vehicle branch: the path, dpusys.ini and the
									// "version,uploadTime" info are saved first, and only then is
									// the EOBD2 config requested.
									if (!soft_name.equals(EOBD2)) {
										saveConfigFilePath(serialNo, configFilePath);
										saveDpusysIni(configFilePath,
												getLocateConfigedINIInfo(serialNo));
										// Stored as the version and upload time joined by a comma,
										// for example "1.00," followed by the upload time.
										saveLocateConfigFileInfo(serialNo,
												String.format("%s,%s", version,
														uploadTime));
										downloadConfigFailedOrOBDFile(
												configManager, serialNo, EOBD2,
												autoCode);
									} else {
										// A standalone download saves only its path, and in the
										// separate store. The INI and file info of the vehicle
										// stay as they were.
										if (isSingleEOBD) {
											saveSingleOBDFilePath(serialNo,
													configFilePath);
										} else {
											saveOBDFilePath(serialNo, configFilePath);

											// Only when no vehicle model config exists does the
											// OBD config supply the stored file info and the
											// dpusys.ini written beside it.
											if (!getModelConfigExistState(serialNo)) {
												saveLocateConfigFileInfo(serialNo,
														String.format("%s,%s",
																version, uploadTime));
												saveDpusysIni(
														configFilePath,
														getLocateConfigedINIInfo(serialNo));
											}
										}
										// Sent only from the EOBD2 branch, so on this path it
										// marks the end of the whole chain. A vehicle-specific
										// unzip never sends it.
										configManager.context
												.sendBroadcast(new Intent(
														"configfile_download_finish"));
									}
								}
							}
						});
	}

	/**
	 * 保存dpusys.ini文件到本地路径文件夹
	 * 
	 * @param configFilePath
	 * @param iniFileContent
	 */
	private static void saveDpusysIni(String configFilePath,
			String iniFileContent) {
		// The folder is created if it is missing. An existing dpusys.ini is deleted and recreated,
		// so the file holds only the new content.
		File file = new File(configFilePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		FileWriter fw = null;
		try {
			String strFile = file.getAbsolutePath() + "/dpusys.ini";
			File file1 = new File(strFile);
			if (file1.exists()) {
				file1.delete();
			}
			file1.createNewFile();
			fw = new FileWriter(strFile);
			fw.write(iniFileContent);
		} catch (IOException e) {
			// I/O errors are only printed, so callers get no signal that the INI file was not
			// written.
			e.printStackTrace();
		} finally {
			// Flushing and closing happen in finally so the writer is released even when the write
			// throws.
			if (fw != null) {
				try {
					fw.flush();
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获取匹配成功后的dpusys.ini文件的内容
	 * 
	 * @param configManager
	 * @param serialNo
	 */
	public static void getConfigedSuccessINIInfo(
			final VehicleConfigInterface configManager, final String serialNo) {
		// Only stores the INI text in preferences. The file on disk is written later by
		// downloadConfigFile from this stored value.
		configManager.getConfigedSuccessINIInfo(serialNo,
				LanguageUtils.getLanguage(),
				new HttpResponseEntityCallBack<ConfigedINIFileInfoResult>() {

					@Override
					public void onResponse(int stateCode, int requestCode,
							int responseCode, String message,
							ConfigedINIFileInfoResult result) {
						if (stateCode == 4) {
							if (responseCode == 0) {
								saveLocateConfigedINIInfo(serialNo,
										result.getData());
							}
						}
					}
				});
	}

	/**
	 * 获取匹配失败或者OBD文件的配置文件的文件内容
	 * 
	 * @param configManager
	 * @param serialNo
	 * @param softName
	 */
	public static void getConfigedFailOrOBDINIInfo(
			final VehicleConfigInterface configManager, final String serialNo,
			String softName) {
		// softName selects which server INI is returned, but the result always overwrites the
		// single per-serial INI key.
		configManager.getConfigFailOrOBDINIInfo(serialNo, softName,
				LanguageUtils.getLanguage(),
				new HttpResponseEntityCallBack<ConfigedINIFileInfoResult>() {

					@Override
					public void onResponse(int stateCode, int requestCode,
							int responseCode, String message,
							ConfigedINIFileInfoResult result) {
						if (stateCode == 4) {
							if (responseCode == 0) {
								saveLocateConfigedINIInfo(serialNo,
										result.getData());
							}
						}
					}
				});
	}

	/**
	 * 读取本地保存的dpusys.ini文件的内容
	 * 
	 * @param serialNo
	 * @return
	 */
	public static String getLocateConfigedINIInfo(String serialNo) {
		// Returns the text last saved by any INI request for this serial. downloadConfigFile
		// writes this value to dpusys.ini.
		return PreferenceHelper.readString(ApplicationConfig.context,
				VEHICLE_CONFIG_PREFERENCES,
				String.format("%s_%s", LOCATE_CONFIG_INI_INFO, serialNo));
	}

	/**
	 * 本地保存dpusys.ini文件的内容
	 * 
	 * @param serialNo
	 * @param locateConfigedINIInfo
	 */
	public static void saveLocateConfigedINIInfo(String serialNo,
			String locateConfigedINIInfo) {
		PreferenceHelper.write(ApplicationConfig.context,
				VEHICLE_CONFIG_PREFERENCES,
				String.format("%s_%s", LOCATE_CONFIG_INI_INFO, serialNo),
				locateConfigedINIInfo);
	}

	/**
	 * 获取当前配置文件的版本+ 上传时间
	 * 
	 * @param serialNo
	 * @return
	 */
	public static String getLocateConfigFileInfo(String serialNo) {
		// The value has the form "version,uploadTime", as written by downloadConfigFile.
		return PreferenceHelper.readString(ApplicationConfig.context,
				VEHICLE_CONFIG_PREFERENCES,
				String.format("%s_%s", LOCATE_CONFIG_FILE_INFO, serialNo));
	}

	/**
	 * 本地保存当前配置文件的版本+ 上传时间
	 * 
	 * @param serialNo
	 * @param cloudConfigFileInfo
	 */
	public static void saveLocateConfigFileInfo(String serialNo,
			String cloudConfigFileInfo) {
		PreferenceHelper.write(ApplicationConfig.context,
				VEHICLE_CONFIG_PREFERENCES,
				String.format("%s_%s", LOCATE_CONFIG_FILE_INFO, serialNo),
				cloudConfigFileInfo);
	}

	/**
	 * 获取服务器上是否存在 当前动态匹配到的车型
	 * 
	 * @param serialNo
	 */
	public static boolean getModelConfigExistState(String serialNo) {
		return PreferenceHelper.readBoolean(ApplicationConfig.context,
				VEHICLE_CONFIG_PREFERENCES,
				String.format("%s_%s", IS_MODEL_CONFIG_EXIST_AT_SERVER,
						serialNo));
	}

	/**
	 * 保存服务器上是否存在 当前动态匹配到的车型
	 * 
	 * @param serialNo
	 */
	public static void saveModelConfigExistState(String serialNo, boolean exist) {
		PreferenceHelper.write(ApplicationConfig.context,
				VEHICLE_CONFIG_PREFERENCES,
				String.format("%s_%s", IS_MODEL_CONFIG_EXIST_AT_SERVER,
						serialNo), exist);
	}

	/**
	 * 获取车辆的配置状态是否成功和失败
	 * 
	 * @param serialNo
	 * @return
	 */
	public static boolean getConfigSuccessState(String serialNo) {
		return PreferenceHelper.readBoolean(ApplicationConfig.context,
				VEHICLE_CONFIG_PREFERENCES,
				String.format("%s_%s", IS_VEHICLE_CONFIG_SUCCESS, serialNo));
	}

	/**
	 * 保存车辆的配置状态是否成功和失败
	 * 
	 * @param serialNo
	 * @param b
	 */
	public static void saveConfigSuccessState(String serialNo, boolean b) {
		PreferenceHelper.write(ApplicationConfig.context,
				VEHICLE_CONFIG_PREFERENCES,
				String.format("%s_%s", IS_VEHICLE_CONFIG_SUCCESS, serialNo), b);
	}

	/**
	 * 获取匹配到配置文件的本地路径
	 * 
	 * @param serialNo
	 * @return
	 */
	public static String getConfigFilePath(String serialNo) {
		// Returns either an unpacked config folder or VEHICLE_CONFIG_FILE_NO_EXITS_MODEL.
		return PreferenceHelper.readString(ApplicationConfig.context,
				VEHICLE_CONFIG_PREFERENCES,
				String.format("%s_%s", CONFIG_FILE_PATH, serialNo));
	}

	/**
	 * 保存 匹配到配置文件的本地路径
	 * 
	 * @param serialNo
	 * @param configFilePath
	 */
	public static void saveConfigFilePath(String serialNo, String configFilePath) {
		PreferenceHelper.write(ApplicationConfig.context,
				VEHICLE_CONFIG_PREFERENCES,
				String.format("%s_%s", CONFIG_FILE_PATH, serialNo),
				configFilePath);
	}

	/**
	 * 获取OBD文件的本地路径
	 * 
	 * @param serialNo
	 * @return
	 */
	public static String getOBDFilePath(String serialNo) {
		return PreferenceHelper.readString(ApplicationConfig.context,
				VEHICLE_CONFIG_PREFERENCES,
				String.format("%s_%s", OBD_FILE_PATH, serialNo));
	}

	/**
	 * 保存OBD文件的本地路径
	 * 
	 * @param serialNo
	 * @param OBD_FILE_PATH_
	 */
	public static void saveOBDFilePath(String serialNo, String OBD_FILE_PATH_) {
		PreferenceHelper.write(ApplicationConfig.context,
				VEHICLE_CONFIG_PREFERENCES,
				String.format("%s_%s", OBD_FILE_PATH, serialNo),
				OBD_FILE_PATH_);
	}

	/**
	 * 保存单独下载的OBD文件的本地路径
	 * 
	 * @param serialNo
	 * @param OBD_FILE_PATH_
	 */
	public static void saveSingleOBDFilePath(String serialNo,
			String OBD_FILE_PATH_) {
		// Uses the same key format as saveOBDFilePath but a different preference file, so the two
		// paths never overwrite each other.
		PreferenceHelper.write(ApplicationConfig.context,
				OBD_VEHICLE_FILE_PATH,
				String.format("%s_%s", OBD_FILE_PATH, serialNo),
				OBD_FILE_PATH_);
	}

	/**
	 * 读取单独下载的OBD文件的本地路径
	 * 
	 * @param serialNo
	 * @return
	 */
	public static String readSingleOBDFilePath(String serialNo) {
		return PreferenceHelper.readString(ApplicationConfig.context,
				OBD_VEHICLE_FILE_PATH,
				String.format("%s_%s", OBD_FILE_PATH, serialNo));
	}

	/**
	 * 单独下载OBD文件
	 * 
	 * @param context
	 * @param serialNo
	 */
	public static void downloadSingleOBDFilePath(Context context,
			String serialNo) {
		// The flag is set before the request and stays true until prepareDynamicConfig resets it.
		isSingleEOBD = true;
		// Both names are EOBD2; with isSingleEOBD set, the callback leaves the model config flag
		// and the stored INI text of the vehicle alone.
		downloadConfigFailedOrOBDFile(new VehicleConfigInterface(context, true),
				serialNo, EOBD2, EOBD2);
	}
}
