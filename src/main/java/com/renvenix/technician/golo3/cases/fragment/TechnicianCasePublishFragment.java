/*
 * Collects a repair case from a form (car, title, abstract, content, optional reward price and up
 * to six gallery images) and publishes it in two steps. The host TechnicianCaseListActivity
 * delivers OK clicks, brand picks and image selections back into this fragment through listener
 * callbacks registered in initViews. An OK click runs commit, which validates the fields in order
 * and then goes through publishMaintenanceCase and publish: publish uploads the selected image
 * paths and adds the returned URLs as an img parameter, and publishInfo then saves the case
 * details. The isCommit flag is shared by these steps so only one publish runs at a time. The
 * paths list is shared by the thumbnail row, the delete and add tiles, and the upload.
 */
package com.renvenix.technician.golo3.cases.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.vehicle.activity.VehicleCarBrandActivity;
import com.renvenix.golo3.interfaces.im.friends.interfaces.FileUploadInterfaces;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.BitmapTool;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;
import com.renvenix.technician.golo3.business.cases.MaintenanceCaseInterface;
import com.renvenix.technician.golo3.business.cases.model.MaintenanceCaseInfo;
import com.renvenix.technician.golo3.cases.activity.TechnicianCaseListActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 维修案例广场 : 发布维修案例
 */
