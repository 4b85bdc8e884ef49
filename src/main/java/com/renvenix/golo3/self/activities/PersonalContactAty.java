/*
 * Shows and edits the signed-in user's contact details: mail, phone, QQ, Weibo, Facebook, Twitter
 * and postcode, or in the seller app a reduced set where the QQ and Weibo rows hold the login user
 * name and nick name. Every onResume calls initData, which fetches the details through
 * PersonalInformationInterface and passes them to loadingResult to fill the rows. Tapping a row
 * records a numeric updateType and opens a full-screen popup editor. Its confirm button calls
 * saveData, which validates the text and sends it through one of three interface calls chosen by
 * app and updateType. A successful save runs initData again so the rows show the server's values.
 */
package com.renvenix.golo3.self.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.model.ContactInformation;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 编辑联系方式界面
 */

public class PersonalContactAty extends BaseActivity implements View.OnClickListener {

	/**
	 * txtsQQ and txtsWeibo are the row labels, retitled in the seller app; the other views show
	 * the values.
	 */
	private TextView txtMail, txtPhone, txtQQ, txtWeibo, txtFacebook,
			txtTwitter,txtPostcode, txtsQQ, txtsWeibo;
	/**
	 * rlMail and rlPhone also carry the bound mail and mobile values as view tags; popupView is
	 * the root of the current editor.
	 */
	private RelativeLayout rlMail, rlPhone, rlQQ, rlWeibo, rlFacebook,
			rlTwitter, rlPostcode, popupView;
	private PersonalInformationInterface pi;
	/**
	 * Last fetched details; while null, onClick ignores every tap, so nothing can be edited before
	 * the first load returns.
	 */
	private ContactInformation contactInformation;
	/**
	 * Replaced on each openPopupWindow, and dismissed after a successful save and in onDestroy.
	 */
	private PopupWindow popupWindow;
	/**
	 * Belongs to the current popup; saveData and the save callbacks read the entered text from it.
	 */
	private EditText etxtContent;
	private Button btnCancel, btnSure;
	/**
	 * Code of the field being edited, set in onClick and sent to the server: 18 QQ or user name,
	 * 19 Weibo or nick name, 20 Twitter, 21 Facebook, 24 postcode, 7 mail, 8 phone.
	 */
	private int updateType = 0;
	/**
	 * Assigned only in loadingResult for the seller app; the seller phone check in onClick relies
	 * on it being set, which holds because onClick does nothing until contactInformation, and with
	 * it loadingResult, has been set.
	 */
	private UserInfoManager userInfoManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The seller app uses its own title over the same layout.
		if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
			initView(R.string.seller_user,
					R.layout.personalinformation_contact_edit);
		} else {
			initView(R.string.personal_infomation_tel,
					R.layout.personalinformation_contact_edit);
		}
		// Looks up the views of the layout passed to the two-argument initView above, and creates
		// pi, which onResume's initData needs.
		initView();
		initListener();
	}
	
	/**
	 * 加载数据
	 */
	private void initData() {
		// The seller app fetches from a separate endpoint; both paths store the result and refresh
		// the rows the same way.
		if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
			pi.getSellerContactInformation(new HttpResponseEntityCallBack<ContactInformation>() {

				@Override
				public void onResponse(int stateCode, int cmdCode, int code,
						String msg, ContactInformation result) {
					// A null result is stored as well; loadingResult then leaves the rows as they
					// were, and taps stay disabled.
					contactInformation = result;
					loadingResult();
				}
			});
		} else {
			pi.getContactInformation(new HttpResponseEntityCallBack<ContactInformation>() {

				@Override
				public void onResponse(int stateCode, int cmdCode, int code,
						String msg, ContactInformation result) {
					contactInformation = result;
					loadingResult();
				}
			});
		}
	}

	/**
	 * 获取数据后更新界面
	 */
	private void loadingResult() {
		if (contactInformation != null) {
			// Every row is blanked first, so a field missing from a new result does not keep its
			// previous text.
			txtQQ.setText("");
			txtWeibo.setText("");
			txtMail.setText("");
			txtPhone.setText("");
			txtFacebook.setText("");
			txtTwitter.setText("");
			txtPostcode.setText("");
			if (!StringUtils.isEmpty(contactInformation.getQq())) {
				txtQQ.setText(contactInformation.getQq());
			}
			if (!StringUtils.isEmpty(contactInformation.getWeibo())) {
				txtWeibo.setText(contactInformation.getWeibo());
			}
			if (!StringUtils.isEmpty(contactInformation.getTwitter())) {
				txtTwitter.setText(contactInformation.getTwitter());
			}
			if (!StringUtils.isEmpty(contactInformation.getEmail())) {
				txtMail.setText(contactInformation.getEmail());
			}
			// Bound mail and mobile are kept as row tags, not shown; onClick checks the mail tag
			// against "1".
			if (!StringUtils.isEmpty(contactInformation.getBind_email())) {
				rlMail.setTag(contactInformation.getBind_email());
			}
			if (!StringUtils.isEmpty(contactInformation.getBind_mobile())) {
				rlPhone.setTag(contactInformation.getBind_mobile());
			}
			if (!StringUtils.isEmpty(contactInformation.getMobile())) {
				txtPhone.setText(contactInformation.getMobile());
			}
			if (!StringUtils.isEmpty(contactInformation.getZipcode())) {
				txtPostcode.setText(contactInformation.getZipcode());
			}
			if (!StringUtils.isEmpty(contactInformation.getFacebook())) {
				txtFacebook.setText(contactInformation.getFacebook());
			}
			// In the seller app these two rows show the cached login name and nick name, replacing
			// whatever the fetch returned.
			if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
				userInfoManager = Singlton.getInstance(UserInfoManager.class);
				txtQQ.setText(userInfoManager.getLogin_user_name());
				txtWeibo.setText(userInfoManager.getLogin_nick_name());
			}
		}
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		rlMail = (RelativeLayout) findViewById(R.id.rlMail);
		rlPhone = (RelativeLayout) findViewById(R.id.rlPhone);
		rlFacebook = (RelativeLayout) findViewById(R.id.rlFacebook);
		rlQQ = (RelativeLayout) findViewById(R.id.rlQQ);
		rlTwitter = (RelativeLayout) findViewById(R.id.rlTwitter);
		rlWeibo = (RelativeLayout) findViewById(R.id.rlWeibo);
		rlPostcode = (RelativeLayout) findViewById(R.id.rlPostcode);
		txtMail = (TextView) findViewById(R.id.txtMail);
		txtPhone = (TextView) findViewById(R.id.txtPhone);
		txtFacebook = (TextView) findViewById(R.id.txtFacebook);
		txtQQ = (TextView) findViewById(R.id.txtQQ);
		txtsQQ = (TextView) findViewById(R.id.txtsQQ);
		txtTwitter = (TextView) findViewById(R.id.txtTwitter);
		txtWeibo = (TextView) findViewById(R.id.txtWeibo);
		txtsWeibo = (TextView) findViewById(R.id.txtsWeibo);
		txtPostcode = (TextView) findViewById(R.id.txtPostcode);
		// Facebook, Twitter and mail rows, with their dividers and the QQ and Weibo arrows, are
		// hidden for the seller app.
		if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
			findViewById(R.id.line_Facebook).setVisibility(View.GONE);
			findViewById(R.id.line_twitter).setVisibility(View.GONE);
			findViewById(R.id.line_twitter_margin).setVisibility(View.GONE);
			findViewById(R.id.line_mail).setVisibility(View.GONE);
			findViewById(R.id.img_qq_enter).setVisibility(View.GONE);
			findViewById(R.id.img_weibo_enter).setVisibility(View.GONE);
			txtsQQ.setText(getString(R.string.personal_infomation_username));
			txtsWeibo
					.setText(getString(R.string.seller_login_nick_name));
			rlFacebook.setVisibility(View.GONE);
			rlTwitter.setVisibility(View.GONE);
			rlMail.setVisibility(View.GONE);
		}
		// pi is created once and released in onDestroy.
		if (pi == null) {
			pi = new PersonalInformationInterface(this);
		}
	}

	private void initListener() {
		// In the seller app only phone, user name and nick name rows react to taps.
		if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
			rlPhone.setOnClickListener(this);
			rlQQ.setOnClickListener(this);
			rlWeibo.setOnClickListener(this);
		} else {
			rlPostcode.setOnClickListener(this);
			rlMail.setOnClickListener(this);
			rlPhone.setOnClickListener(this);
			rlFacebook.setOnClickListener(this);
			rlQQ.setOnClickListener(this);
			rlTwitter.setOnClickListener(this);
			rlWeibo.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Popup buttons go through this same handler, so they are also ignored while
		// contactInformation is null.
		if (contactInformation != null) {
			switch (v.getId()) {
			case R.id.btnCancel:
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				break;
			case R.id.btnSure:
				saveData();
				popupWindow.dismiss();
				break;
			case R.id.rlQQ:
				// One row edits the QQ value or, in the seller app, the login user name; only the
				// hint differs here, and saveData tells them apart by app.
				updateType = 18;
				// openPopupWindow must run before setEditText, because setEditText writes into the
				// etxtContent that openPopupWindow has just created.
				openPopupWindow(rlQQ);
				if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
					setEditText(getString(R.string.personal_infomation_input)
							+ getString(R.string.personal_infomation_username), 1,
							txtQQ.getText().toString());
				} else {
					setEditText(getString(R.string.personal_infomation_input)
							+ getString(R.string.personal_infomation_qq), 1,
							txtQQ.getText().toString());
				}
				break;
			case R.id.rlWeibo:
				updateType = 19;
				openPopupWindow(rlWeibo);
				if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
					setEditText(getString(R.string.personal_infomation_input)
							+ getString(R.string.seller_login_nick_name), 1,
							txtWeibo.getText().toString());
				} else {
					setEditText(getString(R.string.personal_infomation_input)
							+ getString(R.string.personal_infomation_weibo), 1,
							txtWeibo.getText().toString());
				}
				break;
			case R.id.rlFacebook:
				updateType = 21;
				openPopupWindow(rlFacebook);
				setEditText(getString(R.string.personal_infomation_input)
						+ getString(R.string.personal_infomation_facebook), 1,
						txtFacebook.getText().toString());
				break;
			case R.id.rlTwitter:
				updateType = 20;
				openPopupWindow(rlTwitter);
				setEditText(getString(R.string.personal_infomation_input)
						+ getString(R.string.personal_infomation_twitter), 1,
						txtTwitter.getText().toString());
				break;
			case R.id.rlMail:
				updateType = 7;
				// A bound mail (tag "1") cannot be changed; otherwise mail is edited on
				// ContactBindAty, not in the popup, with the current address passed along.
				if ("1".equals(rlMail.getTag()) && txtMail.getText() != null) {
					Toast.makeText(context,
							R.string.personal_infomation_update_failed_bind, 0)
							.show();
				} else {
					Intent ebind = new Intent(this,ContactBindAty.class);
					ebind.putExtra("bind_type",
							 	String.valueOf("1"));
					ebind.putExtra("is_bind",String.valueOf("1"));
					ebind.putExtra("email",txtMail.getText().toString());

					startActivity(ebind);
				}
				break;
			case R.id.rlPostcode:
				updateType = 24;
				openPopupWindow(rlPostcode);
				setEditText(getString(R.string.personal_infomation_input)
						+ getString(R.string.personal_infomation_postcode), 1, txtPostcode.getText().toString());
				break;
			case R.id.rlPhone:
				// Seller accounts that are not the main account may not change the phone, and
				// updateType is left untouched.
				if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)
						&& !userInfoManager.is_main_pub()) {
					Toast.makeText(
							this,
							getString(R.string.seller_is_not_main),
							1000).show();
					return;
				}
				updateType = 8;
				openPopupWindow(rlPhone);
				setEditText(getString(R.string.personal_infomation_input)
						+ getString(R.string.personal_infomation_phone), 1,
						txtPhone.getText().toString());
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 保存数据
	 */
	private void saveData() {
		// Seller user name and nick name share one validation and are saved through
		// setSellerUsername.
		if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)
				&& (updateType == 18 || updateType == 19 || updateType == 24)) {
			if (etxtContent.getText().toString().trim() == null
					|| etxtContent.getText().toString().trim().equals("")) {
				Toast.makeText(context,
						R.string.friends_input_format_success,
						0).show();
			} else {
				String value = etxtContent.getText().toString().trim();
				// Rejects values such as "gl_123" or "GL_5": G and L in either case, an
				// underscore, then a number with no leading zero.
				Pattern p = Pattern.compile("^(G|g)(L|l)_[1-9]+[0-9]*$");
				Matcher m = p.matcher(value);
				if (m.matches()) {
					Toast.makeText(
							context,
							getString(R.string.personal_infomation_not_right)
									+ getString(R.string.personal_infomation_not_begin),
							1000).show();
					return;
				}

				// Accepts 6 to 18 characters: a letter, then 4 to 16 letters, digits, underscores
				// or dots, then a letter, digit or underscore; "ab.cd1" passes, "abcde" with 5
				// fails.
				Pattern checkname = Pattern
						.compile("^[a-zA-Z][a-zA-Z0-9_\\.]{4,16}[a-zA-Z0-9_]$");
				Matcher matcher = checkname.matcher(value);
				if (!matcher.matches()) {
					Toast.makeText(
							context,
							getString(R.string.personal_infomation_not_right)
									+ getString(R.string.personal_infomation_not_value),
							1000).show();
				} else {
					setSellerUsername();
				}
			}
		} else if (updateType != 7 && updateType != 8) {
			// The postcode is saved through setUserExt, so its empty check has to run here.
			if (updateType == 24
					&& StringUtils.isEmpty(etxtContent.getText().toString().trim())) {
				Toast.makeText(context,
						R.string.post_code_notnull,
						0).show();
				return;
			}
			// Non-seller types 18 to 21 and 24 go to setUserExt with the trimmed text; only the
			// postcode is checked for emptiness before sending.
			pi.setUserExt(etxtContent.getText().toString().trim(), updateType,
					new HttpResponseCallBack() {

						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg) {
							// Success is taken to be stateCode 4 with code 0; anything else shows
							// the failure text.
							if (stateCode == 4 && code == 0) {
								Toast.makeText(
										context,
										R.string.personal_infomation_update_success,
										0).show();
								// The rows are re-read from the server, not set from the entered
								// text.
								initData();
								if (popupWindow != null
										&& popupWindow.isShowing()) {
									popupWindow.dismiss();
								}
							} else {
								// The server message, when present, is appended after a comma.
								Toast.makeText(
										context,
										getString(R.string.personal_infomation_update_failed) +
												(StringUtils.isEmpty(msg) ? "" : "," + msg),
										0).show();
							}
						}
					});
		} else {
			// Mail and phone are saved through setBaseUserInfo after a format check.
			if (updateType == 7
					&& !Utils.checkEmail(etxtContent.getText().toString().trim())) {
				Toast.makeText(context,
						R.string.friends_input_format_success,
						0).show();
				return;
			} else if (updateType == 8) {
				// A phone number passes if either of the two Utils checks accepts it.
				if (!Utils.isMobileNO(etxtContent.getText().toString().trim())
						&& !Utils.isMobileNO2Contact(etxtContent.getText().toString().trim())) {
					Toast.makeText(context,
							R.string.friends_input_format_success,
							0).show();
					return;
				} else {
					// The row shows the new number before the server answers; the next
					// loadingResult replaces it with the server value.
					txtPhone.setText(etxtContent.getText().toString().trim());
				}
			}
			if (updateType == 24) {
				if (StringUtils.isEmpty(etxtContent.getText().toString().trim())) {
					Toast.makeText(context,
							R.string.post_code_notnull,
							0).show();
					return;
				}
				txtPostcode.setText(etxtContent.getText().toString().trim());
			}
			// The second argument is passed as null for every type on this path.
			pi.setBaseUserInfo(etxtContent.getText().toString().trim(), null,
					updateType, new HttpResponseCallBack() {

						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg) {
							if (stateCode == 4 && code == 0) {
								Toast.makeText(
										context,
										R.string.personal_infomation_update_success,
										0).show();
								initData();
								if (popupWindow != null
										&& popupWindow.isShowing()) {
									popupWindow.dismiss();
								}
							} else {
								Toast.makeText(
										context,
										getString(R.string.personal_infomation_update_failed),
										0).show();
							}
						}

					});
		}
	}

	/**
	 * 设置用户名
	 */
	private void setSellerUsername() {
		// Sends the entered seller user name or nick name; code -4 is handled apart as a taken
		// name.
		pi.setSellerLoginInfo(etxtContent.getText().toString().trim(),
				updateType, new HttpResponseCallBack() {

					@Override
					public void onResponse(int stateCode, int cmdCode,
							int code, String msg) {
						if (stateCode == 4 && code == 0) {
							Toast.makeText(
									context,
									R.string.personal_infomation_update_success,
									0).show();
							// loadingResult shows the seller's name rows from UserInfoManager
							// rather than from the fetched details, so the cache is written before
							// initData refreshes the rows; type 24 writes the nick name as well.
							switch (updateType) {
							case 18:
								Singlton.getInstance(UserInfoManager.class).setLogin_user_name(etxtContent.getText().toString().trim());
								break;
							case 19:
								Singlton.getInstance(UserInfoManager.class).setLogin_nick_name(etxtContent.getText().toString().trim());
								break;
							case 24:
								Singlton.getInstance(UserInfoManager.class).setLogin_nick_name(etxtContent.getText().toString().trim());
								break;
							default:
								break;
							}
							initData();
							if (popupWindow != null && popupWindow.isShowing()) {
								popupWindow.dismiss();
							}
						} else if (stateCode == 4 && code == -4) {
							// 用户名已存在
							Toast.makeText(context,
									getString(R.string.personal_infomation_username_exist), 0)
									.show();
						} else {
							Toast.makeText(
									context,
									getString(R.string.personal_infomation_update_failed),
									0).show();
						}
					}

				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here, not in onCreate, also refreshes the rows after returning from
		// ContactBindAty.
		initData();
	}

	/**
	 * 打开输入框
	 * 
	 * @param view
	 */
	private void openPopupWindow(View view) {
		// A fresh editor view is inflated on each call, and its buttons are wired to this
		// activity's onClick.
		popupView = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.personalinformation_text_edit, null);
		etxtContent = (EditText) popupView.findViewById(R.id.etxtContent);
		btnCancel = (Button) popupView.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		btnSure = (Button) popupView.findViewById(R.id.btnSure);
		btnSure.setOnClickListener(this);
		// Any earlier popup is dismissed before being replaced, so only one editor is on screen.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
			popupWindow = new PopupWindow(popupView,
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT, false);
		} else {
			popupWindow = new PopupWindow(popupView,
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT, false);
		}
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOutsideTouchable(Boolean.TRUE);
		// Focusable so the edit text can take keyboard input; touches outside may close it.
		popupWindow.setFocusable(Boolean.TRUE);
		// Shown full-screen at the top-left; the anchor view only supplies the window to attach
		// to.
		popupWindow.showAtLocation(view, 0, 0, 0);
		popupWindow.update();
	}

	/**
	 * 封装输入框，设置提示文字和文字
	 * 
	 * @param lintText
	 * @param lines
	 *            行数控制
	 * @param Content
	 */
	private void setEditText(String lintText, int lines, String Content) {
		etxtContent.setHint(lintText);
		etxtContent.setLines(lines);
		// The "not set" placeholder shown in a row is stripped, so the user starts from empty text
		// instead of editing it.
		Content = Content.replace(getString(R.string.personal_infomation_none_set), "");
		etxtContent.setText(Content);
		etxtContent.setFocusable(Boolean.TRUE);
		// Puts the cursor after the existing text.
		etxtContent.setSelection(Content.length());
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard so it appears with the editor.
		imm.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The popup is dismissed and pi released so neither outlives the activity.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		if(pi != null) {
			pi.destroy();
		}
	}
}
