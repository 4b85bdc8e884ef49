/*
 * Shows a checklist of inspection items for the current car, with a free-text description and up
 * to three attached photos, and submits it to the server. onCreateView first fills the list from a
 * copy stored in preferences, then asks the server for fresh items and refills the same list if
 * the answer differs. When onCallback fires for a logged-in user with a car, uploadImage sends
 * each photo, and only after every upload has answered does submitInspectionItems post the
 * selected ids, description and image URLs. The returned check id then leads to a report upload or
 * to a dialog offering diagnosis, depending on whether the car has a serial number.
 */
package com.renvenix.golo3.car.vehicle.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.connector.activity.ConnectorActivateActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleInspectionActivity;
import com.renvenix.golo3.car.vehicle.adapter.InspectionSelectionListAdapter;
import com.renvenix.golo3.car.vehicle.callback.OnRightClickCallback;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.diag.DiagnoseProcessManager;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.interfaces.CommonInterfaces;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.config.interfaces.VehicleConfigInterface;
import com.renvenix.golo3.interfaces.car.config.model.InSpectionItemsBean;
import com.renvenix.golo3.interfaces.car.report.interfaces.ReportInterface;
import com.renvenix.golo3.interfaces.car.report.model.UploadReportResult;
import com.renvenix.golo3.interfaces.favorite.model.report.CarReport;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.BitmapTool;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PreferenceHelper;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.utils.VehicleConfigTools;
import com.renvenix.golo3.view.CusExpandableListView;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发动车外检页面
 */
public class VehicleOutsideCheckFragment extends Fragment implements View.OnClickListener, OnRightClickCallback, SuggestedDialog.DialogListener {

	/**
	 * Picked local photo paths, each followed by ';', e.g. "a.jpg;b.jpg;"; grown in
	 * onActivityResult, trimmed by the remove buttons and split by uploadImage.
	 */
	private String imagePaths = "";

	private CommonInterfaces commonInterfaces;
	/**
	 * Number of upload responses uploadImage waits for before submitting.
	 */
	private int uploadNum = 0;
	/**
	 * Counts every upload response, failed ones included, and is compared with uploadNum.
	 */
	private int uploadNumSuccess = 0;
	/**
	 * URLs returned by successful uploads, each followed by ';'; turned into JSON by
	 * imageUrlsBuild.
	 */
	private StringBuilder sbImageUrl = new StringBuilder();

	public static final String CHECK_ID = "check_id";

	/**
	 * Same list object handed to the adapter in initUI; it is refilled in place rather than
	 * replaced.
	 */
	private ArrayList<InSpectionItemsBean> items;

	private EditText questionInput;
	private TextView addImage;
	private LinearLayout imageContent;
	private InspectionSelectionListAdapter adapter;

	private VehicleConfigInterface vehicleConfigInterface;
	/**
	 * Raw JSON last read from preferences by getItemFromCache; a fresh server answer is compared
	 * with it to decide whether the list needs rebuilding.
	 */
	private String cacheItemString;
	/**
	 * Preference file and key under which the raw inspection-item response is stored between
	 * launches.
	 */
	private final static String ITEM_KEY = "insepction_item";
	private final static String INSPECTIONITEM_FILE = "insepctionitem_file";

