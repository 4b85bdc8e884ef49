/*
 * Runs a feedback screen where the user writes a title and content, picks a problem type, attaches
 * up to six images and one file, and browses a paged history of earlier feedback. init inflates
 * the form as a header view of the history RefreshListView, so the form and the history scroll
 * together, and loads the first page; OnLoadMore fetches later pages, and both advance the shared
 * page counter. Submitting calls addFeedback first; on success, if images or a file are chosen, it
 * calls uploadFeedbackFile with the same fback_file_id, puts the new entry at the front of
 * feedbacks and resets the form through refreshView. Picker results come back through
 * onActivityResult: images go into paths and are drawn by setSelectImage, and a chosen file sets
 * filePath.
 */
package com.renvenix.golo3.setting.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.AboutSoftwareInterface;
import com.renvenix.golo3.interfaces.im.mine.model.FeedbackEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.FolderActivity;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.MyRadioGroup;
import com.renvenix.golo3.view.MyShareGridView;
import com.renvenix.golo3.view.RefreshListView;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈Activity
 */
public class FeedBackActivity extends BaseActivity implements RefreshListView.IOnLoadMoreListener , OnClickListener{

	private RadioButton appButton, jointButton;
	private EditText title, content;
	private ImageView chooseImage, chooseFile, delFile;
	private TextView divider, problemType_tv;
	private LinearLayout showLayout, fileShowLayout;
	private TextView fileName; // 选择附件的名字
	private MyShareGridView images;// 点击选择文件之后所显示的文件
	/**
	 * Rebuilt on each submit from the user id and the current time in whole seconds, then passed
	 * to both addFeedback and uploadFeedbackFile.
	 */
	private String fback_file_id;
	private Button submit;
	private RefreshListView historyList;
	private ImageGridViewAdapter imageAdapter;
	private FeedbackListAdapter adapter;
	/**
	 * The list the history adapter shows: the first page replaces it, later pages are appended,
	 * and a new submission is inserted at index 0.
	 */
	private ArrayList<FeedbackEntity> feedbacks = new ArrayList<FeedbackEntity>();
	private AboutSoftwareInterface aboutsoftwareinterface;
	/**
	 * Request code for FolderActivity, matched in onActivityResult; SELECT_PHOTO below plays the
	 * same role for the image picker.
	 */
	private static final int SELECT_FILE_MARK = 9;
	/**
	 * Problem type sent with addFeedback: 0 when the radio button checked at init time is checked
	 * again, 1 for any other button, and always 0 when APP_ID is "721".
	 */
	private int type;
	private FinalBitmap bitmapLoader;
	private BitmapDisplayConfig config;
	/**
	 * Selected image beans; gotlocalPic adds to it or replaces it, and setSelectImage may swap it
	 * for a sublist of at most six items.
	 */
	private List<ImgThumbBean> paths;
	private static final int SELECT_PHOTO = 11;
	private LinearLayout group_get_pic_layout;
	private LinearLayout pic_layout;
	private FinalBitmap finalBitmap;
	private LinearLayout group_upload_select;
	private ImageView imgViewAdd;
	private MyRadioGroup radioGroup;
	/**
	 * Path returned by the file picker, or null when none is chosen or it was deleted; a non-empty
	 * value makes a submission upload attachments even with no images.
	 */
	private String filePath = null;
	/**
	 * Next page number to request; starts at 1 and advances only when a page returns data.
	 */
	private int page = 1;
	private final int PAGE_SIZE = 10;
	private String uploadCode = "0";
	private Boolean isopen=true;
	