public class TechnicianCasePublishFragment extends ViewPagerFragment implements ViewPagerFragment.OnClickToListener,
		PropertyListener, View.OnClickListener, TechnicianCaseListActivity.ImgResultListener
				,TechnicianCaseListActivity.BrandResultListener,TechnicianCaseListActivity.OnActivityOkClickListener {
	/**
	 * Host activity captured in onAttach; used as the context for every view, toast, dialog and
	 * resource lookup in this fragment.
	 */
	private Activity activity;
	private LinearLayout group_get_pic_layout;
	// 最大存储数
	private static final int MAXSUM = 6;

	private String caseUserId; // 发布维修案例的技师id
	private BitmapDisplayConfig config;
	// 标题
	private EditText etxt_recruit_title;
	// 求助价格
	private EditText etxt_recruit_price;
	//摘要
	private EditText etxt_abstract;
	// 求助内容
	private EditText etxt_recruit;
	// 发送请求
	private Button btn_commit;

	private RelativeLayout select_car;
	private TextView carname;
	private TextView hongbao_tip;
	private String car_brand, car_name;
	/**
	 * Selected gallery images, shown as thumbnails and uploaded on publish; setSelectImage and the
	 * merge methods may replace this reference with a sublist or with the incoming list, so never
	 * keep an alias to it.
	 */
	private List<ImgThumbBean> paths;
	// 选择图片时获取后显示使用
	private FinalBitmap aFinal;
	// 未获取到图片时的默认图片
	private ImageView imgViewAdd;
	// 维修案例发布接口
	private MaintenanceCaseInterface publishInterface;
	private MaintenanceCaseInfo publicInfo;

	// 标题，内容，价格
	private String title, content, price;

	// 图片上传
	private FileUploadInterfaces fileUploadInterfaces;
	/**
	 * Set when commit starts and cleared on each validation failure, on an upload JSON failure and
	 * in the save response, so repeated OK clicks send at most one request at a time.
	 */
	private boolean isCommit = false;
	/**
	 * Placeholder text for carname; commit treats carname still equal to this text as meaning that
	 * no car was chosen.
	 */
	private String defaultCarName;
	/** 异常处理：图片url没加宽高，在这里规定大小 */
	private int imgWeight, imgHeight;
	/**
	 * Last brand or sub-brand name received from the host activity; it is only stored, while
	 * commit reads the car name from carname.
	 */
	private String car_subName;
	private String case_abstract;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = loadView(R.layout.maintenancecase_recruit, container, activity);
		setOnClickToListener(this);
		initViews(view);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		 aFinal.clearMemoryCache();
		if (aFinal != null) {
			aFinal.exitTasksEarly(true);
			aFinal = null;
		}
		if (fileUploadInterfaces != null) {
			fileUploadInterfaces.destroy();
			fileUploadInterfaces = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * The casts require the host to be TechnicianCaseListActivity; registering here lets it
	 * deliver image picks, brand picks and OK clicks to setList, the brand setters and setOkClick.
	 */
	private void initViews(View view) {
		((TechnicianCaseListActivity)getActivity()).setImgListener(this);
		((TechnicianCaseListActivity)getActivity()).setBrandLinstener(this);
		((TechnicianCaseListActivity)getActivity()).setOkClick(this);
		publishInterface = new MaintenanceCaseInterface(activity);
		caseUserId = Singlton.getInstance(UserInfoManager.class).getUserId();
		// 获取图片
		group_get_pic_layout = (LinearLayout) view.findViewById(R.id.group_get_pic_layout);
		etxt_recruit_title = (EditText) view.findViewById(R.id.etxt_recruit_title);
		etxt_recruit_price = (EditText) view.findViewById(R.id.etxt_recruit_price);
		etxt_recruit = (EditText) view.findViewById(R.id.etxt_recruit);

		etxt_abstract = (EditText) view.findViewById(R.id.etxt_abstract);
		ImageView picture_add = (ImageView) view.findViewById(R.id.group_picture_add);
		// picture_add and imgViewAdd both come from group_picture_add, so the
		// setOnClickListener(this) call below replaces this listener and a tap reaches onClick,
		// which opens the multi-image selector.
		picture_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				startActivityForResult(intent, 1);
			}
		});
		//选择车
		select_car = (RelativeLayout) view.findViewById(R.id.select_car);
		select_car.setOnClickListener(this);
		carname = (TextView) view.findViewById(R.id.carname);
		defaultCarName = activity.getResources().getString(R.string.maintenance_select_car);
		carname.setText(defaultCarName);
		hongbao_tip = (TextView) view.findViewById(R.id.hongbao_tip);
		hongbao_tip.setText(R.string.maintenance_hongbao_tip);

		// Starts empty and non-null so the first merge in setList or gotlocalPic appends to it.
		paths = new ArrayList<ImgThumbBean>();
		config = new BitmapDisplayConfig();
		aFinal = new FinalBitmap(activity);
		imgViewAdd = (ImageView) view.findViewById(R.id.group_picture_add);
		imgViewAdd.setOnClickListener(this);

		// Created once per fragment instance and released in onDestroy.
		if (fileUploadInterfaces == null) {
			fileUploadInterfaces = new FileUploadInterfaces(activity);
		}
	}


	// 处理图片（插入到当前光标位置，先将返回的bitmap转换后保存起来）
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ContentResolver resolver = activity.getContentResolver();
		// Cancelled results are ignored, so data is only read when the result is RESULT_OK.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Request 1 comes from the ACTION_GET_CONTENT picker: the stream is decoded, scaled to
			// 100 by 100 and inserted into the content field as an image span.
			case 1:
				// 获取图片的URL
				Uri originalUri = data.getData();
				// 根据图片的URL获取到Bitmap
				try {
					// 获取相册图片
					InputStream in = resolver.openInputStream(originalUri);
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					if (in != null)
						in.close();
					// 缩略图
					bitmap = BitmapTool.scaleImg(bitmap, 100, 100);

					if (bitmap != null) {
						insertIntoEditText(getBitmapMime(bitmap, originalUri));
					} else
						Toast.makeText(activity, R.string.get_fail, Toast.LENGTH_SHORT).show();

				} catch (IOException e) {
					e.printStackTrace();
				}

				break;
			case 11:// 相册列表获取图片
				// The static add button is hidden because setSelectImage draws its own add tile.
				imgViewAdd.setVisibility(View.GONE);
				gotlocalPic(data);
				break;
			//选车
			case 100:
				String brand = data.getStringExtra("brand");//主品牌名称
				data.getStringExtra("auto_id");//主品牌id
				String sub_name = data.getStringExtra("sub_name");//子品牌名称
				data.getStringExtra("sub_id");//子品牌id
				// Only a display name is kept, the sub-brand if present and otherwise the main
				// brand; the ids are read and discarded, so car_brand is set only through
				// setbrandId.
				if (!StringUtils.isEmpty(sub_name)) {
					carname.setText(sub_name);
				} else {
					carname.setText(brand);
				}
				// Dark text marks that a real car replaced the placeholder.
				carname.setTextColor(Color.parseColor("#222222"));
				break;
			}
		}
	}

	@Override
	public void onClickRefresh() {
		setLoadingProVisible(true, activity.getResources().getString(com.renvenix.golo3.map.R.string.string_loading));
	}

	// 插入到当前光标位置
	private void insertIntoEditText(SpannableString ss) {
		Editable et = etxt_recruit.getText();// 先获取Edittext中的内容
		// Inserting at the selection start and then moving the cursor past ss.length() keeps
		// several inserted images in the order they were picked.
		int start = etxt_recruit.getSelectionStart();
		et.insert(start, ss);// 设置ss要添加的位置
		etxt_recruit.setText(et);// 把et添加到Edittext中
		etxt_recruit.setSelection(start + ss.length());// 光标移到插入内容之后
	}

	// 插入整个图片
	private SpannableString getBitmapMime(Bitmap pic, Uri uri) {
		// The span covers the whole URI path text, so the picture is drawn in place of that text
		// while getText().toString() in commit still returns the path.
		String path = uri.getPath();
		SpannableString ss = new SpannableString(path);
		ImageSpan span = new ImageSpan(activity, pic);
		ss.setSpan(span, 0, path.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	// 数据接受类
	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.group_picture_add:
				// 选择图片
				GoloIntentManager.startSelectImageView(activity, 11, 2, MAXSUM);
				break;
			case R.id.select_car:
				Intent brand  = new Intent(activity,VehicleCarBrandActivity.class);
				activity.startActivityForResult(brand,100);
				break;

		}

	}

	/**
	 * 发布维修案例
	 */
	public void commit() {
		// The guard drops an OK click that arrives while a publish is still running.
		if (!isCommit) {
			isCommit = true;
			publicInfo = new MaintenanceCaseInfo();

			// Fields are checked in this order: car, title, abstract, content, price. The first
			// failure shows a toast, clears isCommit and stops.
			car_name = carname.getText().toString().trim();
			if (car_name.equals(defaultCarName)) {
				Toast.makeText(activity, activity.getResources().getString(R.string.maintenance_no_car_name), 1).show();
				isCommit = false;
				return;
			}
			publicInfo.setCar_brand_name(car_name);

			Log.d("techCase", "etxt_recruit_title=" + etxt_recruit_title.getText());
			title = etxt_recruit_title.getText().toString().trim();//标题
			Log.d("techCase", "title=" + title);
			if (StringUtils.isEmpty(title)) {
				Log.d("techCase", "title null");
				Toast.makeText(activity, activity.getResources().getString(R.string.feedback_title_not_null), 1).show();
				isCommit = false;
				return;
			}
			publicInfo.setTitle(title);
			case_abstract = etxt_abstract.getText().toString().trim();//摘要
			if (StringUtils.isEmpty(case_abstract)) {
				Toast.makeText(activity, activity.getResources().getString(R.string.case_abstract_not_null), 1).show();
				isCommit = false;
				return;
			}
			publicInfo.setDescription(case_abstract);
			content = etxt_recruit.getText().toString().trim();
			if (StringUtils.isEmpty(content)) {
				Toast.makeText(activity, activity.getResources().getString(R.string.feedback_content_not_null), 1).show();
				isCommit = false;
				return;
			}
			publicInfo.setContent(content);

			price = etxt_recruit_price.getText().toString().trim();
			// An empty price is allowed and skips the amount; for example "9.5" passes, while "12"
			// and "abc" are rejected.
			if (!StringUtils.isEmpty(price) && isPriceOverLimit(price)) {
				// 10.0 fills the format argument of the limit message and matches the limit of 10
				// in isPriceOverLimit.
				Toast.makeText(activity, activity.getResources().getString(R.string.maintenance_hongbao, 10.0), 1).show();
				isCommit = false;
				return;
			}
			if (!StringUtils.isEmpty(price)) {
				publicInfo.setAmount(price);
			}

			// The dialog is dismissed in the publishInfo response or on an upload JSON failure.
			GoloProgressDialog.showProgressDialog(activity,
					activity.getResources().getString(com.renvenix.golo3.map.R.string.string_sending));
			//图片在上传时处理
			publishMaintenanceCase(publicInfo);
		}
	}

	/**
	 * Returns true both above 10 and for text that is not a number, so "10" passes, "10.01" fails
	 * and "1,5" fails.
	 */
	private boolean isPriceOverLimit(String value) {
		try {
			return Float.parseFloat(value) > 10;
		} catch (NumberFormatException e) {
			return true;
		}
	}

	/**
	 * 发布求助信息
	 * 
	 * @param info
	 *            发布内容的封装
	 */
	public void publishMaintenanceCase(MaintenanceCaseInfo info) {
		// The parameters come from the fields commit has just set, and info is only checked for
		// null; car_brand is whatever setbrandId last stored and may be null. When info is null
		// the method falls back to commit, which builds a new info.
		if (info != null) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("car_brand", car_brand);
			params.put("title", title);
			params.put("description", case_abstract);
			params.put("content", content);
			// amount is the trimmed price text, which is an empty string when no price was
			// entered.
			params.put("amount", price);

			params.put("user_id", Singlton.getInstance(UserInfoManager.class).getUserId());
			params.put("car_brand_name", car_name);

			// The file argument is always null here, so the upload covers only the selected
			// gallery paths.
			File file = null;
			publish(params, file);
		} else {
			commit();
		}
	}

	public void publish(final HashMap<String, String> params, File file) {
		// getImagePaths runs before the upload starts and, for a single image, records its pixel
		// size in imgWeight and imgHeight for use in the callback below.
		fileUploadInterfaces.getExtendsParams(getImagePaths(paths), file, null,
				new FileUploadInterfaces.UpLoadFileCallBack() {
					@Override
					public void onResult(JSONObject result) {
						// A null result still publishes the case, just without an img parameter.
						if (result != null) {
							try {
								if (result.has("img")) {
									String imgUrls = result.getString("img");
									//只有一张图片时在url中加入宽高信息
									if (paths.size() == 1) {
										// The rewrite expects at least two comma-separated parts.
										// For example, ["u1","u2"] becomes "u1#s_W_640-H_480" and
										// "u2" for a 640 by 480 image, and String.valueOf then
										// produces [["u1#s_W_640-H_480", "u2"]].
										String[] strArr = imgUrls.split(",");

										String img_w_h = String.format("%s%s%s%s", "#s_W_", imgWeight, "-H_", imgHeight);

										List<List<String>> image = new ArrayList<List<String>>();
										//子类集合
										List<String> img = new ArrayList<String>();
										//图片JA的url修改。修改宽高信息
										String s1 = strArr[0].replaceAll("\\[", "");
										s1 = String.format("%s%s%s", s1.substring(0, s1.lastIndexOf("\"")), img_w_h,
												"\"");
										img.add(s1);

										String s2 = strArr[1].replaceAll("\\]", "");
										img.add(s2);
										image.add(img);
										imgUrls = String.valueOf(image);
										Log.i("cmn", imgUrls);
									}
									params.put("img", imgUrls);
								}
								publishInfo(params);
							} catch (JSONException e) {
								// A JSON failure ends the attempt: it hides the dialog, re-enables
								// commit and skips publishInfo.
								GoloProgressDialog.dismissProgressDialog(activity);
								isCommit = false;
								Toast.makeText(activity,
										activity.getResources()
												.getString(R.string.cargroup_infomation_file_fail),
										Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							publishInfo(params);
						}
					}
				});
	}

	/**
	 * 获取图片路径列表
	 */
	private List<String> getImagePaths(List<ImgThumbBean> list) {
		// Each bean contributes its getImg path to the upload list.
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			urls.add(list.get(i).getImg());
			if (list.size() == 1) {
				// Bounds-only decoding reads the thumbnail's width and height without loading its
				// pixels; with two or more images the size fields keep their earlier values.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(list.get(i).getImgthumb(), options);
				imgWeight = options.outWidth;
				imgHeight = options.outHeight;
			}
		}
		return urls;

	}

	/**
	 * 发布求助信息接口
	 * 
	 * @param params
	 */
	private void publishInfo(final HashMap<String, String> params) {
		publishInterface.saveCaseDetails(params, new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
				// The flag is cleared before the code is checked, so a failed save also allows
				// another attempt.
				isCommit = false;
				if (code == 0) {
					// On success every input is reset to its placeholder, and car_brand and
					// caseUserId are nulled before the host list is refreshed.
					params.clear();
					carname.setText(defaultCarName);
					carname.setHint(defaultCarName);
					etxt_recruit_title.setText("");
					etxt_recruit_title.setHint(activity.getResources().getString(R.string.EditDefaultTitle));
					etxt_recruit.setText("");
					etxt_recruit.setHint(activity.getResources().getString(R.string.input_something));
					etxt_abstract.setText("");
					etxt_abstract.setHint(activity.getResources().getString(R.string.please_enter_abstract));
					etxt_recruit_price.setText("");
					etxt_recruit_price.setHint(activity.getResources().getString(R.string.maintenance_hongbao_price));
					if(car_brand!=null){
						car_brand = null;
					}
					if (caseUserId != null)
						caseUserId = null;
					// Clearing paths and redrawing leaves only the add tile in the row.
					paths.clear();
					setSelectImage(paths);
					Toast.makeText(
							activity, activity.getResources().getString(R.string.technician_maintenancecase_publish_success), 1)
							.show();
					((TechnicianCaseListActivity)getActivity()).reFresh();
				} else {
					// On failure the form keeps its contents so the user can retry without
					// retyping.
					Toast.makeText(activity, activity.getResources().getString(R.string.event_publish_fail), 1)
							.show();
				}
				// The progress dialog is dismissed for both outcomes.
				GoloProgressDialog.dismissProgressDialog(activity);
			}
		});
	}

	private void refresh() {
		onCreate(null);
	}

	// 从相册获取图片
	private void gotlocalPic(Intent data) {
		// A batch smaller than MAXSUM is appended to the current list, while a null or larger
		// batch replaces it: 2 selected plus 3 returned gives 5, and 6 returned replaces all.
		ArrayList<ImgThumbBean> paths2 = (ArrayList<ImgThumbBean>) data.getSerializableExtra("paths");
		if (paths != null) {
			if (paths2 != null && paths2.size() < MAXSUM)
				paths.addAll(paths2);
			else
				paths = paths2;
			setSelectImage(paths);
		} else {
			paths = paths2;
			setSelectImage(paths);
		}
	}

	// 展示图片
	private void setSelectImage(final List<ImgThumbBean> list) {
		// The row is rebuilt from scratch on every call, so each tile index matches its current
		// list position.
		group_get_pic_layout.removeAllViews();
		if (list != null && list.size() > 0) {
			// At MAXSUM or more the list is cut to its first six and drawn with no add tile;
			// subList is a view, so a delete also changes the backing list.
			if (list.size() >= MAXSUM) {
				final List<ImgThumbBean> subList = list.subList(0, MAXSUM);
				paths = subList;
				for (int i = 0; i < MAXSUM; i++) {
					RelativeLayout baseLayout = new RelativeLayout(activity);
					LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);

					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WindowUtils.dip2px(46),
							WindowUtils.dip2px(46));
					ImageView img = new ImageView(activity);
					img.setLayoutParams(params);
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// Ids start at 1 so that each delete icon's ALIGN_RIGHT rule has a positive id
					// to anchor to inside its own RelativeLayout.
					img.setId(i + 1);

					ImageView img2 = new ImageView(activity);
					RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					params3.addRule(RelativeLayout.ALIGN_RIGHT, img.getId());
					img2.setLayoutParams(params3);
					img2.setImageResource(R.drawable.img_delete);
					// The tag holds the list index, which stays correct because each delete
					// redraws every tile with fresh indexes.
					img2.setTag(i);
					img2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							int position = (Integer) v.getTag();
							subList.remove(position);
							paths = subList;
							group_get_pic_layout.removeAllViews();
							setSelectImage(subList);

						}
					});
					// The thumbnail file, not the full image, is loaded through FinalBitmap with
					// the shared display config.
					aFinal.display(img, subList.get(i).getImgthumb(), config);
					baseLayout.addView(img);
					baseLayout.addView(img2);
					baseLayout.setLayoutParams(params2);
					group_get_pic_layout.addView(baseLayout);
				}
			} else {
				// Below MAXSUM every image gets a tile with a delete icon, and an add tile follows
				// them.
				int count = list.size();
				final List<ImgThumbBean> subList = list;
				paths = list;
				for (int i = 0; i < count; i++) {
					RelativeLayout baseLayout = new RelativeLayout(activity);
					LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);

					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WindowUtils.dip2px(46),
							WindowUtils.dip2px(46));
					ImageView img = new ImageView(activity);
					img.setLayoutParams(params);
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					img.setId(i + 1);

					ImageView img2 = new ImageView(activity);
					RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					params3.addRule(RelativeLayout.ALIGN_RIGHT, img.getId());
					img2.setLayoutParams(params3);
					img2.setImageResource(R.drawable.img_delete);
					img2.setTag(i);
					img2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							int position = (Integer) v.getTag();
							subList.remove(position);
							paths = subList;
							group_get_pic_layout.removeAllViews();
							setSelectImage(subList);
						}
					});
					aFinal.display(img, subList.get(i).getImgthumb(), config);
					baseLayout.addView(img);
					baseLayout.addView(img2);
					baseLayout.setLayoutParams(params2);
					group_get_pic_layout.addView(baseLayout);
				}// for
					// 添加"+"
				RelativeLayout baseLayout = new RelativeLayout(activity);
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WindowUtils.dip2px(46),
						WindowUtils.dip2px(46));
				ImageView img = new ImageView(activity);
				img.setLayoutParams(params);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				img.setImageResource(R.drawable.add_bg);
				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The selector is asked only for the remaining slots; for example, 4
						// selected images leave 2.
						GoloIntentManager.startSelectImageView(activity, 11, 2, MAXSUM - paths.size());
					}
				});

				baseLayout.addView(img);
				baseLayout.setLayoutParams(params2);
				group_get_pic_layout.addView(baseLayout);
			}
		} else {// 无图片显示
			// With no images only the add tile is drawn, allowing a full MAXSUM selection.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WindowUtils.dip2px(46),
					WindowUtils.dip2px(46));
			ImageView img = new ImageView(activity);
			img.setLayoutParams(params);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img.setImageResource(R.drawable.add_bg);
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GoloIntentManager.startSelectImageView(activity, 11, 2, MAXSUM);
				}
			});

			group_get_pic_layout.addView(img);
		}

	}


	@Override
	public void setList(ArrayList<ImgThumbBean> paths2) {
		// Applies the same merge rule as gotlocalPic when the host activity delivers a selection.
		imgViewAdd.setVisibility(View.GONE);
		if (paths != null) {
			if (paths2 != null && paths2.size() < MAXSUM)
				paths.addAll(paths2);
			else
				paths = paths2;
			setSelectImage(paths);
		} else {
			paths = paths2;
			setSelectImage(paths);
		}
	}

	@Override
	public void setbrandName(String brandName) {
		// Empty names are ignored so that the current display text stays.
		if (!StringUtils.isEmpty(brandName)) {
			carname.setText(brandName);
			car_subName = brandName;
		}
	}

	@Override
	public void setsubName(String subName) {
		if (!StringUtils.isEmpty(subName)) {
			carname.setText(subName);
			car_subName = subName;
		}
	}

	@Override
	public void setbrandId(String brandId) {
		// Only a non-empty id overwrites car_brand; publishInfo clears it after a successful save.
		if (!StringUtils.isEmpty(brandId)) {
			car_brand = brandId;
		}
	}

	@Override
	public void setOkClick(int index) {
		// Only index 1 starts a publish; other indexes are ignored.
		if(index==1){
			commit();
		}

	}
}
