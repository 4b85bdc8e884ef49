/*
 * Edits an existing forum post passed in the launching intent as "postInfo", pre-filling its
 * title, content, current images and attached report. The user can drop current images, pick new
 * ones up to six images in total, and attach or remove a report. The title bar's confirm icon
 * sends the fields, the report choice and both image lists to ForumLogic.updateForum, and the
 * screen closes when ForumLogic answers with event 4. The two image lists, uploadedList for kept
 * images and imgThumbBeans for newly picked ones, are shared by the render methods and their click
 * callbacks, and every change rebuilds the affected image row from scratch. onCreate must find the
 * views and create the image loader before setDataView runs, because rendering uses them.
 */
package com.renvenix.technician.golo3.newforum.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.NormalDialog;
import com.renvenix.golo3.view.NormalDialog.OnClickItemListen;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;
import com.renvenix.technician.golo3.business.newforum.ForumInterface;
import com.renvenix.technician.golo3.business.newforum.ForumLogic;
import com.renvenix.technician.golo3.business.newforum.model.PostInfo;
import com.renvenix.technician.golo3.self.activity.TechnicianReportActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ForumPostsUpdateActivity extends BaseActivity implements  
																OnClickListener,OnLongClickListener,PropertyListener {
	
	/**
	 * Request codes for startActivityForResult; onActivityResult tells the photo and report
	 * results apart by them, and the car code is not handled there.
	 */
	private static final int SELECT_CAR_REQUEST = 0xFF00;
	
	private static final int SELECT_PHOTO_REQUEST = 0xFF01;
	
	private static final int SELECT_REPORT_REQUEST = 0xFF02;
	
	
	/**
	 * Thumbnail and add-tile edge length in pixels, read once from the dp_46 dimension in
	 * onCreate.
	 */
	private  int dp_46;
	
	/**
	 * True until the inline add tile has been appended to the uploaded row; showUploadedImage
	 * clears it, so that tile is built at most once per screen.
	 */
	private boolean	isAdd=true;
	
	private ForumInterface forumInterface;
	
	private TextView report_name;

	private EditText title;
	private EditText content;
	private PostInfo postInfo;
	
	private ImageView addPicFront;
	
	/**
	 * Cap on uploaded plus picked images; the remaining count passed to the image picker is this
	 * minus both list sizes.
	 */
	private int totalImg = 6;
	
	/**
	 * Newly picked local images not yet on the post; null until the first pick result arrives.
	 */
	private List<ImgThumbBean>	imgThumbBeans;
	
	/**
	 * Images already on the post that are being kept; it is the same list object that
	 * showUploadedImage renders, so removing from it edits this field's contents.
	 */
	private List<ImgThumbBean>	uploadedList;
	
	private LinearLayout group_get_pic_layout;
	private LinearLayout uploaded_pic;
	
	private ImageView addReportTvw;
	private ImageView reportDelImv;
	
	/**
	 * Report chosen on this screen; null means no new report was picked or the user removed it.
	 */
	private ReportItem item;

	private ForumLogic forumLogic;
	
	private FinalBitmap bitMapUtils;
	
	private Drawable loadDrawable;
	
	/**
	 * The single confirmation dialog in use; initDialog replaces it each time a delete is asked
	 * for.
	 */
	private NormalDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
			// Every later step reads postInfo, so the screen depends on the launcher always
			// supplying this extra.
			postInfo = (PostInfo) getIntent().getSerializableExtra("postInfo");
				
		
				dp_46 = ((int)getResources().getDimension(R.dimen.dp_46));
				loadDrawable=getResources().getDrawable(com.renvenix.golo.mobilediag.R.drawable.golo_other_default_image);
				forumInterface = new ForumInterface(this);
				// Reuses the process-wide ForumLogic if one is registered, otherwise creates and
				// registers it so other screens share the same instance.
				forumLogic = Singlton.getInstance(ForumLogic.class);
				if (forumLogic == null) {
					forumLogic = new ForumLogic(this);
					Singlton.setInstance(forumLogic);
				}
				
				// Subscribes to event 4 only. onMessageReceive ignores everything else. Removed in onDestroy.
				forumLogic.addListener(this, new int[]{4});
			
				initView(com.renvenix.golo.mobilediag.R.string.event_modify, com.renvenix.golo.mobilediag.R.layout.forum_posts_update_layout, new int[]{R.drawable.titlebar_sure_icon});
				
				addPicFront=(ImageView) findViewById(com.renvenix.golo.mobilediag.R.id.add_pci_front_btn);
				addPicFront.setOnClickListener(this);
				group_get_pic_layout=(LinearLayout) findViewById(com.renvenix.golo.mobilediag.R.id.group_get_pic_layout);
				uploaded_pic = (LinearLayout) findViewById(com.renvenix.golo.mobilediag.R.id.uploaded_pic);
				addReportTvw =(ImageView) findViewById(com.renvenix.golo.mobilediag.R.id.add_report_btn);
				addReportTvw.setOnClickListener(this);
				addReportTvw.setOnLongClickListener(this);
				
				reportDelImv = (ImageView) findViewById(com.renvenix.golo.mobilediag.R.id.report_delete_iv);
				reportDelImv.setOnClickListener(this);
				
				report_name=(TextView) findViewById(com.renvenix.golo.mobilediag.R.id.report_name);
				title=(EditText) findViewById(R.id.title);
				content=(EditText) findViewById(R.id.content);
				
				bitMapUtils=new FinalBitmap(this);
				
				
				// Runs last because it renders thumbnails through bitMapUtils and sizes them with
				// dp_46, both set just above.
				setDataView();
		
	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unsubscribes so the singleton ForumLogic no longer calls back into this finished
		// activity.
		forumLogic.removeListener(this);
	}

	/**
	 * Copies the post into the form; each image entry is a pair whose element 0 is the thumbnail
	 * and element 1 the full image, and these become the kept list.
	 */
	private void setDataView(){
		title.setText(postInfo.getTitle());
		content.setText(postInfo.getContent());
		if(postInfo.getImage() != null && postInfo.getImage().size()>0){
			List<ImgThumbBean> temp = new ArrayList<ImgThumbBean>();
			for(int k=0; k<postInfo.getImage().size();k++){
				ImgThumbBean bean=new ImgThumbBean();
				bean.setImgthumb(postInfo.getImage().get(k).get(0));
				bean.setImg(postInfo.getImage().get(k).get(1));
				temp.add(bean);
			}
			showUploadedImage(temp);
		}else{
			// With no current images there is nothing to render, so the standalone add button and
			// the picked-image row are shown directly.
			addPicFront.setVisibility(View.VISIBLE);
			group_get_pic_layout.setVisibility(View.VISIBLE);
		}
		
		// A report counts as attached only if it has a non-empty url; it is then shown as a file
		// thumbnail with its name and delete icon.
		if(postInfo.getReportItem() != null && !StringUtils.isEmpty(postInfo.getReportItem().getUrl())){
			addReportTvw.setImageResource(com.renvenix.golo.mobilediag.R.drawable.file_thumb);
			reportDelImv.setVisibility(View.VISIBLE);
			report_name.setVisibility(View.VISIBLE);
			report_name.setText(postInfo.getReportItem().getCar_num_theme());
		}
		
	}

	@Override
	protected void rightClick(int position){
		super.rightClick(position);
		
		// The title bar's confirm icon saves the edited post.
		updateForum();
			
				
			
		
	
	}

	/**
	 * Validates title and content, builds the request fields and hands them with both image lists
	 * to ForumLogic; the progress dialog shown here is dismissed in onMessageReceive.
	 */
	private void updateForum(){
		Map<String, String> params = new HashMap<String, String>();
		// Either empty field shows a toast and returns before any request is sent.
		if(StringUtils.isEmpty(title.getText().toString())){
				Toast.makeText(this, com.renvenix.golo.mobilediag.R.string.feedback_title_not_null, Toast.LENGTH_SHORT).show();
				return;
			}
		
			if(StringUtils.isEmpty(content.getText().toString())){
				Toast.makeText(this, com.renvenix.golo.mobilediag.R.string.feedback_content_not_null, Toast.LENGTH_SHORT).show();
				return;
			}
		
			// item is set only by the report picker, so report_ext carries a report only when one was
			// picked on this screen. It is cleared by toDelRep; a post's report deleted there goes
			// out as an empty report_ext, which the post's screens read as no report.
			if(item != null){
				try {
					JSONObject jsonObject=new JSONObject();
					jsonObject.put("title", item.getCar_num_theme());
					jsonObject.put("url",item.getUrl());
					jsonObject.put("diag_type", item.getType());
					jsonObject.put("report_id", item.getId());
					params.put("report_ext", jsonObject.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (postInfo.getReportItem() != null && reportDelImv.getVisibility() != View.VISIBLE) {
				params.put("report_ext", "{}");
			}
			params.put("title", title.getText().toString());
			params.put("content", content.getText().toString());
			params.put("user_id", ApplicationConfig.getUserId());
			params.put("id", postInfo.getId());
			GoloProgressDialog.showProgressDialog(this, com.renvenix.golo.mobilediag.R.string.loading);
			// Either list may be null here: uploadedList when the post had no images,
			// imgThumbBeans when nothing was picked.
			forumLogic.updateForum(params,imgThumbBeans,uploadedList);
			
	 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers return another result code and leave the form unchanged.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case SELECT_PHOTO_REQUEST:
				// Hidden before rendering; showUploadedImage, run from setSelectImage, then
				// decides whether it reappears.
				addPicFront.setVisibility(View.GONE);
				getlocalPic(data);
				break;
			case SELECT_REPORT_REQUEST:
				item = (ReportItem) data.getSerializableExtra("REPORT");
				addReportTvw.setImageResource(com.renvenix.golo.mobilediag.R.drawable.file_thumb);
				reportDelImv.setVisibility(View.VISIBLE);
				report_name.setVisibility(View.VISIBLE);
				// The picked report replaces the shown one but not postInfo's report, and only
				// item is sent on save.
				report_name.setText(item.getCar_num_theme());
				break;
			
			}
		}
	}


	


	@Override
	public void onClick(View v) {

		super.onClick(v);
		switch (v.getId()) {
		case com.renvenix.golo.mobilediag.R.id.add_pci_front_btn:
			// Remaining slots are 6 minus kept minus picked images; for example 2 kept and 1
			// picked lets the picker offer 3.
			int imgNum= totalImg;
			
			if(uploadedList!=null){
				imgNum=totalImg-uploadedList.size();
			}
			if(imgThumbBeans!=null){
				imgNum=imgNum-imgThumbBeans.size();
			}
			GoloIntentManager.startSelectImageView(this, SELECT_PHOTO_REQUEST,2,imgNum);
			break;

		case com.renvenix.golo.mobilediag.R.id.add_report_btn:
			Intent intentSelectReport = new Intent(this,TechnicianReportActivity.class);
			intentSelectReport.putExtra("select_report", "select_report");
			startActivityForResult(intentSelectReport,SELECT_REPORT_REQUEST);
			break;

		case com.renvenix.golo.mobilediag.R.id.report_delete_iv:
			// Only builds the confirmation dialog; the report is cleared in toDelRep if the user
			// confirms.
			delReport();

		default:
			break;
		}
	}
	
	/**
	 * 删除add_report
	 */
	private void delReport() {
		initDialog();
		dialog.setClickItemListen(new OnClickItemListen() {
			
			@Override
			public void rightClick() {
				dialog.dismiss();
				toDelRep();
			}
			
			@Override
			public void leftClick() {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Hiding the delete icon matters beyond looks: updateForum checks its visibility to decide
	 * whether to clear the post's report.
	 */
	private void toDelRep() {
		// Clearing item means the next update sends no report, and clears the post's own one.
		item = null;
		reportDelImv.setVisibility(View.GONE);
		report_name.setVisibility(View.GONE);
		addReportTvw.setImageResource(com.renvenix.golo.mobilediag.R.drawable.add_bg);
	}

	
	@Override
	public boolean onLongClick(View v) {
		// Returning false leaves the long press unconsumed, so the report button keeps normal
		// click handling.
		return false;
	}
	
	
	/*
	 * 组装：提示对话框
	 */
	private void initDialog() {
		// Dismisses any dialog still showing before the field is overwritten, so no earlier dialog
		// is left on screen unreferenced.
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new NormalDialog(this, null,
				getString(com.renvenix.golo.mobilediag.R.string.dialog_ask_del),
				getString(com.renvenix.golo.mobilediag.R.string.gre_cancel), getString(com.renvenix.golo3.business.R.string.confirm));
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		// Only ForumLogic's events are handled; args[0] is the result code, and "0" means the
		// update succeeded.
		if (sender instanceof ForumLogic) {
			switch (eventID) {
			case 4:
				String code = (String) args[0];
				// Dismissed before branching so the progress dialog closes on success and on
				// failure alike.
				GoloProgressDialog.dismissProgressDialog(this);
				// The screen returns RESULT_OK and closes only on success. On failure it stays
				// open and the toast reports the failure.
				if ("0".equals(code)) {
					setResult(RESULT_OK);
					GoloActivityManager.create().finishActivity(this);
					Toast.makeText(this,
							com.renvenix.golo.mobilediag.R.string.personal_infomation_update_success, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(this,
							com.renvenix.golo.mobilediag.R.string.personal_infomation_update_failed, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}

		}
	}
	
	/**
	 * Rebuilds the row of images already on the post from list, which also becomes uploadedList; a
	 * null list leaves the row and fields untouched.
	 */
	private void showUploadedImage(List<ImgThumbBean> list){
		if(list !=null){
			
			// Cleared first because each call re-adds every tile, including after a single delete.
			uploaded_pic.removeAllViews();
			uploaded_pic.setVisibility(View.VISIBLE);
			
			int count = list.size();
			final List<ImgThumbBean> subList=list;
			uploadedList = list;
			for(int i=0; i<count; i++){
				
				
				//单一图片
				RelativeLayout layout=new RelativeLayout(this);
				LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				
				
				RelativeLayout.LayoutParams picParams =new RelativeLayout.LayoutParams(dp_46, dp_46);
				
				final ImageView pic =new ImageView(this);
				pic.setLayoutParams(picParams);
				pic.setScaleType(ScaleType.CENTER_CROP);
				// The id, from 1 up, lets the delete icon be aligned to this picture; the tag
				// keeps the index the callbacks remove.
				pic.setId(i+1);
				pic.setTag(i);
				// A long press on the thumbnail asks the same confirmation as the delete icon,
				// then removes that index and re-renders the row.
				pic.setOnLongClickListener(new OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						final int index = (Integer) v.getTag();
						initDialog();
						dialog.setClickItemListen(new OnClickItemListen() {
							
							@Override
							public void rightClick() {
								dialog.dismiss();
								// Removes from the list shared with uploadedList, so the next save
								// no longer includes this image.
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
				
				
				
				final ImageView delete = new ImageView(this);
				RelativeLayout.LayoutParams deleteParams =new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Puts the delete icon on the picture's right edge, which works only because pic's
				// id was set above.
				deleteParams.addRule(RelativeLayout.ALIGN_RIGHT, pic.getId());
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
				
				// The placeholder is shown while the thumbnail loads and also if loading fails.
				bitMapUtils.display(pic, subList.get(i).getImgthumb(),loadDrawable,loadDrawable);
				
				layout.addView(pic);
				layout.addView(delete);
				
				
				layout.setLayoutParams(params);
				uploaded_pic.addView(layout);
			}
			// This is checked before isAdd is cleared below. On the first partial render,
			// addPicFront is hidden in favour of the inline tile. On later renders with fewer than
			// 6 images in total (uploaded plus picked), it is shown again.
			if(list.size()+(imgThumbBeans==null?0:imgThumbBeans.size())<6 && !isAdd){
				addPicFront.setVisibility(View.VISIBLE);
				group_get_pic_layout.setVisibility(View.VISIBLE);
			}else{
				addPicFront.setVisibility(View.GONE);
				group_get_pic_layout.setVisibility(View.GONE);
			}
			
			// Example: a post with 3 images gets the inline tile on first render and isAdd turns
			// false; deleting one then shows addPicFront instead, as the tile is not rebuilt. A
			// post with exactly 6 gets no tile until one is deleted, when 5 images and isAdd still
			// true add it.
			if(list.size()!=6 && isAdd){
				isAdd=false;
				
				//单一图片
				RelativeLayout addPic=new RelativeLayout(this);
				LinearLayout.LayoutParams addParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				
				
				RelativeLayout.LayoutParams addPicParams =new RelativeLayout.LayoutParams(dp_46, dp_46);
				ImageView add =new ImageView(this);
				add.setLayoutParams(addPicParams);
				add.setScaleType(ScaleType.CENTER_CROP);
				//建议与图片等宽高
				add.setImageResource(com.renvenix.golo.mobilediag.R.drawable.add_bg);
				// Same remaining-slot count as the add_pci_front_btn case in onClick.
				add.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						
						int imgNum= totalImg;
						
						if(uploadedList!=null){
							imgNum=totalImg-uploadedList.size();
						}
						if(imgThumbBeans!=null){
							imgNum=imgNum-imgThumbBeans.size();
						}
						GoloIntentManager.startSelectImageView(ForumPostsUpdateActivity.this, SELECT_PHOTO_REQUEST,2,imgNum);
							
					}
				});
				
				addPic.addView(add);
				addPic.setLayoutParams(addParams);
				uploaded_pic.addView(addPic);
			}
		}
	}
	
	
	/**
	 * Renders the newly picked images into group_get_pic_layout, capped at totalImg, and stores
	 * the shown list as imgThumbBeans; an add tile follows when fewer than 6 images exist in
	 * total.
	 */
	private void setSelectImage(List<ImgThumbBean> list){
		// Re-renders the kept row first so its add-button visibility reflects the current picked
		// count; the picked row is then forced visible again below.
		showUploadedImage(uploadedList);
		
		
		group_get_pic_layout.removeAllViews();
		group_get_pic_layout.setVisibility(View.VISIBLE);
		if(list!=null && list.size()>0){
		
				
				// With 6 or more picks, only the first six are kept and no add tile is drawn.
				if(list.size()>=totalImg){
					
					// A view over list, so removals through it also remove from list.
					final List<ImgThumbBean> subList=list.subList(0, totalImg);
					imgThumbBeans = subList;
					for(int i=0;i<totalImg;i++){
						
						//单一图片
						RelativeLayout layout=new RelativeLayout(this);
						LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						
						
						RelativeLayout.LayoutParams picParams =new RelativeLayout.LayoutParams(dp_46, dp_46);
						
						final ImageView pic =new ImageView(this);
						pic.setLayoutParams(picParams);
						pic.setScaleType(ScaleType.CENTER_CROP);
						pic.setId(i+1);
						pic.setTag(i);
						pic.setOnLongClickListener(new OnLongClickListener() {
							
							@Override
							public boolean onLongClick(View v) {
								
								
								
								final int index = (Integer) v.getTag();
								initDialog();
								dialog.setClickItemListen(new OnClickItemListen() {
									
									@Override
									public void rightClick() {
										dialog.dismiss();
										// Deletes from the shown list and re-renders, which
										// recomputes whether an add tile is needed.
										subList.remove(index);
										imgThumbBeans = subList;
										group_get_pic_layout.removeAllViews();
										setSelectImage(subList);
										
									}
									
									@Override
									public void leftClick() {
										dialog.dismiss();
									}
								});
								return true;
							}
						});
						
						
						
						final ImageView delete = new ImageView(this);
						RelativeLayout.LayoutParams deleteParams =new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						deleteParams.addRule(RelativeLayout.ALIGN_RIGHT, pic.getId());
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
										imgThumbBeans = subList;
										group_get_pic_layout.removeAllViews();
										setSelectImage(subList);
										
									}
									
									@Override
									public void leftClick() {
										dialog.dismiss();
									}
								});
							}
						});
						
						bitMapUtils.display(pic, subList.get(i).getImgthumb(),loadDrawable,loadDrawable);
						
						layout.addView(pic);
						layout.addView(delete);
						
						
						layout.setLayoutParams(params);
						
						group_get_pic_layout.addView(layout);
					
					
				}
			}else{
				
				// Fewer than six picks: every pick is shown and the whole list becomes
				// imgThumbBeans.
				int count = list.size();
				final List<ImgThumbBean> subList=list;
				imgThumbBeans = list;
				for(int i=0; i<count; i++){
					
					
					//单一图片
					RelativeLayout layout=new RelativeLayout(this);
					LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					
					
					RelativeLayout.LayoutParams picParams =new RelativeLayout.LayoutParams(dp_46, dp_46);
					
					final ImageView pic =new ImageView(this);
					pic.setLayoutParams(picParams);
					pic.setScaleType(ScaleType.CENTER_CROP);
					pic.setId(i+1);
					pic.setTag(i);
					pic.setOnLongClickListener(new OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View v) {
						final int index = (Integer) v.getTag();
							
							
							
							
							initDialog();
							dialog.setClickItemListen(new OnClickItemListen() {
								
								@Override
								public void rightClick() {
									dialog.dismiss();
									subList.remove(index);
									imgThumbBeans = subList;
									group_get_pic_layout.removeAllViews();
									setSelectImage(subList);
									
								}
								
								@Override
								public void leftClick() {
									dialog.dismiss();
								}
							});
							return true;
						}
					});
					
					
					
					final ImageView delete = new ImageView(this);
					RelativeLayout.LayoutParams deleteParams =new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					deleteParams.addRule(RelativeLayout.ALIGN_RIGHT, pic.getId());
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
									imgThumbBeans = subList;
									group_get_pic_layout.removeAllViews();
									setSelectImage(subList);
									
								}
								
								@Override
								public void leftClick() {
									dialog.dismiss();
								}
							});
						}
					});
					
					bitMapUtils.display(pic, subList.get(i).getImgthumb(),loadDrawable,loadDrawable);
					
					layout.addView(pic);
					layout.addView(delete);
					
					layout.setLayoutParams(params);
					group_get_pic_layout.addView(layout);
					
					
				}
				
				// Example: 2 kept plus 3 picked gives 5, so an add tile follows; tapping it offers
				// 6 - 2 - 3 = 1 more image.
				int imgNum = 0;
				if(uploadedList !=null){
					imgNum +=uploadedList.size();
				}
				if(list !=null){
					imgNum +=list.size();
				}
				
				if(imgNum<6){
					RelativeLayout layout=new RelativeLayout(this);
					LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					
					
					RelativeLayout.LayoutParams picParams =new RelativeLayout.LayoutParams(dp_46, dp_46);
					ImageView add =new ImageView(this);
					add.setLayoutParams(picParams);
					add.setScaleType(ScaleType.CENTER_CROP);
					//建议与图片等宽高
					add.setImageResource(com.renvenix.golo.mobilediag.R.drawable.add_bg);
					add.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							int imgNum= totalImg;
							
							if(uploadedList!=null){
								imgNum=totalImg-uploadedList.size();
							}
							if(imgThumbBeans!=null){
								imgNum=imgNum-imgThumbBeans.size();
							}
							GoloIntentManager.startSelectImageView(ForumPostsUpdateActivity.this, SELECT_PHOTO_REQUEST,2,imgNum);
							
						}
					});
					
					layout.addView(add);
					layout.setLayoutParams(params);
					group_get_pic_layout.addView(layout);
				}
				
			}
			
		}else{
			RelativeLayout layout=new RelativeLayout(this);
			LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			
			RelativeLayout.LayoutParams addParams =new RelativeLayout.LayoutParams(dp_46, dp_46);
			ImageView add =new ImageView(this);
			add.setLayoutParams(addParams);
			add.setScaleType(ScaleType.CENTER_CROP);
			//建议与图片等宽高
			add.setImageResource(com.renvenix.golo.mobilediag.R.drawable.add_bg);
			add.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int imgNum= totalImg;
					
					if(uploadedList!=null){
						imgNum=totalImg-uploadedList.size();
					}
					if(imgThumbBeans!=null){
						imgNum=imgNum-imgThumbBeans.size();
					}
					GoloIntentManager.startSelectImageView(ForumPostsUpdateActivity.this, SELECT_PHOTO_REQUEST,2,imgNum);
				}
			});
			
			
			layout.addView(add);
			layout.setLayoutParams(params);
			group_get_pic_layout.addView(layout);
		}
	}
	/**
	 * Merges the picker's "paths" result into the picked list and re-renders it through
	 * setSelectImage.
	 */
	private void getlocalPic(Intent data){
		ArrayList<ImgThumbBean> list =(ArrayList<ImgThumbBean>)data.getSerializableExtra("paths");
		
		if(imgThumbBeans!=null){
			// A non-null result smaller than the cap is appended; for example 4 picked plus 4 new
			// gives 8, which setSelectImage then cuts to the first 6.
			if(list!=null && list.size()<totalImg){
				imgThumbBeans.addAll(list);
				
				
			}else{
				// A null or full-size result replaces the picked list outright, so a null result
				// leaves imgThumbBeans null.
				imgThumbBeans=list;
			}
			setSelectImage(imgThumbBeans);
		}else{
			imgThumbBeans=list;
			setSelectImage(imgThumbBeans);
		}
	}
	
	
}