	private String sys_VERSION, Product_Model;// 存储的系统版本号、手机机型
	private TextView radio_golo_app_tv, radio_golo_joint_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init looks up feedback_history_list and other views with the activity's findViewById, so
		// the content layout must be in place before init runs.
		initView(R.string.help_feedbacks,
				R.layout.im_activity_feed_back);
		init();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void init() {
		aboutsoftwareinterface = new AboutSoftwareInterface(ApplicationConfig.context);
		finalBitmap = new FinalBitmap(FeedBackActivity.this);
		imageAdapter = new ImageGridViewAdapter();
		adapter = new FeedbackListAdapter();
		
		// Inflated with no parent and added as a list header further down; the views inside it are
		// found through head, while the picture-row views are found through the activity.
		View head = LayoutInflater.from(FeedBackActivity.this).inflate(R.layout.im_activity_feed_back_head, null);
		radioGroup = (MyRadioGroup) head.findViewById(R.id.radioGroup);// 问题类型
		appButton = (RadioButton) head.findViewById(R.id.radio_golo_app);
		jointButton = (RadioButton) head.findViewById(R.id.radio_golo_joint);
		// When APP_ID is "721", the problem type label and radio group are hidden; the submit
		// handler also forces type to 0 in that case.
		if (ApplicationConfig.APP_ID.equalsIgnoreCase("721")) {
			problemType_tv = (TextView)head.findViewById(R.id.problemtype_tv);
			problemType_tv.setVisibility(View.GONE);
			radioGroup.setVisibility(View.GONE);
		}
		radio_golo_app_tv = (TextView)head.findViewById(R.id.radio_golo_app_tv);
		radio_golo_joint_tv = (TextView)head.findViewById(R.id.radio_golo_joint_tv);
		// When APP_ID is "142", the two option labels use the technician strings instead of the
		// layout defaults.
		if("142".equals(ApplicationConfig.APP_ID)){
			radio_golo_app_tv.setText(getString(R.string.technician_app));
			radio_golo_joint_tv.setText(getString(R.string.technician_box));
		}
		// Captured once, before any user change, so the button checked in the layout at start is
		// the one that maps to type 0.
		final int id = radioGroup.getCheckedRadioButtonId();
		radioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(MyRadioGroup group, int checkedId) {
				if (checkedId == id) {
					type = 0;
				} else {
					type = 1;
				} 
			}
		}); // 问题类型-end
		
		title = (EditText) head.findViewById(R.id.et_problem_title);// 输入问题的大标题
		content = (EditText) head.findViewById(R.id.et_feedback);// 输入问题的具体内容
		chooseImage = (ImageView) head.findViewById(R.id.upload_accessory_photo_image);// 添加附件-上传的图片
		chooseFile = (ImageView)head.findViewById(R.id.upload_accessory_file_image);// 添加附件-上传的文件
		divider = (TextView) head.findViewById(R.id.grey_line);
		showLayout = (LinearLayout) head.findViewById(R.id.upload_accessory_image_show);// 显示已选择的离线包名称和图片的容器
		fileShowLayout = (LinearLayout) head.findViewById(R.id.share_file_show);// 显示已选择的离线包名称容器
		fileName = (TextView) head.findViewById(R.id.share_file_name);// 选择离线包的名称
		delFile = (ImageView) head.findViewById(R.id.file_delete_iv);// 选择离线包的删除按钮
		images = (MyShareGridView) head.findViewById(R.id.share_grid_view_image);// 显示已选择图片的水平滚动的GridView
		images.setAdapter(imageAdapter);
		submit = (Button) head.findViewById(R.id.btn_submit);// 提交
		historyList = (RefreshListView) findViewById(R.id.feedback_history_list);// 反馈记录的列表
		historyList.setOnLoadMoreListener(this);// 加载-- 分页用到的方法
		historyList.addHeaderView(head);
		historyList.setAdapter(adapter);

		sys_VERSION = android.os.Build.VERSION.RELEASE;// 获取手机版本号
		Product_Model = android.os.Build.MODEL;// 获取手机型号

		// Clears the chosen file; the whole attachment container is hidden only when the image
		// grid is not shown, so visible images stay on screen.
		delFile.setOnClickListener(new OnClickListener() {// 点击删除离线包或指令集

					@Override
					public void onClick(View v) {
						fileName.setText("");
						filePath = null;
						fileShowLayout.setVisibility(View.GONE);
						if (!images.isShown()) {
							divider.setVisibility(View.GONE);
							showLayout.setVisibility(View.GONE);
						}
					}
				});

		chooseImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {// 上传图片
				// Opens the picker only while pic_layout is hidden; once images are chosen,
				// onActivityResult shows pic_layout and later picks go through the thumbnail row's
				// add button.
				boolean gtin = pic_layout.isShown();
				if (!gtin) {
					GoloIntentManager.startSelectImageView(FeedBackActivity.this,SELECT_PHOTO, 2, 6);
				}
			}
		});

		chooseFile.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {// 上传指令集或离线包
				// FolderActivity hands back the chosen path in the "file" extra, which
				// onActivityResult reads.
				Intent intentSelectFile = new Intent();
				intentSelectFile.setClass(FeedBackActivity.this,FolderActivity.class);
				startActivityForResult(intentSelectFile, SELECT_FILE_MARK);
			}
		});
		//上传图片
		group_upload_select = (LinearLayout) findViewById(R.id.group_upload_select);
		group_upload_select.setOnClickListener(this);
		group_get_pic_layout = (LinearLayout) findViewById(R.id.group_get_pic_layout);
		pic_layout = (LinearLayout)findViewById(R.id.group_picture_add_layout);
		//设置add编辑成可点击状态
		paths = new ArrayList<ImgThumbBean>();
		config = new BitmapDisplayConfig();
		bitmapLoader = new FinalBitmap(FeedBackActivity.this);
		imgViewAdd = (ImageView)findViewById(R.id.group_picture_add);
		imgViewAdd.setOnClickListener(this);
		
		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) { // 提交

				// Title and content must both be non-empty; otherwise a toast is shown and no
				// request is sent.
				if (TextUtils.isEmpty(title.getText())) {
					Toast.makeText(FeedBackActivity.this,R.string.feedback_title_not_null, Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(content.getText())) {
					Toast.makeText(FeedBackActivity.this,R.string.feedback_content_not_null, Toast.LENGTH_SHORT).show();
					return;
				}
				fback_file_id = ApplicationConfig.getUserId() + (System.currentTimeMillis() / 1000);

				if (ApplicationConfig.APP_ID.equalsIgnoreCase("721")) {
					type = 0;
				}
				
				// Network is checked before the progress dialog opens; offline, only a toast is
				// shown.
				if(Utils.isNetworkAccessiable(FeedBackActivity.this)){
					GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
				
					aboutsoftwareinterface.addFeedback(type,title.getText().toString(),content.getText().toString(), fback_file_id,
							LanguageUtils.getLanguage(), Product_Model,sys_VERSION, 
							new HttpResponseEntityCallBack<FeedbackEntity>() {
								@Override
								public void onResponse(int stateCode,int cmdCode, int code, String msg,FeedbackEntity result) {
									// State 3 is marked as a connection error; state 4 carries a
									// server answer, and only code 0 with a result whose title is
									// non-null counts as success.
									switch (stateCode) {
									case 3:
										// 连接错误
										GoloProgressDialog.dismissProgressDialog(context);
										Toast.makeText(FeedBackActivity.this, R.string.submit_failed,Toast.LENGTH_SHORT).show();
										break;
									case 4:
										if (code == 0 && result != null) {
											FeedbackEntity entity = (FeedbackEntity) result;
											if (entity == null || entity.getTitle() == null) {
												GoloProgressDialog.dismissProgressDialog(context);
												Toast.makeText(FeedBackActivity.this, R.string.submit_failed,Toast.LENGTH_SHORT).show();
												return;
											}
											// 显示反馈记录记录
											pics = getImagePaths(paths);
											if ((pics != null && pics.size() > 0)|| !TextUtils.isEmpty(filePath)) {
												String pic1 = null,pic2=null,pic3=null,pic4=null,pic5=null,pic6=null ;
												// Sizes 1 to 6 fill that many of the six fixed
												// arguments in order, e.g. three images set pic1 to
												// pic3 and leave pic4 to pic6 null; any other size
												// leaves all six null.
												switch (pics.size()) {
												case 1:
													pic1 =pics.get(0);
													break;
												case 2:
													pic1 =pics.get(0);
													pic2 =pics.get(1);
													break; 
												case 3:		
													pic1 =pics.get(0);
													pic2 =pics.get(1);
													pic3 =pics.get(2);
													break;
												case 4:
													pic1 =pics.get(0);
													pic2 =pics.get(1);
													pic3 =pics.get(2);
													pic4 =pics.get(3);

													break;
												case 5:		
													pic1 =pics.get(0);
													pic2 =pics.get(1);
													pic3 =pics.get(2);
													pic4 =pics.get(3);
													pic5 =pics.get(4);
													break;
												case 6:							
													pic1 =pics.get(0);
													pic2 =pics.get(1);
													pic3 =pics.get(2);
													pic4 =pics.get(3);
													pic5 =pics.get(4);
													pic6 =pics.get(5);
													break;

												default:
													break;
												}
												// Uses the same fback_file_id that was sent with
												// addFeedback, together with filePath, which may be
												// null when only images are attached.
												aboutsoftwareinterface.uploadFeedbackFile(fback_file_id,pic1, pic2, pic3, pic4, pic5, pic6, filePath,
														new HttpResponseCallBack(){
														@Override
														public void onResponse(
																int stateCode,
																int cmdCode,
																int code,
																String msg) {
																// State 3, or state 4 with a non-zero code, shows
																// upload_fail; code 0 stores "0" in uploadCode.
																switch (stateCode) {

																case 3:
																	Toast.makeText(FeedBackActivity.this, R.string.upload_fail, Toast.LENGTH_SHORT).show();
																	break;
																case 4:
																	if(code == 0){
																		uploadCode = String.valueOf(code);
																	} else {
																		Toast.makeText(FeedBackActivity.this, R.string.upload_fail, Toast.LENGTH_SHORT).show();
																	}
																default:
																	break;
																}
														}
												} ); 
											}
											//提交反馈结果显示
											GoloProgressDialog.dismissProgressDialog(context);
											Toast.makeText(FeedBackActivity.this, R.string.submit_success,Toast.LENGTH_SHORT).show();

											if (uploadCode==null || !uploadCode.equals("0")){
												Toast.makeText(FeedBackActivity.this, R.string.upload_fail, Toast.LENGTH_SHORT).show();
											}

											// Index 0 keeps the newest entry at the top; setData
											// passes the same list reference the adapter already
											// shows, and refreshView then clears the form.
											feedbacks.add(0, entity);
											adapter.setData(feedbacks);
											refreshView();
										} else {
											GoloProgressDialog.dismissProgressDialog(context);
											Toast.makeText(FeedBackActivity.this, R.string.submit_failed,Toast.LENGTH_SHORT).show();
										}
									default:
									break;

									}
								}
							});
				}else {
					Toast.makeText(FeedBackActivity.this, R.string.pleasechecknet, Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Loads the first page of PAGE_SIZE entries; on success the result replaces feedbacks and
		// page becomes 2, and offline the list's loading state is closed right away.
		if (Utils.isNetworkAccessiable(this)) {
			aboutsoftwareinterface.getFeedbacks(String.valueOf(page), String.valueOf(PAGE_SIZE), LanguageUtils.getLanguage(), -1 ,
		
					new HttpResponseEntityCallBack<ArrayList<FeedbackEntity>>() {
						@Override
						public void onResponse(int stateCode, int cmdCode, int code, String msg, ArrayList<FeedbackEntity> result) {
							switch (stateCode) {
							case 3://连接错误
								Toast.makeText(FeedBackActivity.this, R.string.get_data_failure, Toast.LENGTH_SHORT).show();
								break;
							case 4:
								if (code == 0 && result != null) {
									feedbacks = result;
									adapter.setData(feedbacks);
									page++;
								}
							}
						}
				   });
	     }else{
		         Toast.makeText(this, R.string.pleasechecknet, Toast.LENGTH_SHORT).show();
		         historyList.onLoadingMoreComplete();
	}
}

	/**
	 * Resets the form after a successful submit: the first option is checked, text is cleared,
	 * both image lists are emptied, and the thumbnail row is rebuilt with only the add button via
	 * setSelectimg. The attachment views are hidden again.
	 */
	private  void refreshView(){

		appButton.setChecked(true);
		title.setText("");
		content.setText("");
		pics.clear();
		paths.clear();
		group_get_pic_layout.removeAllViews();
		setSelectimg();
		pic_layout.setVisibility(View.GONE);
		fileName.setText("");
		fileShowLayout.setVisibility(View.GONE);
		divider.setVisibility(View.GONE);
		images.setVisibility(View.GONE);
		showLayout.setVisibility(View.GONE);

	}

	/**
	 * Image path strings from getImagePaths; it also backs ImageGridViewAdapter, where an entry
	 * equal to "add" is drawn as an add button.
	 */
	private List<String> pics = new ArrayList<String>();
	/**
	 * Opened by the grid's "add" cell; it passes 0 and 1 to the picker, unlike the other picker
	 * calls, which pass 2 and 6.
	 */
	public void addImage() { 
		GoloIntentManager.startSelectImageView(this, SELECT_PHOTO, 0, 1);
	}

	/**
	 * Grid over pics: an "add" entry shows the add icon and no delete icon, and any other entry is
	 * loaded through finalBitmap with a delete icon.
	 */
	class ImageGridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pics.size();
		}

		@Override
		public Object getItem(int position) {
			return pics.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(FeedBackActivity.this)
						.inflate(R.layout.im_feedback_pic_gridview_item,
								null);
				holder.pic = (ImageView) convertView
						.findViewById(R.id.share_view_image);
				holder.delete = (ImageView) convertView
						.findViewById(R.id.img_delete_iv);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (pics.get(position).equals("add")) {
				holder.delete.setVisibility(View.GONE);
				holder.pic.setImageResource(R.drawable.carmode_select_more);
				holder.pic.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						addImage();
					}
				});
			} else {
				holder.delete.setVisibility(View.VISIBLE);
				finalBitmap.display(holder.pic, pics.get(position));
				holder.delete.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Removing shifts later items down, and notifyDataSetChanged redraws the
						// grid so each cell's listener is bound to its new position.
						pics.remove(position);
						notifyDataSetChanged();
					}
				});
			}
			return convertView;
		}

		class ViewHolder {
			ImageView pic;
			ImageView delete;
		}

	}

	/**
	 * Holds a reference to the activity's feedbacks list once setData is called; before that, data
	 * is null and the list shows zero rows.
	 */
	class FeedbackListAdapter extends BaseAdapter {
		private ArrayList<FeedbackEntity> data;

		public void setData(ArrayList<FeedbackEntity> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data == null ? null : data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
		@Override 
		public View getView(int position, View convertView, ViewGroup parent) {			
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(FeedBackActivity.this).inflate(R.layout.im_feedback_history_list_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.tv_title); 
				holder.status = (TextView) convertView.findViewById(R.id.tv_status);
				holder.time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.divider = (TextView) convertView.findViewById(R.id.divider);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			FeedbackEntity feedback = data.get(position);
			if (feedback != null) {
				
				// Every branch sets a white background; the divider is hidden only on the last
				// row, including when the list has a single row.
				if(position==0){
					if(data.size()==1){
						convertView.setBackgroundResource(com.renvenix.golo3.business.R.color.white);
						holder.divider.setVisibility(View.GONE);
					}else{
						convertView.setBackgroundResource(com.renvenix.golo3.business.R.color.white);
						holder.divider.setVisibility(View.VISIBLE);
					}
				}else if(position == data.size()-1){
					convertView.setBackgroundResource(com.renvenix.golo3.business.R.color.white);
					holder.divider.setVisibility(View.GONE);
				}else{
					convertView.setBackgroundResource(com.renvenix.golo3.business.R.color.white);
					holder.divider.setVisibility(View.VISIBLE);
				}
				
				
				holder.title.setText(getString(R.string.feedback_title) + feedback.getTitle());
				// Status 0 is drawn in blue and any other status in gray; the label text comes
				// from getStatusString.
				if (feedback.getStatus() == 0) {
					holder.status.setTextColor(getResources().getColor(R.color.contact_invitation_blue));
				} else {
					holder.status.setTextColor(getResources().getColor(com.renvenix.golo3.business.R.color.gray));
				}
				holder.status.setText(getStatusString(feedback.getStatus()));
				holder.time.setText(getString(R.string.feedback_submit_time) + feedback.getCreated());
			}

			return convertView;
		}

		class ViewHolder {
			private TextView title;
			private TextView status;
			private TextView time;
			private TextView divider;
		}
	}

	/**
	 * Maps status codes 0 to 4 and 101 to their strings; any other code returns null, which
	 * setText shows as empty text.
	 */
	private String getStatusString(int status) {
		String string = null;
		switch (status) {
		case 0:
			// 正在提交
			string = getString(R.string.feedback_status_submit);
			break;
		case 1:
			// 已解决
			string = getString(R.string.feedback_status_resolved);
			break;
		case 2:
			// 关闭
			string = getString(R.string.feedback_status_closed);
			break;
		case 3:
			// 暂时搁置
			string = getString(R.string.feedback_status_pended);
			break;
		case 4:
			// 拒绝解决
			string = getString(R.string.feedback_status_refuse);
			break;
		case 101:
			// 等待回复
			string = getString(R.string.feedback_status_review);
			break;
		default:
			break;
		}

		return string;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled pickers are ignored, so earlier choices stay as they were.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case SELECT_FILE_MARK:// 指令集或离线包文件选择相关
					divider.setVisibility(View.VISIBLE);
					showLayout.setVisibility(View.VISIBLE);
					fileShowLayout.setVisibility(View.VISIBLE);

					// Only the part after the last "/" is shown, e.g. "/sdcard/a/log.zip" shows
					// "log.zip"; a path with no "/" gives lastIndexOf -1, so the whole string is
					// shown.
					filePath = data.getStringExtra("file");

					fileName.setText(filePath.substring(
							filePath.lastIndexOf("/") + 1, filePath.length()));
				break;
			case SELECT_PHOTO:
					// Hides the first add button and shows the picture row, which gotlocalPic then
					// fills with thumbnails.
					imgViewAdd.setVisibility(View.GONE);	
					pic_layout.setVisibility(View.VISIBLE);
					gotlocalPic(data);	
				break;
			}
		}
	}

	/**
	 * Requests the current page; both state 3 and state 4 end the list's loading state. An empty
	 * page shows no_more_data and leaves page unchanged, so the next pull asks for the same page
	 * again.
	 */
	@Override
	public void OnLoadMore() {
		if (Utils.isNetworkAccessiable(this)) {
			aboutsoftwareinterface.getFeedbacks(String.valueOf(page), String.valueOf(PAGE_SIZE), LanguageUtils.getLanguage(), -1,  
					new HttpResponseEntityCallBack<ArrayList<FeedbackEntity>>() {
						@Override
						public void onResponse(int stateCode, int cmdCode, int code, String msg, ArrayList<FeedbackEntity> result) {

							switch (stateCode) {
							case 3:// 连接错误

							    historyList.onLoadingMoreComplete();
								Toast.makeText(FeedBackActivity.this, R.string.get_data_failure, Toast.LENGTH_SHORT).show();
								
								break;
							case 4:
								historyList.onLoadingMoreComplete();
								if (code == 0 && result != null) {
									ArrayList<FeedbackEntity> entities = (ArrayList<FeedbackEntity>) result;
									if (entities.size() == 0) {
										Toast.makeText(FeedBackActivity.this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
									} else {
										feedbacks.addAll(entities);
										adapter.setData(feedbacks);
										page++;
									}
								}
								
							}
						}
				});
		} else {
			Toast.makeText(this, R.string.pleasechecknet, Toast.LENGTH_SHORT)
					.show();
			historyList.onLoadingMoreComplete();
		}
	}
	
	/**
	 * The upload row and the add image both open the image picker with the same arguments, 2 and
	 * 6.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.group_upload_select:// 上传图片
			GoloIntentManager.startSelectImageView(this, SELECT_PHOTO,2, 6);
			break;
		case R.id.group_picture_add:
			GoloIntentManager.startSelectImageView(this, SELECT_PHOTO,2, 6);
			break;
		}
	}
	
	/**
	 * 获取本地选择图片路径
	 * @param data
	 */
	private void gotlocalPic(Intent data){
		// Appends the returned beans when paths exists and fewer than six came back, e.g. two held
		// plus three returned gives five; a null result or six or more replaces paths outright.
		ArrayList<ImgThumbBean> result=(ArrayList<ImgThumbBean>)data.getSerializableExtra("paths");
		if(paths!=null){
			if(result!=null&&result.size()<6){
				paths.addAll(result);
			}else{
				paths=result;
			}
			setSelectImage(paths);
		}else{
			paths=result;
			setSelectImage(paths);
		}
	}
	/**
	 * Rebuilds the thumbnail row from scratch. Six or more items show the first six with no add
	 * button; fewer show each thumbnail plus an add button; null or empty falls back to
	 * setSelectimg.
	 */
	private void setSelectImage(List<ImgThumbBean> list) {
		group_get_pic_layout.removeAllViews();
		if(list!=null&&list.size()>0){
			if(list.size()>=6){
				// subList is a view backed by list, so a delete through it also removes the item
				// from the underlying list.
				final List<ImgThumbBean> subList=list.subList(0, 6);
				paths=subList;
				for (int position = 0; position < 6; position++) {
					RelativeLayout relativeLayout = new RelativeLayout(context);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					RelativeLayout.LayoutParams imgparams = new RelativeLayout.LayoutParams(WindowUtils.dip2px(46.0f),WindowUtils.dip2px(46.0f));
					ImageView imageView = new ImageView(context);
					imageView.setLayoutParams(imgparams);
					imageView.setScaleType(ScaleType.CENTER_CROP);
					// Ids start at 1 because RelativeLayout treats an anchor of 0 as no anchor;
					// the ALIGN_RIGHT rule then pins the delete icon to its own thumbnail.
					imageView.setId(position+1);
					ImageView deleteImageView = new ImageView(context);
					RelativeLayout.LayoutParams delparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					delparams.addRule(RelativeLayout.ALIGN_RIGHT, imageView.getId());
					deleteImageView.setLayoutParams(delparams);
					deleteImageView.setImageResource(R.drawable.img_delete);
					// The tag holds the item index; after a delete the whole row is rebuilt, so
					// the tags are renumbered from 0 again.
					deleteImageView.setTag(position);
					deleteImageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							int index =(Integer) v.getTag();
							subList.remove(index);
							paths=subList;
							group_get_pic_layout.removeAllViews();
							setSelectImage(subList);
						}
					});
					// The row shows getImgthumb, while getImagePaths sends getImg when uploading.
					bitmapLoader.display(imageView, subList.get(position).getImgthumb(), config);   
					relativeLayout.addView(imageView);
					relativeLayout.addView(deleteImageView);
					relativeLayout.setLayoutParams(layoutParams);
					group_get_pic_layout.addView(relativeLayout);						
				}	
			
	       } else{
			    final int count = list.size();
			    final List<ImgThumbBean> subList=list;
				paths=list;
				for (int position = 0; position < count; position++) {
					RelativeLayout relativeLayout = new RelativeLayout(context);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					RelativeLayout.LayoutParams imgparams = new RelativeLayout.LayoutParams(WindowUtils.dip2px(46.0f),WindowUtils.dip2px(46.0f));
					ImageView imageView = new ImageView(context);
					imageView.setLayoutParams(imgparams);
					imageView.setScaleType(ScaleType.CENTER_CROP);
					imageView.setId(position+1);
					ImageView deleteImageView = new ImageView(context);
					RelativeLayout.LayoutParams delparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					delparams.addRule(RelativeLayout.ALIGN_RIGHT, imageView.getId());
					deleteImageView.setLayoutParams(delparams);
					deleteImageView.setImageResource(R.drawable.img_delete); 
					deleteImageView.setTag(position);
					deleteImageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							int index =(Integer) v.getTag();
							subList.remove(index);
							paths=subList;
							group_get_pic_layout.removeAllViews();
							setSelectImage(subList);
						}					
					});
					
					bitmapLoader.display(imageView, subList.get(position).getImgthumb(), config);   
			
					relativeLayout.addView(imageView);
					relativeLayout.addView(deleteImageView);
					relativeLayout.setLayoutParams(layoutParams);
					group_get_pic_layout.addView(relativeLayout);						
				}
				
				RelativeLayout relativeLayout = new RelativeLayout(context);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				RelativeLayout.LayoutParams imgparams = new RelativeLayout.LayoutParams(WindowUtils.dip2px(46.0f),WindowUtils.dip2px(46.0f));
				ImageView imageView = new ImageView(context);
				imageView.setLayoutParams(imgparams);
				imageView.setScaleType(ScaleType.CENTER_CROP);
				imageView.setImageResource(R.drawable.add_bg);
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes 6 minus the current count as the last argument, e.g. four chosen
						// images give 2.
						GoloIntentManager.startSelectImageView(FeedBackActivity.this, SELECT_PHOTO, 2, 6-paths.size());
					}
				});
				relativeLayout.addView(imageView);
				relativeLayout.setLayoutParams(layoutParams);
				group_get_pic_layout.addView(relativeLayout);			
						
	       }
		}else{
			setSelectimg();
		}
		
	}
	

	/**
	 * Adds a lone add button, used when no image is selected; it opens the picker with 2 and 6.
	 */
	private void setSelectimg() {
		RelativeLayout.LayoutParams imgparams = new RelativeLayout.LayoutParams(WindowUtils.dip2px(46.0f),WindowUtils.dip2px(46.0f));
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(imgparams);
		imageView.setScaleType(ScaleType.CENTER_CROP);
		imageView.setImageResource(R.drawable.add_bg);
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GoloIntentManager.startSelectImageView(FeedBackActivity.this, SELECT_PHOTO, 
														2, 6); 
			}
		});
		group_get_pic_layout.addView(imageView);
	}
	
	/**
	 * Maps each bean to its getImg value in order; list must be non-null, since size is called on
	 * it directly.
	 */
	private List<String> getImagePaths(List<ImgThumbBean> list) {
		List<String> urls=new ArrayList<String>();
		for(int i=0;i<list.size();i++){
			urls.add(list.get(i).getImg());   
		} 
		return urls;
	}
	
}
