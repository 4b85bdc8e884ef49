/*
 * Screen for editing an existing maintenance case: it fills title, price, summary, content and car
 * name from the MaintenanceCaseInfo passed in the intent, shows the case's server images, and lets
 * the user remove them, add local images, insert an inline image into the content and pick another
 * car. Two image rows are kept apart: uploadedList holds images already on the server (row
 * uploaded_pic) and imgThumbBeans holds newly picked local files (row group_get_pic_layout), and
 * the add tiles ask the selector only for the slots left out of MAXSUM. Commit validates the
 * fields; publish then uploads any new files and merges the returned image array with the kept
 * server images before publishInfo sends the modify request. The isCommit flag blocks a second
 * submission until a response arrives or validation fails.
 */
package com.renvenix.technician.golo3.cases.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.vehicle.activity.VehicleCarBrandActivity;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.friends.interfaces.FileUploadInterfaces;
import com.renvenix.golo3.interfaces.im.friends.interfaces.FileUploadInterfaces.UpLoadFileCallBack;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.BitmapTool;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.NormalDialog;
import com.renvenix.golo3.view.NormalDialog.OnClickItemListen;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;
import com.renvenix.technician.golo3.business.cases.MaintenanceCaseInterface;
import com.renvenix.technician.golo3.business.cases.model.MaintenanceCaseInfo;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 技师修改保养案例信息界面，提供用户修改保养案例信息的操作
 * 
 */