	private Button skipBtn;
	/**
	 * Current car, fetched lazily from VehicleLogic by submitInspectionItems or hasSN when still
	 * null.
	 */
	private CarCord carCord;
	private CusExpandableListView selectionListView;
	private DiagnoseProcessManager diagnoseProcessManager = null;
	private SuggestedDialog dialog = null;
	/**
	 * Result of the last submit; passed to diagnosis in onSumit and to uploadReport in onCancel.
	 */
	private String checkId;
	/**
	 * Read from the arguments; when true, the next onResume starts diagnosis and clears it so it
	 * runs once.
	 */
	private boolean startDiag;
	/**
	 * Scratch builder used only while appending a new path in onActivityResult, emptied right
	 * after.
	 */
	private StringBuilder image_paths;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must not be null here, so the fragment has to be created with an
		// arguments bundle.
		startDiag = getArguments().getBoolean("startDiag", false);
		vehicleConfigInterface = new VehicleConfigInterface(getActivity());
		commonInterfaces = new CommonInterfaces(getActivity());
		image_paths = new StringBuilder();
		diagnoseProcessManager = DiagnoseProcessManager.builder(getActivity());

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.car_inspection_selection_layout, container, false);

		// initUI must run first: it creates the adapter and sets cacheItemString, which
		// loadInspectionItemsData reads to decide on the progress dialog and on refreshing.
		initUI(view);
		loadInspectionItemsData();
		return view;
	}

	private void initUI(View view) {
		skipBtn = (Button) view.findViewById(R.id.car_inspection_titlebar_skip);
		skipBtn.setOnClickListener(this);
		skipBtn.setVisibility(View.GONE);
		selectionListView = (CusExpandableListView) view.findViewById(R.id.car_diag_selection_exlistview);
		questionInput = (EditText) view.findViewById(R.id.car_inspection_input);
		questionInput.clearFocus();
		addImage = (TextView) view.findViewById(R.id.car_inspection_add_image);
		imageContent = (LinearLayout) view.findViewById(R.id.car_inspection_image_content);
		addImage.setOnClickListener(this);

		// Cached items appear at once, before the network answer; with nothing cached the list
		// starts empty.
		items = this.getItemFromCache();
		adapter = new InspectionSelectionListAdapter(getActivity(), items);
		selectionListView.setAdapter(adapter);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), VehicleOutsideCheckFragment.class.getName());
		// Any check id from an earlier submission is dropped on each resume and set again only
		// when a new submit answers.
		checkId = null;
		// Diagnosis starts when the arguments asked for it (once) or whenever the manager reports
		// a restart.
		if (diagnoseProcessManager != null && (startDiag || diagnoseProcessManager.isRestart())) {
			diagnoseProcessManager.startDiag(getActivity(), null, 0);
			startDiag = false;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), VehicleOutsideCheckFragment.class.getName());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DiagnoseProcessManager.release();
	}

	/**
	 * Returns null when no upload succeeded, otherwise one JSON object with the same URL array
	 * under both keys. For sbImageUrl "u1;u2;", split drops the trailing empty part, giving
	 * {"image_urls":["u1","u2"],"thumbnail_urls":["u1","u2"]}.
	 */
	private String imageUrlsBuild() {
		String jsonStream = null;
		if (sbImageUrl.length() != 0) {
			String[] tempUrl = sbImageUrl.toString().split(";");
			JSONObject urlJsonObject = new JSONObject();
			JSONArray urlArray = null;
			try {
				urlArray = new JSONArray();
				for (int i = 0; i < tempUrl.length; i++) {
					urlArray.put(tempUrl[i]);
				}

				urlJsonObject.put("image_urls", urlArray);
				urlJsonObject.put("thumbnail_urls", urlArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i("imageUrlsBuild", "imageUrlsBuild = " + urlJsonObject.toString());
			jsonStream = urlJsonObject.toString();
		}
		return jsonStream;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only results returned with RESULT_OK are handled; cancelled pickers change nothing.
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
			// Request 0 takes serial number and auto code from the returned intent, or from the
			// current car when no intent came back, and reloads the dynamic vehicle configuration.
			case 0:

				String serialNo;
				String autoCode;

				if (data != null) {
					serialNo = data.getStringExtra("serialNo");
					autoCode = data.getStringExtra("autoCode");

				} else {
					serialNo = carCord.getSerial_no();
					autoCode = carCord.getAuto_code();
				}
				GoloProgressDialog.showProgressDialog(getActivity(), com.renvenix.golo3.map.R.string.string_loading);
				VehicleConfigTools.followingDynamicConfigRespone(new VehicleConfigInterface(getActivity()), serialNo, autoCode);
				break;

			// Request 100 is the image picker started from onClick.
			case 100:
				if (data != null) {
					ImgThumbBean imgThumbBean = (ImgThumbBean) data.getSerializableExtra("imgPath");

					if (imgThumbBean != null) {

						// The new path is added after the existing ones: "a;" plus "b" gives
						// "a;b;".
						image_paths.append(imagePaths + imgThumbBean.getImg() + ";");
						imagePaths = image_paths.toString();
						Log.i(VehicleInspectionActivity.class.getName(), "image_paths: " + imagePaths);
						getImageByPath(imagePaths);
						// All thumbnails are redrawn from the full path list by the line above, so
						// the builder can be cleared.
						image_paths.delete(0, image_paths.length());
					}
				}
				break;

			}
		}
	}

	/**
	 * Rebuilds the thumbnail row from scratch on every call. For "a;b;c;d;" it shows a, b and c,
	 * hides the add button at the third, shows the limit toast, and cuts d out of imagePaths,
	 * leaving "a;b;c;".
	 */
	private void getImageByPath(String imgPaths) {
		final String[] path = imgPaths.split(";");
		this.uploadNum = path.length;
		this.imageContent.removeAllViews();
		// More than three paths: the upload count is capped and the user is told about the limit.
		if (this.uploadNum > 3) {
			this.uploadNum = 3;
			Toast.makeText(getActivity(), getResources().getString(R.string.inspection_choice_image_max_three), Toast.LENGTH_LONG).show();
		}
		for (int i = 0; i < path.length; i++) {

			final String tempPath = path[i];
			if (i < 3) {
				if (i == 2) {
					addImage.setVisibility(View.GONE);
				}
				// A 100x100 decode feeds the preview dialog; a 50x50 copy is used as the
				// thumbnail.
				final Bitmap bitmap = BitmapTool.decodeBitmap(path[i], 100, 100);
				Bitmap small = Bitmap.createScaledBitmap(bitmap, 50, 50, false);
				Log.i(VehicleInspectionActivity.class.getName(), path[i] + " bitmap:" + bitmap.getWidth());

				final LinearLayout tempLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.car_inspection_image_frame, null);

				ImageView image = (ImageView) tempLayout.findViewById(R.id.car_inspection_image);
				// Tapping a thumbnail opens a dialog whose content is the larger bitmap; the
				// content view is set after show().
				image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Dialog dialog = new ProgressDialog(getActivity(), R.style.DialogStyle);
						ImageView imageView = new ImageView(getActivity());
						imageView.setImageBitmap(bitmap);
						dialog.show();
						dialog.setContentView(imageView);
					}
				});
				image.setImageBitmap(small);
				ImageView imageRemove = (ImageView) tempLayout.findViewById(R.id.car_inspection_image_remove);
				// Removing a photo deletes its path and ';' from imagePaths, brings the add button
				// back and drops just this frame.
				imageRemove.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						imagePaths = imagePaths.toString().replace(tempPath + ";", "");
						if (addImage.getVisibility() != View.VISIBLE) {
							addImage.setVisibility(View.VISIBLE);
						}
						addImage.setVisibility(View.VISIBLE);
						imageContent.removeView(tempLayout);

					}
				});
				imageContent.addView(tempLayout);

			} else {
				// Paths past the third are not shown and are removed from the list so they are
				// never uploaded.
				imagePaths = imagePaths.toString().replace(tempPath + ";", "");
			}
		}

	}

	/**
	 * Sends every picked photo, then submits once all have answered; with no photos it submits
	 * straight away.
	 */
	private void uploadImage() {

		// URLs from an earlier attempt are cleared so they are not sent with this submission.
		sbImageUrl.delete(0, sbImageUrl.length());

		if (!TextUtils.isEmpty(imagePaths)) {
			String[] temp = imagePaths.split(";");
			// The counter starts at zero before any upload callback can run.
			uploadNumSuccess = 0;
			// images may have been removed since they were picked
			uploadNum = temp.length;
			for (int i = 0; i < temp.length; i++) {
				commonInterfaces.uploadFile("1", temp[i], new HttpResponseEntityCallBack<String>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
						Log.i("uploadImage", "stateCode =" + stateCode + " | cmdCode =" + cmdCode + "code=" + code + " | msg = " + " | " + msg + " result = " + " | " + result);
						// Every response is counted, but only a successful result is appended, so
						// the URL list is built from successful replies.
						if (stateCode == 4 && code == 0 && !TextUtils.isEmpty(result)) {
							sbImageUrl.append(result + ";");
						}
						uploadNumSuccess++;
						// With three paths and one failed upload, the third response brings the
						// counter to 3 and the submit goes ahead with the two URLs received.
						if (uploadNumSuccess == uploadNum) {
							submitInspectionItems();
						}
					}
				});
			}
		} else {
			submitInspectionItems();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_inspection_add_image:
			// Request code 100 is the one handled in onActivityResult.
			GoloIntentManager.startSelectImageView(this, 100, 0, 0);
			break;
		}
	}

	/**
	 * Asks the server for items in the device language and refreshes the list only when the answer
	 * differs from what is stored.
	 */
	private void loadInspectionItemsData() {
		String lan = Locale.getDefault().getLanguage();
		// The loading dialog is shown only when no items are cached, since otherwise the cached
		// list is already visible.
		if (StringUtils.isEmpty(cacheItemString)) {
			GoloProgressDialog.showProgressDialog(getActivity(), getString(com.renvenix.golo3.map.R.string.string_loading));
		}
		vehicleConfigInterface.queryInspectionItems(lan, new HttpResponseEntityCallBack<String>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
				// Dismissed on every response, including when it was never shown.
				GoloProgressDialog.dismissProgressDialog(getActivity());

				if (stateCode == 4 && code == 0 && result != null) {
					GoloLog.d(VehicleInspectionActivity.class.getSimpleName(), "result ： " + result);
					boolean needUpdate = cacheInSpectionItem(result);
					// getItemFromCache rereads the just-stored string, so cacheItemString also
					// follows the new answer.
					if (needUpdate && adapter != null) {
						items.clear();
						items.addAll(VehicleOutsideCheckFragment.this.getItemFromCache());
						Log.i("golo", "adapter.notifyDataSetChanged();");
						adapter.notifyDataSetChanged();
					}
				} else {
					if (null != getActivity() && !getActivity().isFinishing()) {
						Toast.makeText(getActivity(), R.string.vehicle_check_item_fail, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * Returns false only when a non-empty cached string equals the new answer; otherwise it stores
	 * the answer and returns true.
	 */
	private boolean cacheInSpectionItem(String itemString) {
		boolean updated = false;
		if (!StringUtils.isEmpty(cacheItemString) && itemString.equals(cacheItemString))
			return updated;
		else {
			Log.i("golo", "将项目选择保存到本地");
			// An empty answer or a finishing activity skips the write, yet true is still returned
			// and the list is reread from what is stored.
			if (!CommonUtils.isEmpty(itemString) && null != getActivity() && !getActivity().isFinishing()) {
				PreferenceHelper.write(getActivity(), INSPECTIONITEM_FILE, ITEM_KEY, itemString);
			}
			updated = true;
		}
		return updated;
	}

	/**
	 * Parses the stored response into groups and their sub-items, and as a side effect refreshes
	 * cacheItemString.
	 */
	private ArrayList<InSpectionItemsBean> getItemFromCache() {
		cacheItemString = PreferenceHelper.readString(getActivity(), INSPECTIONITEM_FILE, ITEM_KEY, "");
		ArrayList<InSpectionItemsBean> items = new ArrayList<InSpectionItemsBean>();
		// Nothing stored yields an empty list rather than null.
		if (StringUtils.isEmpty(cacheItemString)) {
			return items;
		} else {
			JSONMsg jsonMsg = new JSONMsg();
			try {
				jsonMsg.decode(new JSONObject(cacheItemString));
				JSONArray jsonArray = jsonMsg.getJsonArray();
				if (null != jsonArray) {
					items = new ArrayList<InSpectionItemsBean>();
					int len = jsonArray.length();
					JSONObject jsonObject;
					for (int i = 0; i < len; i++) {
						InSpectionItemsBean item = new InSpectionItemsBean();
						jsonObject = jsonArray.getJSONObject(i);
						// Each group takes its id from "type_id" and its name from "remark".
						item.setId((String) JSONMsg.getMappedValue(jsonObject, "type_id"));
						item.setName((String) JSONMsg.getMappedValue(jsonObject, "remark"));
						JSONArray subJsonArray = (JSONArray) JSONMsg.getMappedValue(jsonObject, "items");

						// A group without an "items" array is left out of the result.
						if (null != subJsonArray) {
							int subLen = subJsonArray.length();
							ArrayList<InSpectionItemsBean.Item> listItem = new ArrayList<InSpectionItemsBean.Item>();
							JSONObject subJsonObject;
							for (int j = 0; j < subLen; j++) {
								InSpectionItemsBean.Item subItem = new InSpectionItemsBean.Item();
								subJsonObject = subJsonArray.getJSONObject(j);
								subItem.setSub_id((String) JSONMsg.getMappedValue(subJsonObject, "item_id"));
								subItem.setSub_name((String) JSONMsg.getMappedValue(subJsonObject, "remark"));
								listItem.add(subItem);
							}
							item.setItems(listItem);
							items.add(item);
						}
					}
				}

			} catch (JSONException e) {
				// On a parse error the groups already added are still returned.
				e.printStackTrace();
			}
		}
		return items;
	}

	/**
	 * Joins the ids of all selected sub-items with commas and posts them with car id, description
	 * and image JSON. The progress dialog opened by onCallback is dismissed here or in a later
	 * callback.
	 */
	public void submitInspectionItems() {

		List<InSpectionItemsBean> list = null;
		if (adapter != null)
			list = adapter.getTitleList();
		StringBuilder sb = new StringBuilder();
		// Selecting ids 3 and 7 builds "3,7,", which the trailing-comma cut below turns into
		// "3,7".
		if (null != list && list.size() > 0) {
			for (InSpectionItemsBean item : list) {
				List<InSpectionItemsBean.Item> subItems = item.getItems();
				int size = subItems.size();
				for (int j = 0; j < size; j++) {
					InSpectionItemsBean.Item subItem = subItems.get(j);
					if (subItem.isSelected()) {
						sb.append(subItem.getSub_id());
						sb.append(",");
					}
				}
			}
		}

		// The car is looked up lazily; with none, an empty car id is sent.
		if (carCord == null)
			carCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();

		String car_id = "";
		if (carCord != null) {
			car_id = carCord.getMine_car_id();
		}

		String item_ids = sb.toString();

		if (item_ids.length() != 0) {
			item_ids = item_ids.substring(0, item_ids.length() - 1);
		}

		String description = questionInput.getText().toString();

		String imageUrls = imageUrlsBuild();

		// A description is required only when some item is selected; with nothing selected the
		// form is submitted even without one.
		if (!StringUtils.isEmpty(item_ids) && StringUtils.isEmpty(description)) {
			GoloProgressDialog.dismissProgressDialog(getActivity());
			Toast.makeText(getActivity(), R.string.inspection_description_not_null, Toast.LENGTH_SHORT).show();
		} else {
			Log.i("golo", "car_id = " + car_id);
			Log.i("golo", "item_ids = " + item_ids);
			Log.i("golo", "description = " + description);
			Log.i("golo", "imageUrlsBuild() = " + imageUrls);

			vehicleConfigInterface.submitInspectionItems(car_id, item_ids, description, imageUrls, new HttpResponseEntityCallBack<String>() {
				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
					GoloLog.i("golo", "msg = " + msg + " | code=" + code + " | result=" + result);
					// The result is kept as the check id whether or not the call succeeded.
					checkId = result;
					// On success, a car without a serial number gets a report upload; one with a
					// serial is offered diagnosis through the dialog.
					if (stateCode == 4 && code == 0) {
						if (!hasSN()) {
							uploadReport(result);
						} else {
							GoloProgressDialog.dismissProgressDialog(getActivity());
							showCarInspextionDialog();
						}
					} else {
						GoloProgressDialog.dismissProgressDialog(getActivity());
						Toast.makeText(getActivity(), R.string.submit_check_item_fail, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * Builds a report from the current car's fields plus the check id and uploads it; the callback
	 * shows the outcome and, when the car has a serial number, finishes the activity.
	 */
	private void uploadReport(String checkId) {
		String title = getString(R.string.emergency_report);
		ReportInterface reportInterface = new ReportInterface(getActivity());
		// Without a car no report can be made: the upload counts as failed.
		if (carCord == null) {
			GoloProgressDialog.dismissProgressDialog(getActivity());
			Toast.makeText(getActivity(), R.string.upload_report_fail, Toast.LENGTH_LONG).show();
			return;
		}
		Log.i("golo", "carCord.getPub_id() = " + carCord.getPub_id());
		CarReport reportBean = new CarReport();
		reportBean.setUser_id(ApplicationConfig.getUserId());
		reportBean.setCar_id(carCord.getMine_car_id());
		// The theme is the plate number followed by the localized report title.
		reportBean.setTheme(carCord.getMine_car_plate_num() + title);
		String type_name;
		// The series name is preferred; the sub-type name is used only when it is empty.
		if (!Utils.isEmpty(carCord.getCar_series_name())) {
			type_name = carCord.getCar_series_name();
		} else {
			type_name = carCord.getCar_sub_type_name();
		}
		reportBean.setCars(type_name);
		reportBean.setModels(carCord.getCar_type_id());
		reportBean.setModel_year(carCord.getCar_producing_year());
		reportBean.setVin(carCord.getCar_brand_vin());
		reportBean.setTransmission(carCord.getCar_gearbox_type());
		reportBean.setDisplacement(carCord.getCar_displacement());

		// No locale is given, so the timestamp uses the device's default locale and time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String diagDate = formatter.format(curDate);
		reportBean.setExamination_time(diagDate);
		reportBean.setSerial_no(carCord.getSerial_no());
		reportBean.setType("4");
		reportBean.setVersionCode("3");
		String language = getResources().getConfiguration().locale.getLanguage();
		reportBean.setLanguage(language);

		final String tempCheckId = checkId;

		reportInterface.uploadReport(reportBean, null, tempCheckId, "1", new HttpResponseEntityCallBack<UploadReportResult>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, UploadReportResult result) {
				Log.i("golo", "stateCode = " + stateCode + "| cmdCode=" + cmdCode + "| code=" + code + "| msg =" + msg + "| result=" + result);
				GoloProgressDialog.dismissProgressDialog(getActivity());
				// A car without a serial number gets the activation dialog after a successful
				// upload; one with a serial just gets a toast.
				if (stateCode == 4 && code == 0) {
					if (!hasSN()) {
						showActivegoloDialog();
					} else {
						Toast.makeText(getActivity(), R.string.upload_report_succ, Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getActivity(), R.string.upload_report_fail, Toast.LENGTH_LONG).show();
				}
				// With a serial number the activity is finished after any answer, success or
				// failure.
				if (hasSN())
					GoloActivityManager.create().finishActivity();
			}
		});
	}

	/**
	 * Replaces any dialog still showing; its submit button carries id 0, which onSumit turns into
	 * a diagnosis run.
	 */
	private void showCarInspextionDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
		dialog = new SuggestedDialog(getActivity(), this);
		dialog.show();
		dialog.setCancelButton(R.string.gre_cancel);
		dialog.setSubmitButton(R.string.car_inspection_titlebar_skip, 0);
		dialog.setTitle(R.string.vehicle_inspection_alarm_msg);
	}

	/**
	 * Submit button id 1 here makes onSumit open the connector activation screen.
	 */
	private void showActivegoloDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
		dialog = new SuggestedDialog(getActivity(), this);
		dialog.show();
		dialog.setCancelButton(R.string.connector_later_activation);
		dialog.setSubmitButton(R.string.connector_immediately_activation, 1);
		dialog.setTitle(R.string.connector_no_activation_car_report);
	}

	/**
	 * The id is the one passed to setSubmitButton by the dialog that was showing.
	 */
	@Override
	public void onSumit(int id) {
		if (id == 0) {
			diagnoseProcessManager.setCheck_id(checkId);
			diagnoseProcessManager.startDiag(getActivity(), null, 0);
		} else if (id == 1) {
			startActivity(new Intent(getActivity(), ConnectorActivateActivity.class));
		}
	}

	/**
	 * Both dialogs end here: with a serial the report is uploaded and its callback finishes the
	 * activity; without one the activity finishes at once.
	 */
	@Override
	public void onCancel() {
		if (hasSN()) {
			uploadReport(checkId);
		} else {
			GoloActivityManager.create().finishActivity();
		}
	}

	@Override
	public void onClose() {

	}

	/**
	 * True only when a user is logged in and the current car has a non-empty serial number; fills
	 * carCord as a side effect.
	 */
	private boolean hasSN() {
		if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			if (carCord == null)
				carCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
			if (carCord != null && !CommonUtils.isEmpty(carCord.getSerial_no())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The index is ignored; a logged-in user with a car starts the upload and submit chain, a
	 * logged-in user without a car gets no response, and others are sent to login.
	 */
	@Override
	public void onCallback(int index) {
		// The sending dialog shown here stays open across the uploads and is dismissed by the
		// submit or report callbacks.
		if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			if (DiagnoseProcessManager.hasCar(getActivity())) {
				GoloProgressDialog.showProgressDialog(getActivity(), getString(com.renvenix.golo3.map.R.string.string_sending));
				uploadImage();
			}
		} else {
			startActivity(new Intent(getActivity(), LoginActivity.class));

		}

	}

}
