/*
 * Lets the user finish their profile by picking a head image, typing a nickname and choosing a
 * sex, then sends each changed item to the server as its own request. A picture picked in the
 * image selector comes back through onActivityResult and its path is stored. The title-bar confirm
 * icon leads through rightClick to setData, which starts up to three requests: setHead for the
 * image, and setSex with field 2 for the nickname and field 3 for the sex. Each request's callback
 * finishes this activity when it succeeds, so the first success closes the screen.
 */
package com.renvenix.golo3.register.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.model.UserFace;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.MyRadioGroup;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.io.UnsupportedEncodingException;

/**
 * @ClassName: UserNameAndSexActivity
 * @Description: 完善信息的名字、性別
 *
 */
public class UserNameAndSexActivity extends BaseActivity{

	/**
	 * Request code shared by the image-selector launch in onClick and the check in
	 * onActivityResult; the two must stay equal or the picked image is ignored.
	 */
	private static final int TAKE_PHOTO = 3;
	private ImageView head;
	private EditText nickName;
	private Button bt_coles;
	private String path;
	private String nickname;
	private FinalBitmap finalBitmap;
	
	/**
	 * Becomes true after any change in the radio group, and only then does setData send the sex;
	 * if the user never touches the group, no sex request is made.
	 */
	private boolean sex = false;
	private MyRadioGroup radiogroup;
	private PersonalInformationInterface personalInformationInterface;
	/**
	 * These values are sent as text through setSex, for example TYPE_Male as "1", under field code
	 * 3.
	 */
	public final static int TYPE_Female = 0; // 女
	public final static int TYPE_Male = 1; // 男
	/**
	 * Holds TYPE_Male or TYPE_Female as last set by the radio listener; it keeps its default 0
	 * until the group changes, but it is only sent once sex is true.
	 */
	private int type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The single icon in the array becomes the title-bar right button, whose click arrives in
		// rightClick.
		initView(R.string.setting_Perfect_information, R.layout.im_register_username_sex, new int[]{com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});
		