public class TechnicianCasePublishActivity extends BaseActivity implements
		OnClickListener, PropertyListener {

	/** 图片总数 */
	private static final int MAXSUM = 6;

	/** Logic */
	private FileUploadInterfaces fileUploadInterfaces;
	/**
	 * Loads thumbnails into the ImageViews of both image rows; created in initView and released in
	 * onDestroy.
	 */
	private FinalBitmap aFinal;
	private MaintenanceCaseInterface modifyInterface;

	/** Parameters */
	private boolean isCommit = false;
	private BitmapDisplayConfig config;
	/**
	 * Side length in pixels of every thumbnail and add tile, read from the dp_46 dimension
	 * resource.
	 */
	private int dp_46;
	/**
	 * Default image passed as both placeholder arguments whenever a thumbnail is handed to
	 * aFinal.display.
	 */
	private Drawable loadDrawable;
	/**
	 * Pixel size of the single image's thumbnail, filled by getImagePaths only when its list has
	 * exactly one entry.
	 */
	private int imgWeight;
	private int imgHeight;
	/**
	 * True until the add tile has been appended to the uploaded_pic row once; showUploadedImage
	 * clears it on that first append.
	 */
	private boolean isAdd = true;

	/** UI Objects */
	private Button btn_commit;
	/**
	 * The one delete-confirmation dialog; initDialog dismisses a still-showing instance before
	 * replacing it.
	 */
	private NormalDialog dialog;
	private EditText etxt_recruit_title;
	private EditText etxt_recruit_price;
	private EditText etxt_recruit;
	private EditText etxt_abstract;
	private LinearLayout group_get_pic_layout;
	private LinearLayout uploaded_pic;
	private ImageView imgViewAdd;
	private RelativeLayout select_car;
	private TextView carname;
	private ImageView picture_add;
	private TextView hongbao_tip;

	/** Data */
	private MaintenanceCaseInfo caseInfo;
	/**
	 * Newly picked local images that are not yet on the server; publish uploads their getImg
	 * paths.
	 */
	private List<ImgThumbBean> imgThumbBeans;
	/**
	 * Images already on the server that the user has kept; it is the same list object that
	 * showUploadedImage renders and removes from, sent back as [thumb, img] pairs.
	 */
	private List<ImgThumbBean> uploadedList;

	/** 选择车型ID */
	private String carBrandId;
	private String defaultCarName;
	private String car_name;
	private String title;
	private String case_abstract;
	private String content;
	private String price;

	/** Modify */
	private String modify_caseid;
	private String modify_title;
	private String modify_brandid;
	private String modify_carbrandname;
	private String modify_description;
	private String modify_content;
	private String modify_amount;
	private String modify_userid;
	private String modify_visitnum;

	/**
	 * caseInfo must be read from the intent before initView runs, because setDataView dereferences
	 * it to fill the form.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		caseInfo = (MaintenanceCaseInfo) this.getIntent().getSerializableExtra(
				"caseInfo");
		dp_46 = (int) getResources().getDimension(R.dimen.dp_46);
		loadDrawable = getResources().getDrawable(
				com.renvenix.golo.mobilediag.R.drawable.golo_other_default_image);
		modifyInterface = new MaintenanceCaseInterface(this);
		initView();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the image loader's memory cache and pending tasks, then the upload helper, so
		// no callback reaches a destroyed screen.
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
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		// Opens the image selector with request code 11, handled by gotlocalPic in
		// onActivityResult, asking for up to MAXSUM images.
		case com.renvenix.golo.mobilediag.R.id.group_picture_add:
			GoloIntentManager.startSelectImageView(this, 11, 2, MAXSUM);
			break;
		// Request code 100 returns brand, auto_id and sub_name extras, which onActivityResult uses
		// to set carBrandId and the car label.
		case com.renvenix.golo.mobilediag.R.id.select_car:
			intent = new Intent(this, VehicleCarBrandActivity.class);
			startActivityForResult(intent, 100);
			break;
		default:
			break;
		}
	}

	/**
	 * Any title-bar right button, whose icon is set in initView, submits the form.
	 */
	@Override
	protected void rightClick(int btnIndex) {
		super.rightClick(btnIndex);
		commit();
	}

	/**
	 * 提交修改后的信息数据
	 */
	public void commit() {
		// The checks run in order (car, title, summary, content, price) and stop at the first
		// failure with a toast and isCommit reset; only a fully valid form leaves isCommit true
		// while the request is in flight.
		if (!isCommit) {
			isCommit = true;
			car_name = carname.getText().toString().trim();
			// The car label still holding defaultCarName means no car has been chosen.
			if (car_name.equals(defaultCarName)) {
				Toast.makeText(context,
						getString(com.renvenix.golo.mobilediag.R.string.maintenance_no_car_name),
						Toast.LENGTH_LONG).show();
				isCommit = false;
			} else {
				title = etxt_recruit_title.getText().toString().trim();
				if (StringUtils.isEmpty(title)) {
					Toast.makeText(context,
							getString(com.renvenix.golo.mobilediag.R.string.feedback_title_not_null),
							Toast.LENGTH_LONG).show();
					isCommit = false;
				} else {
					case_abstract = etxt_abstract.getText().toString().trim();
					if (StringUtils.isEmpty(case_abstract)) {
						Toast.makeText(context,
								getString(com.renvenix.golo.mobilediag.R.string.case_abstract_not_null),
								Toast.LENGTH_LONG).show();
						isCommit = false;
					} else {
						content = etxt_recruit.getText().toString().trim();
						if (StringUtils.isEmpty(content)) {
							Toast.makeText(context,
									getString(com.renvenix.golo.mobilediag.R.string.feedback_content_not_null),
									Toast.LENGTH_LONG).show();
							isCommit = false;
						} else {
							price = etxt_recruit_price.getText().toString()
									.trim();
							// An empty price is allowed; a non-empty one must parse and be at most
							// 10, so "10" passes while "10.5" or "abc" show the red-packet limit
							// toast.
							if (!StringUtils.isEmpty(price)
									&& isPriceOverLimit(price)) {
								Toast.makeText(
										context,
										getString(
												com.renvenix.golo.mobilediag.R.string.maintenance_hongbao,
												10.00), Toast.LENGTH_LONG)
										.show();
								isCommit = false;
							} else {
								// The progress dialog stays up until publishInfo's response
								// callback or event 51 dismisses it.
								GoloProgressDialog.showProgressDialog(context,
										getString(R.string.string_sending));
								publishMaintenanceCase(carBrandId, title,
										case_abstract, content, price);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 初始化页面布局
	 */
	private void initView() {
		// The base class builds the title bar with this title, inflates the layout and adds the
		// single confirm icon used by rightClick.
		initView(
				getString(com.renvenix.golo.mobilediag.R.string.cargroup_mycargroup_carplant_photo_publish),
				com.renvenix.golo.mobilediag.R.layout.maintenancecase_recruit,
				new int[] { R.drawable.titlebar_sure_icon });

		group_get_pic_layout = (LinearLayout) findViewById(com.renvenix.golo.mobilediag.R.id.group_get_pic_layout);
		uploaded_pic = (LinearLayout) findViewById(com.renvenix.golo.mobilediag.R.id.uploaded_pic);

		etxt_recruit_title = (EditText) findViewById(com.renvenix.golo.mobilediag.R.id.etxt_recruit_title);
		etxt_recruit_price = (EditText) findViewById(com.renvenix.golo.mobilediag.R.id.etxt_recruit_price);
		etxt_recruit = (EditText) findViewById(com.renvenix.golo.mobilediag.R.id.etxt_recruit);
		etxt_abstract = (EditText) findViewById(com.renvenix.golo.mobilediag.R.id.etxt_abstract);

		picture_add = (ImageView) findViewById(com.renvenix.golo.mobilediag.R.id.group_picture_add);
		picture_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				startActivityForResult(intent, 1);
			}
		});
		select_car = (RelativeLayout) findViewById(com.renvenix.golo.mobilediag.R.id.select_car);
		select_car.setOnClickListener(this);
		carname = (TextView) findViewById(com.renvenix.golo.mobilediag.R.id.carname);
		carname.setTextColor(Color.parseColor("#959595"));
		hongbao_tip = (TextView) findViewById(com.renvenix.golo.mobilediag.R.id.hongbao_tip);
		hongbao_tip.setText(com.renvenix.golo.mobilediag.R.string.maintenance_hongbao_tip);
		config = new BitmapDisplayConfig();
		aFinal = new FinalBitmap(this);
		// This is the same view as picture_add; since a View keeps one click listener, this call
		// replaces the ACTION_GET_CONTENT listener and taps go to onClick.
		imgViewAdd = (ImageView) findViewById(com.renvenix.golo.mobilediag.R.id.group_picture_add);
		imgViewAdd.setOnClickListener(this);
		btn_commit = (Button) findViewById(com.renvenix.golo.mobilediag.R.id.btn_commit);
		btn_commit.setOnClickListener(this);
		
		// The upload helper is created once and reused by publish for every submission.
		if (fileUploadInterfaces == null) {
			fileUploadInterfaces = new FileUploadInterfaces(this);
		}

		setDataView();
	}

	/**
	 * 初始化页面数据
	 */
	private void setDataView() {
		// Fields are filled directly from caseInfo, so the form starts with the case's saved
		// values.
		etxt_recruit_title.setText(caseInfo.getTitle());
		etxt_recruit_price.setText(caseInfo.getAmount());
		carname.setText(caseInfo.getCar_brand_name());
		etxt_abstract.setText(caseInfo.getDescription());
		etxt_recruit.setText(caseInfo.getContent());

		// With server images, the uploaded row is built and the picker views follow the visibility
		// rules in showUploadedImage; with none, the add controls are shown directly.
		if (caseInfo.getImgInfoList() != null
				&& caseInfo.getImgInfoList().size() > 0) {
			List<ImgThumbBean> temp = new ArrayList<ImgThumbBean>();
			for (int k = 0; k < caseInfo.getImgInfoList().size(); k++) {
				ImgThumbBean bean = new ImgThumbBean();
				bean.setImgthumb(caseInfo.getImgInfoList().get(k).getImg());
				bean.setImg(caseInfo.getImgInfoList().get(k)
						.getImgthumb());
				temp.add(bean);
			}
			showUploadedImage(temp);

			// This second call rebuilds the row from caseInfo's own list, so uploadedList ends up
			// as that list and deletions remove entries from it.
			showUploadedImage(caseInfo.getImgInfoList());
		} else {
			picture_add.setVisibility(View.VISIBLE);
			group_get_pic_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示已修改上传的图片
	 * 
	 * @param list
	 */
	private void showUploadedImage(final List<ImgThumbBean> list) {
		// Rebuilds the uploaded_pic row from scratch on every call; a null list leaves the row and
		// the visibility of the add controls untouched.
		if (list != null) {
			uploaded_pic.removeAllViews();
			uploaded_pic.setVisibility(View.VISIBLE);
			int count = list.size();
			final List<ImgThumbBean> subList = list;
			// uploadedList and subList alias the given list, so a confirmed delete removes from
			// that same object and publish sees the change.
			uploadedList = list;
			for (int i = 0; i < count; i++) {
				RelativeLayout layout = new RelativeLayout(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				RelativeLayout.LayoutParams picParams = new RelativeLayout.LayoutParams(
						dp_46, dp_46);

				ImageView pic = new ImageView(this);
				pic.setLayoutParams(picParams);
				pic.setScaleType(ScaleType.CENTER_CROP);
				// Ids start at 1 so each thumbnail has a positive id, distinct within its row,
				// that the delete icon's ALIGN_RIGHT rule can point to.
				pic.setId(i + 1);
				pic.setTag(i);
				pic.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// The tag stores the position at build time; the row is rebuilt after
						// every removal, so tags always match the current list indices.
						final int index = (Integer) v.getTag();
						initDialog();
						dialog.setClickItemListen(new OnClickItemListen() {
							@Override
							public void rightClick() {
								dialog.dismiss();
								// The right button confirms deletion; the row is then redrawn from
								// the shortened list.
								subList.remove(index);
								uploadedList = subList;
								uploaded_pic.removeAllViews();
								showUploadedImage(subList);
							}

							@Override
							public void leftClick() {
								dialog.dismiss();
							}
						});
						return true;
					}
				});

				ImageView delete = new ImageView(this);
				RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// The delete icon sits at the right edge of its thumbnail inside the same
				// RelativeLayout.
				deleteParams
						.addRule(RelativeLayout.ALIGN_RIGHT, pic.getId());
				delete.setLayoutParams(deleteParams);
				delete.setImageResource(com.renvenix.golo.mobilediag.R.drawable.img_delete);
				delete.setTag(i);
				delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final int index = (Integer) v.getTag();
						initDialog();
						dialog.setClickItemListen(new OnClickItemListen() {
							@Override
							public void rightClick() {
								dialog.dismiss();
								subList.remove(index);
								uploadedList = subList;
								uploaded_pic.removeAllViews();
								showUploadedImage(subList);
							}

							@Override
							public void leftClick() {
								dialog.dismiss();
							}
						});
					}
				});
				// Thumbnails load asynchronously from getImgthumb, showing loadDrawable while
				// loading.
				aFinal.display(pic, subList.get(i).getImgthumb(), loadDrawable,
						loadDrawable);
				layout.addView(pic);
				layout.addView(delete);
				layout.setLayoutParams(params);
				uploaded_pic.addView(layout);
			}
			// This check runs before isAdd is cleared below: on the first call with, say, 3 images
			// the picker views are hidden and an add tile is appended; after a later delete down
			// to 2, isAdd is false, so no tile is added and the picker views are shown instead.
			if (list.size() != MAXSUM && !isAdd) {
				picture_add.setVisibility(View.VISIBLE);
				group_get_pic_layout.setVisibility(View.VISIBLE);
			} else {
				picture_add.setVisibility(View.GONE);
				group_get_pic_layout.setVisibility(View.GONE);
			}

			// A full row of MAXSUM images gets no add tile.
			if (list.size() != MAXSUM && isAdd) {
				isAdd = false;
				RelativeLayout addPic = new RelativeLayout(this);
				LinearLayout.LayoutParams addParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				RelativeLayout.LayoutParams addPicParams = new RelativeLayout.LayoutParams(
						dp_46, dp_46);

				ImageView add = new ImageView(this);
				add.setLayoutParams(addPicParams);
				add.setScaleType(ScaleType.CENTER_CROP);
				add.setImageResource(com.renvenix.golo.mobilediag.R.drawable.add_bg);
				add.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Asks only for the free slots, e.g. 2 kept server images and 1 new pick
						// give 6 - 2 - 1 = 3.
						int imgNum = MAXSUM;
						if (uploadedList != null) {
							imgNum = MAXSUM - uploadedList.size();
						}
						if (imgThumbBeans != null) {
							imgNum -= imgThumbBeans.size();
						}
						GoloIntentManager.startSelectImageView(
								TechnicianCasePublishActivity.this,
								11,
								2,
								imgNum);
					}
				});

				addPic.addView(add);
				addPic.setLayoutParams(addParams);
				uploaded_pic.addView(addPic);
			}
		}
	}

	/**
	 * Treats an unparsable price as over the limit, so only numbers up to 10 pass; "10" gives
	 * false, "10.01" and "x" give true.
	 */
	private boolean isPriceOverLimit(String value) {
		try {
			return Float.parseFloat(value) > 10;
		} catch (NumberFormatException e) {
			return true;
		}
	}

	/**
	 * Left button cancels and right button confirms; callers attach the listener after this
	 * returns.
	 */
	private void initDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new NormalDialog(this, null,
				getString(com.renvenix.golo.mobilediag.R.string.dialog_ask_del),
				getString(com.renvenix.golo.mobilediag.R.string.gre_cancel),
				getString(com.renvenix.golo3.business.R.string.confirm));
	}

	/*
	 * 页面消息接收回调
	 */
	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		switch (eventID) {
		case 51:
			//发布保养案例
			GoloProgressDialog.dismissProgressDialog(context);
			isCommit = false;
			// args[0] equal to "0" means success, which closes the current activity; any other
			// value only shows a failure toast. Either way isCommit is reset above so the user can
			// retry.
			if (((String) args[0]).equals("0")) {
				Toast.makeText(GoloApplication.context,
						com.renvenix.golo.mobilediag.R.string.event_publish_logs_suc, Toast.LENGTH_LONG)
						.show();
				GoloActivityManager.create().finishActivity();
			} else {
				Toast.makeText(context,
						getString(com.renvenix.golo.mobilediag.R.string.event_publish_fail),
						Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	/*
	 * 操作返回结果，获取选中图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for every request code.
		super.onActivityResult(requestCode, resultCode, data);
		ContentResolver resolver = this.getContentResolver();
		String brandName;
		String subName;
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 11:
				// Hides the picker view once images come back; setSelectImage then draws its own
				// add tile when slots remain.
				imgViewAdd.setVisibility(View.GONE);
				gotlocalPic(data);
				break;
			case 1:
				Uri originalUri = data.getData();
				try {
					// Decodes the chosen content URI, scales it with BitmapTool to 100 by 100 and
					// inserts it as an inline image into the content field; a missing file is only
					// logged.
					Bitmap photo = BitmapFactory.decodeStream(resolver
							.openInputStream(originalUri));

					Bitmap bm = BitmapTool.scaleImg(photo, 100, 100);
					if (bm != null) {
						insertIntoEditText(getBitmapMime(bm, originalUri));
					} else {
						Toast.makeText(this, com.renvenix.golo.mobilediag.R.string.get_fail,
								Toast.LENGTH_SHORT).show();
					}
				} catch (FileNotFoundException e) {
					// 打印异常信息
					e.printStackTrace();
				}
				break;
			case 100:
				// Keeps carBrandId for publishMaintenanceCase and labels the car with the
				// sub-model name when present, else the brand.
				brandName = data.getStringExtra("brand");
				carBrandId = data.getStringExtra("auto_id");
				subName = data.getStringExtra("sub_name");
				if (!StringUtils.isEmpty(subName)) {
					carname.setText(subName);
				} else {
					carname.setText(brandName);
				}
				// A darker label colour marks that a car is now chosen, replacing the grey set in
				// initView.
				carname.setTextColor(Color.parseColor("#222222"));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 获取bitmap的数据信息
	 * 
	 * @param pic
	 * @param uri
	 * @return
	 */
	private SpannableString getBitmapMime(Bitmap pic, Uri uri) {
		// The span covers the whole path text, so the field shows the bitmap while its underlying
		// text, which is what gets submitted as content, is the URI path.
		String path = uri.getPath();
		SpannableString ss = new SpannableString(path);
		ImageSpan span = new ImageSpan(this, pic);
		ss.setSpan(span, 0, path.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/**
	 * 将图片插入到编辑处
	 * 
	 * @param ss
	 */
	private void insertIntoEditText(SpannableString ss) {
		Editable et = etxt_recruit.getText();// 先获取EditText中的内容
		// Inserts at the cursor and then moves the cursor to just after the inserted span, so
		// repeated inserts appear in order.
		int start = etxt_recruit.getSelectionStart();
		et.insert(start, ss);// 设置ss要添加的位置
		etxt_recruit.setText(et);// 把et添加到EditText中
		etxt_recruit.setSelection(start + ss.length());// 将光标移到插入内容之后
	}


	/**
	 * 发起 修改保养案例方法
	 * 
	 * @param case_brand_id
	 *            车型id
	 * @param casetitle
	 *            标题
	 * @param description
	 *            描述
	 * @param case_content
	 *            详情信息
	 * @param case_amount
	 *            案例红包金额
	 * 
	 */
	public void publishMaintenanceCase(String case_brand_id, String casetitle,
			String description, String case_content, String case_amount) {
		// The request carries the case id, so the server modifies that case instead of creating a
		// new one.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", caseInfo.getId());
		// The car chosen in this session wins; otherwise the case's original car_brand is sent
		// unchanged.
		if (!StringUtils.isEmpty(carBrandId)) {
			params.put("car_brand", carBrandId);
		} else {
			params.put("car_brand", caseInfo.getCar_brand());
		}
		// Text values are read again from the input fields here and trimmed the same way commit
		// validated them.
		params.put("title", etxt_recruit_title.getText().toString().trim());
		params.put("description", etxt_abstract.getText().toString().trim());
		params.put("content", etxt_recruit.getText().toString().trim());
		params.put("amount", etxt_recruit_price.getText().toString().trim());
		// 用户ID
		params.put("user_id",
				Singlton.getInstance(UserInfoManager.class).getUserId());
		params.put("visit", caseInfo.getVisit());
		// Passes the current field values, so the lists reflect every add and delete made so far.
		publish(params, imgThumbBeans, uploadedList);
	}

	/**
	 * 上传照片同时发起 修改保养案例请求方法
	 * 
	 * @param params
	 * @param imgThumbBeans
	 */
	public void publish(final HashMap<String, String> params,
			final List<ImgThumbBean> imgThumbBeans,
			final List<ImgThumbBean> uploadedList) {
		// With new local images, the request is sent only after their upload finishes; without
		// any, it is sent at once with just the kept server images.
		if (imgThumbBeans != null && imgThumbBeans.size() > 0) {
			List<String> imgs = new ArrayList<String>();
			for (int i = 0; i < imgThumbBeans.size(); i++) {
				if (imgThumbBeans.get(i) != null) {
					// Null entries are skipped, so only real file paths are uploaded.
					imgs.add(imgThumbBeans.get(i).getImg());
				}
			}
			fileUploadInterfaces.getExtendsParams(imgs, null, null,
					new UpLoadFileCallBack() {
						@Override
						public void onResult(JSONObject json) {
							// The server's "img" array for the new files is extended with one
							// [thumb, img] pair per kept server image, e.g. 2 new plus 1 kept
							// gives 3 entries; if json is null or lacks "img", no img parameter is
							// set.
							if (uploadedList != null
									&& uploadedList.size() > 0) {
								// 将已上传图片的地址追加到服务器返回的图片地址数组中并转成jsonString
								try {
									JSONObject upJsonObject = new JSONObject();
									if (json != null && json.has("img")) {
										try {
											JSONArray jsonArray = json
													.getJSONArray("img");
											for (int j = 0; j < uploadedList
													.size(); j++) {
												JSONArray jj = new JSONArray();
												jj.put(0, uploadedList.get(j)
														.getImgthumb());
												jj.put(1, uploadedList.get(j)
														.getImg());
												jsonArray.put(jj);
											}
											upJsonObject.put("img", jsonArray);
											params.put("img", jsonArray + "");
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								JSONObject upJsonObject = new JSONObject();
								if (json != null && json.has("img")) {
									try {
										JSONArray jsonArray = json
												.getJSONArray("img");
										upJsonObject.put("img", jsonArray);
										params.put("img", jsonArray + "");
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
							// Runs whether or not the merge succeeded, so the modify request is
							// always sent once the upload returns.
							publishInfo(params);
						}
					});
		} else {
			// Builds the img parameter only from kept server images; with uploadedList null or
			// empty it becomes "[]".
			try {
				JSONObject upJsonObject = new JSONObject();
				JSONArray jsonArray = new JSONArray();
				if (uploadedList != null) {
					for (int j = 0; j < uploadedList.size(); j++) {
						JSONArray jj = new JSONArray();
						jj.put(0, uploadedList.get(j).getImgthumb());
						jj.put(1, uploadedList.get(j).getImg());
						jsonArray.put(jj);
					}
				}
				upJsonObject.put("img", jsonArray);
				params.put("img", jsonArray + "");
				publishInfo(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * 发布修改保养案例信息方法
	 * 
	 * @param params
	 */
	private void publishInfo(HashMap<String, String> params) {
		// The response clears isCommit and the progress dialog on both success and failure, so the
		// form can be resubmitted after an error.
		modifyInterface.modifyCaseDetails(params,
				new HttpResponseEntityCallBack<JSONObject>() {
					@Override
					public void onResponse(int stateCode, int cmdCode,
							int resultCode, String msg, JSONObject result) {
						isCommit = false;
						if (resultCode == 0) {
							Toast.makeText(
									TechnicianCasePublishActivity.this,
									getString(com.renvenix.golo.mobilediag.R.string.technician_maintenancecase_publish_success),
									Toast.LENGTH_LONG).show();
							// On resultCode 0 this editor is closed and the details screen is
							// opened for the same case id.
							GoloActivityManager.create().finishActivity(
									TechnicianCasePublishActivity.class);

							Intent intent = new Intent(
									TechnicianCasePublishActivity.this,
									TechnicianCaseDetailsActivity.class);
							intent.putExtra("id", caseInfo.getId());
							startActivity(intent);
						} else {
							Toast.makeText(
									TechnicianCasePublishActivity.this,
									getString(com.renvenix.golo.mobilediag.R.string.event_publish_fail),
									Toast.LENGTH_LONG).show();
						}
						GoloProgressDialog.dismissProgressDialog(TechnicianCasePublishActivity.this);
					}
				});
	}

	/**
	 * 获取选自本地相册的图片
	 * 
	 * @param data
	 */
	@SuppressWarnings("unchecked")
	private void gotlocalPic(Intent data) {
		// The selector returns its picks as the "paths" extra.
		List<ImgThumbBean> result = (List<ImgThumbBean>) data
				.getSerializableExtra("paths");
		if (imgThumbBeans != null) {
			// Picks are appended when fewer than MAXSUM came back, e.g. 2 existing plus 3 new
			// gives 5; a null result or one of MAXSUM or more replaces the list.
			if (result != null && result.size() < MAXSUM) {
				imgThumbBeans.addAll(result);
			} else {
				imgThumbBeans = result;
			}
			setSelectImage(imgThumbBeans);
		} else {
			imgThumbBeans = result;
			setSelectImage(imgThumbBeans);
		}
	}

	/**
	 * 显示选中图片
	 * 
	 * @param list
	 */
	private void setSelectImage(final List<ImgThumbBean> list) {
		// Redraws the server-image row first so its add tile and visibility match the new
		// selection, then rebuilds this row from scratch.
		showUploadedImage(uploadedList);
		group_get_pic_layout.removeAllViews();
		group_get_pic_layout.setVisibility(View.VISIBLE);
		if (list != null && list.size() > 0) {
			// At MAXSUM or more, only the first MAXSUM picks are kept and no add tile is drawn.
			if (list.size() >= MAXSUM) {
				// subList is a view of the backing list, so removing from it later also removes
				// from that list.
				final List<ImgThumbBean> result = list.subList(0, MAXSUM);
				imgThumbBeans = result;
				for (int i = 0; i < MAXSUM; i++) {
					RelativeLayout layout = new RelativeLayout(this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					RelativeLayout.LayoutParams picParams = new RelativeLayout.LayoutParams(
							dp_46, dp_46);

					ImageView pic = new ImageView(this);
					pic.setLayoutParams(picParams);
					pic.setScaleType(ScaleType.CENTER_CROP);
					pic.setId(i + 1);
					pic.setTag(i);
					pic.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							final int index = (Integer) v.getTag();
							initDialog();
							dialog.setClickItemListen(new OnClickItemListen() {
								@Override
								public void rightClick() {
									// Deletion removes the tagged index and redraws this row from
									// the shortened list, which may bring the add tile back.
									dialog.dismiss();
									imgThumbBeans = result;
									imgThumbBeans.remove(index);
									group_get_pic_layout.removeAllViews();
									setSelectImage(result);
								}

								@Override
								public void leftClick() {
									dialog.dismiss();
								}
							});
							return true;
						}
					});

					ImageView delete = new ImageView(this);
					RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					deleteParams.addRule(RelativeLayout.ALIGN_RIGHT,
							pic.getId());
					delete.setLayoutParams(deleteParams);
					delete.setImageResource(com.renvenix.golo.mobilediag.R.drawable.img_delete);
					delete.setTag(i);
					delete.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							final int index = (Integer) v.getTag();
							initDialog();
							dialog.setClickItemListen(new OnClickItemListen() {
								@Override
								public void rightClick() {
									dialog.dismiss();
									imgThumbBeans = result;
									imgThumbBeans.remove(index);
									group_get_pic_layout.removeAllViews();
									setSelectImage(result);
								}

								@Override
								public void leftClick() {
									dialog.dismiss();
								}
							});
						}
					});
					aFinal.display(pic, result.get(i).getImgthumb(),
							loadDrawable, loadDrawable);
					layout.addView(pic);
					layout.addView(delete);
					layout.setLayoutParams(params);
					group_get_pic_layout.addView(layout);
				}
			} else {
				int count = list.size();
				final List<ImgThumbBean> result = list;
				imgThumbBeans = list;
				for (int i = 0; i < count; i++) {
					RelativeLayout layout = new RelativeLayout(this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					RelativeLayout.LayoutParams picParams = new RelativeLayout.LayoutParams(
							dp_46, dp_46);

					ImageView pic = new ImageView(this);
					pic.setLayoutParams(picParams);
					pic.setScaleType(ScaleType.CENTER_CROP);
					pic.setId(i + 1);
					pic.setTag(i);
					pic.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							final int index = (Integer) v.getTag();
							initDialog();
							dialog.setClickItemListen(new OnClickItemListen() {
								@Override
								public void rightClick() {
									dialog.dismiss();
									imgThumbBeans = result;
									imgThumbBeans.remove(index);
									group_get_pic_layout.removeAllViews();
									setSelectImage(result);
								}

								@Override
								public void leftClick() {
									dialog.dismiss();
								}
							});
							return true;
						}
					});

					ImageView delete = new ImageView(this);
					RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					deleteParams.addRule(RelativeLayout.ALIGN_RIGHT,
							pic.getId());
					delete.setLayoutParams(deleteParams);
					delete.setImageResource(com.renvenix.golo.mobilediag.R.drawable.img_delete);
					delete.setTag(i);
					delete.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							final int index = (Integer) v.getTag();
							initDialog();
							dialog.setClickItemListen(new OnClickItemListen() {
								@Override
								public void rightClick() {
									dialog.dismiss();
									imgThumbBeans = result;
									imgThumbBeans.remove(index);
									group_get_pic_layout.removeAllViews();
									setSelectImage(result);
								}

								@Override
								public void leftClick() {
									dialog.dismiss();
								}
							});
						}
					});
					aFinal.display(pic, result.get(i).getImgthumb(),
							loadDrawable, loadDrawable);
					layout.addView(pic);
					layout.addView(delete);
					layout.setLayoutParams(params);
					group_get_pic_layout.addView(layout);
				}
				// Counts server and new images together; the add tile appears only while the total
				// is below MAXSUM, e.g. 2 + 3 = 5 shows it.
				int imgNum = 0;
				if (uploadedList != null) {
					imgNum += uploadedList.size();
				}
				if (result != null) {
					imgNum += result.size();
				}
				if (imgNum < MAXSUM) {
					RelativeLayout layout = new RelativeLayout(this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					RelativeLayout.LayoutParams picParams = new RelativeLayout.LayoutParams(
							dp_46, dp_46);

					ImageView add = new ImageView(this);
					add.setLayoutParams(picParams);
					add.setScaleType(ScaleType.CENTER_CROP);
					add.setImageResource(com.renvenix.golo.mobilediag.R.drawable.add_bg);
					add.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							int imgNum = MAXSUM;
							if (uploadedList != null) {
								imgNum = MAXSUM - uploadedList.size();
							}
							if (imgThumbBeans != null) {
								imgNum -= imgThumbBeans.size();
							}
							GoloIntentManager.startSelectImageView(
									TechnicianCasePublishActivity.this,
									11,
									2,
									imgNum);
						}
					});
					layout.addView(add);
					layout.setLayoutParams(params);
					group_get_pic_layout.addView(layout);
				}
			}
		} else {
			// An empty or null selection leaves just an add tile in this row.
			RelativeLayout layout = new RelativeLayout(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			RelativeLayout.LayoutParams addParams = new RelativeLayout.LayoutParams(
					dp_46, dp_46);
			ImageView add = new ImageView(this);
			add.setLayoutParams(addParams);
			add.setScaleType(ScaleType.CENTER_CROP);
			add.setImageResource(com.renvenix.golo.mobilediag.R.drawable.add_bg);
			add.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int imgNum = MAXSUM;
					if (uploadedList != null) {
						imgNum = MAXSUM - uploadedList.size();
					}
					if (imgThumbBeans != null) {
						imgNum -= imgThumbBeans.size();
					}
					GoloIntentManager.startSelectImageView(
							TechnicianCasePublishActivity.this,
							11,
							2, imgNum);
				}
			});
			layout.addView(add);
			layout.setLayoutParams(params);
			group_get_pic_layout.addView(layout);
		}
	}

	/**
	 * 获取图片路径集合
	 * 
	 * @param list
	 * @return
	 */
	private List<String> getImagePaths(List<ImgThumbBean> list) {
		// Collects each entry's getImg path; for a single-entry list it also reads the thumbnail
		// file's dimensions into imgWeight and imgHeight.
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			urls.add(list.get(i).getImg());
			if (list.size() == 1) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// inJustDecodeBounds fills outWidth and outHeight without allocating the bitmap's
				// pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(list.get(i).getImgthumb(), options);
				imgWeight = options.outWidth;
				imgHeight = options.outHeight;
			}
		}
		return urls;
	}
}
