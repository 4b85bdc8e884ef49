/*
 * Second step of phone or e-mail registration: it shows an image verification code whose address
 * comes from the launching intent and forwards the code the user types for checking. The reSubmit
 * button fetches a fresh image through getVerifyMobile, and the next button sends the typed code
 * with proveVerifyCode. On a successful check, UserNameActivity opens with the country id, the
 * phone or e-mail and the code.
 */
package com.renvenix.golo3.register.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RegistInterface;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.Locale;

/**
 * 发送手机验证码
 */
public class VerifyMobileActivity extends BaseActivity {
	private EditText verifyCode;
	private ImageView imgView;
	private String phoneOrEmail;
	private String countryName, countryId;
	private String url, code;
	private FinalBitmap bitmapUtils;
	private RegistInterface registInterface;
    Button reVerify;
    private String cid, pid;
    private int type = 0;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The empty array gives the title bar no right-hand buttons.
		initView(R.string.im_verify_mobile_title, R.layout.im_verify_mobile_layout, new int[]{});
		
		initData();
		initview();
	}

	private void initData() {
		countryName = getIntent().getStringExtra("country");
		phoneOrEmail = getIntent().getStringExtra("phoneOrEmail");
		countryId = getIntent().getStringExtra("countryId");
		code = getIntent().getStringExtra("code");
        // Address of the first verification image, shown as soon as the view is built.
        url = getIntent().getStringExtra("url");
        registInterface=new RegistInterface(GoloApplication.context);


	}

	private void initview() {
		Button next = (Button) findViewById(R.id.btn_next);
		next.setOnClickListener(this);
		imgView = (ImageView) findViewById(R.id.yzmImageView);
		
		bitmapUtils = new FinalBitmap(this);
		bitmapUtils.display(imgView, url);
		
		reVerify = (Button) findViewById(R.id.reSubmit);
		verifyCode = (EditText) findViewById(R.id.verify_code);
		
		addBtnListener();

	}
	
	public void addBtnListener() {
		reVerify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				getVerifyMobile();
			}
		});
	}

	/**
	 * Detaches the refresh handler that addBtnListener sets; addBtnListener can attach it again.
	 */
	public void removeBtnListener() {
		reVerify.setOnClickListener(null);
	}

	public void getVerifyMobile() {
		// A new RegistInterface is made for each refresh and hides the field of the same name
		// inside this method.
		RegistInterface registInterface = new RegistInterface(GoloApplication.context);
		if (Utils.isNetworkAccessiable(VerifyMobileActivity.this)) {
			// The device language goes with the request; when offline, this method does nothing
			// and shows no message.
			String language = Locale.getDefault().getLanguage();
		
			registInterface.getVerifyCode(phoneOrEmail, language, "1", new HttpResponseEntityCallBack<String>() {
				
				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
					// The returned address replaces url before the code is checked, so a failed
					// reply still overwrites it.
					url = result;
					// Comparing text is the same as code == 0: a code of 0 gives "0" and shows the
					// new image, while any other code shows a failure toast.
					boolean res = "0".equals(String.valueOf(code));
	        		if(!res){
	        			Toast.makeText(VerifyMobileActivity.this, R.string.get_verify_failure, 3000).show();
	        			return;
	        		}else{
	        			bitmapUtils.display(imgView, url);
	        		}
					
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			// Rejects only an empty code; a code made only of spaces is still sent.
			if(verifyCode.getText().toString() == null || verifyCode.getText().toString().equals("") ){
				Toast.makeText(VerifyMobileActivity.this, R.string.verify_code_notnull, 3000).show();
				return;
			}
			if (Utils.isNetworkAccessiable(VerifyMobileActivity.this)) {
				// The dialog is dismissed on both branches of the response.
				GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
				registInterface.proveVerifyCode(phoneOrEmail,verifyCode.getText().toString(), new HttpResponseCallBack() {
							@Override
							public void onResponse(int stateCode, int cmdCode, int code, String msg) {
								boolean res = "0".equals(String.valueOf(code));
								if(res){
									GoloProgressDialog.dismissProgressDialog(context);
									// The code the user typed is forwarded to the next step along
									// with the country id and the account, most likely so it can
									// be checked again there.
									Intent intent = new Intent(VerifyMobileActivity.this,UserNameActivity.class);
									intent.putExtra("countryId", countryId);
									intent.putExtra("phoneOrEmail", phoneOrEmail);
									intent.putExtra("verifyCode", verifyCode.getText().toString());
									((BaseActivity) VerifyMobileActivity.this).showActivity(VerifyMobileActivity.this, intent);
								} else {
									GoloProgressDialog.dismissProgressDialog(context);
									Toast.makeText(VerifyMobileActivity.this, R.string.verify_failure_string, 3000).show();
								}
							}
						});
			} else {
				Toast.makeText(this, R.string.network_ineffective, 3000).show();
			}
			break;
		}
	}
}