		initview();
		initdata();
	}
	
	
	
	public void initview(){
		radiogroup = (MyRadioGroup) findViewById(R.id.radioGroup);
		/* RadioGroup监听事件 */
		final int id = radiogroup.getCheckedRadioButtonId();
		radiogroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(MyRadioGroup group, int checkedId) {
				// The button that was checked at setup maps to male and every other button to
				// female; both branches set sex so the choice is sent.
				if (checkedId == id) {
					type = TYPE_Male;
					sex = true;
				} else {
					type = TYPE_Female;
					sex = true;
				}
			}
		});
		head = (ImageView) findViewById(R.id.iv_head);
		head.setOnClickListener(this);
		
		nickName = (EditText) findViewById(R.id.userName);
		
		bt_coles = (Button) findViewById(R.id.btn_next);
		bt_coles.setOnClickListener(this);

	}
	
	public void initdata(){
		finalBitmap = new FinalBitmap(ApplicationConfig.context);
		personalInformationInterface = new PersonalInformationInterface(GoloApplication.context);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head:
			// The result comes back in onActivityResult under TAKE_PHOTO; the two arguments of 1
			// are passed through to the selector unchanged.
			GoloIntentManager.startSelectImageView(UserNameAndSexActivity.this,TAKE_PHOTO,1,1);
			
			break;
		case R.id.btn_next:
			// Closes the screen without sending anything; saving happens only through the
			// title-bar button.
			GoloActivityManager.create().finishActivity(UserNameAndSexActivity.class);
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (finalBitmap != null) {
			finalBitmap.clearMemoryCache();
			finalBitmap.exitTasksEarly(true);
			finalBitmap = null;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (TAKE_PHOTO == requestCode && resultCode == RESULT_OK) {
			// The picker returns an ImgThumbBean under "imgPath": the full image path is kept for
			// the upload, while the thumbnail is what gets displayed, with the default head used
			// as both the loading and the failure image.
			ImgThumbBean imgThumbBean = (ImgThumbBean) data.getSerializableExtra("imgPath");
			path = imgThumbBean.getImg();
			finalBitmap.display(head, imgThumbBean.getImgthumb(),
					getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head),
					getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
		}

	}
	
	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		// The switch tests the constant 0 rather than index, so every title-bar index runs
		// setData.
		switch (0) {
		case 0:
			setData();
			break;

		default:
			break;
		}
	}
	
	public void setData(){

	    // The head is uploaded only when an image was picked in this session.
	    if (path != null && !path.equals("")) {
	    	setHead();
	    }
	    
		nickname = nickName.getText().toString();
		// A nickname that is empty or only whitespace is skipped without a message, so the other
		// items can still be saved.
		if (nickname == null
				|| "".equals(nickname) || nickname.trim().length() == 0) {
		} else {
			try {
				// Length is measured in GBK bytes, where a Chinese character takes two bytes and
				// an ASCII character one, so 12 Chinese characters (24 bytes) pass and 25 letters
				// (25 bytes) are rejected.
				int b = nickName.getText().toString().getBytes("GBK").length;
				if (b > 24) {
					Toast.makeText(this, R.string.string_too_long_username, 1000).show();
					// Returning here also stops the sex request, so a nickname that is too long
					// blocks the whole save.
					return;
				} else {
					setSex(nickname, null, 2);
				}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (Resources.NotFoundException e1) {
				e1.printStackTrace();
			}
		}
		if (sex) {
			setSex(type+"", null, 3);
		}
	    	
	}
	
	
	public void setHead() {
		if (Utils.isNetworkAccessiable(UserNameAndSexActivity.this)) {
			if (path != null && !path.equals("")) {
				personalInformationInterface.setUserHead(path, new HttpResponseEntityCallBack<UserFace>() {

					@Override
					public void onResponse(final int stateCode, int cmdCode, final int statusCode, String replay, final UserFace result) {
						// The response may arrive after the user has left, so nothing is shown or
						// cached once the activity is finishing.
						if (UserNameAndSexActivity.this == null || UserNameAndSexActivity.this.isFinishing()) {
							return;
						}
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// Success needs stateCode 4 and a parsed UserFace; the face is
								// cached in UserInfoManager before the screen closes.
								if (stateCode == 4 && result != null ) {
									Singlton.getInstance(UserInfoManager.class).setUserFace(result);
									Toast.makeText(UserNameAndSexActivity.this, R.string.personal_infomation_update_success, Toast.LENGTH_SHORT).show();
									GoloActivityManager.create().finishActivity(UserNameAndSexActivity.class);
								} else{
									Toast.makeText(UserNameAndSexActivity.this, R.string.personal_infomation_update_failed, Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				});
			}
		}
		 else {
				Toast.makeText(
						UserNameAndSexActivity.this,
						R.string.pleasechecknet,
						Toast.LENGTH_SHORT).show();
			}
	}
	
	/**
	 * Sends one profile field, whose kind is given by filed (2 for nickname, 3 for sex in this
	 * class), with vcode passed through unchanged.
	 */
	public void setSex(final String value, String vcode, final int filed) {
		personalInformationInterface.setBaseUserInfo(value, vcode,
				filed, new HttpResponseCallBack() {
					@Override
					public void onResponse(int stateCode, int cmdCode, final int statusCode, String replay) {
						// Only stateCode 4 together with statusCode 0 counts as saved; the value
						// is then mirrored into the local cache through setUser.
						if (stateCode == 4 && statusCode == 0) {
							Toast.makeText(UserNameAndSexActivity.this,
									R.string.personal_infomation_update_success,
									Toast.LENGTH_SHORT).show();
							setUser(value, filed);
							GoloActivityManager.create().finishActivity(UserNameAndSexActivity.class);
						} else if (statusCode == 4) {
							Toast.makeText(UserNameAndSexActivity.this, getResources().getString(
									R.string.personal_infomation_username_exist),Toast.LENGTH_SHORT).show();
						} else {
							// Any other result shows the generic failure text, followed by
							// ",reply" when the server sent a reply; an empty reply adds nothing.
							Toast.makeText(
									UserNameAndSexActivity.this,
									UserNameAndSexActivity.this.getResources()
											.getString(
													R.string.personal_infomation_update_failed)
											+ (StringUtils
													.isEmpty(replay) ? "" : ","
													+ replay),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	public void setNickName(){
    	
    }
	
	
	/**
	 * Only field 2 updates the cached nickname; a sex update (field 3) or an empty value leaves
	 * the cache as it is.
	 */
	private void setUser(String value, int filed) {
		if(!StringUtils.isEmpty(value)) {
			switch (filed) {
			case 2: // 昵称
				Singlton.getInstance(UserInfoManager.class).setNick_name(value);
				break;
			default:
				break;
			}
		}
	}
	
	
	
}
