/*
 * Lets the user set a new password during registration or password recovery. onCreate inflates the
 * layout with one title-bar confirm button and creates the RegistInterface. findViews then binds
 * the two password fields, adds filters that strip CJK ideographs as the user types, and reads the
 * "data" and "confirmNum" extras from the launching Intent. The confirm button calls rightClick,
 * which validates both fields before calling ReSetPassword. ReSetPassword sends the extras and
 * both passwords through retrievePassword and, on success, moves to LoginActivity.
 */
package com.renvenix.golo3.register.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RegistInterface;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 注册-找回密码 -设置新密码
 */
public class WritePasswordActivity extends BaseActivity {

    /**
     * Created in onCreate before findViews runs; ReSetPassword uses it to send the reset request.
     */
    RegistInterface registInterface;

    /***
    * 密码
    */
    EditText password1, password2;
    /**
    * 字符串
    */
    String psw1, psw2, dataString, confirNum;
    
    /**
     * The Intent that started this screen; its "data" and "confirmNum" extras become dataString
     * and confirNum, which ReSetPassword passes on unchanged.
     */
    Intent superIntent;
    
 

    /**
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	/***
	 * 加载xml布局并初始化标题栏名称
	 */
	super.onCreate(savedInstanceState);
	// Index 0 of the title-bar icon array is the confirm button, and rightClick receives that
	// index as position.
	this.initView(R.string.writepassword, R.layout.im_writepassswordlayout,new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
	registInterface = new RegistInterface(GoloApplication.context);
	// Must run after initView has inflated the layout, because findViewById needs the content
	// view.
	this.findViews();
    }

    /**
     * @param position
     */
    @Override
    protected void rightClick(int position) {
	super.rightClick(position);
	switch (position) {
	case 0:
	    psw1 = password1.getText().toString().trim();
	    psw2 = password2.getText().toString().trim();
	    // Checks run in a fixed order: both fields empty, then psw1 between 6 and 20 characters,
	    // then equality. For example, psw1 "abc" gets the length message, while psw1 "abcdef" with
	    // an empty psw2 fails only at the equality check.
	    if ("".equals(psw1) && "".equals(psw2)) {
		Toast.makeText(WritePasswordActivity.this, R.string.twopswnull, Toast.LENGTH_LONG).show();
	    } else {
		if (psw1.length() < 6 || psw1.length() > 20) {
		    Toast.makeText(WritePasswordActivity.this, R.string.pleasewritepas, Toast.LENGTH_LONG).show();
		} else {
		    if (!psw1.equals(psw2)) {
			Toast.makeText(WritePasswordActivity.this, R.string.errornotice2content, Toast.LENGTH_LONG).show();
		    } else {
			// Reached only when the trimmed psw1 is 6 to 20 characters long and equals psw2, so
			// psw2 meets the same length rule.
			ReSetPassword();
		    }
		}
	    }
	    break;
	default:
	    break;

	}
    }

    /**
     * 通过id关联布局文件的控件
     */
    public void findViews() {
	password1 = (EditText) findViewById(R.id.psw1et);
	password1.addTextChangedListener(new TextWatcher() {
	
	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
		// setText with the filtered text fires this listener again, but the second pass finds
		// nothing to strip, so the loop stops after one extra call.
		String userNameet=password1.getText().toString();
		String resultText = stringFilter(userNameet);
		if (!userNameet.equals(resultText)) {
		    //内容改变了  
		    password1.setText(resultText);
		}
	    }
	
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	    }
	
	    @Override
	    public void afterTextChanged(Editable s) {
		
	    }
	});
	password2 = (EditText) findViewById(R.id.psw2et);
	password2.addTextChangedListener(new TextWatcher() {
	    
	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
		String userNameet2=password2.getText().toString();
		String resultText2 = stringFilter(userNameet2);
		if (!userNameet2.equals(resultText2)) {
		    //内容改变了  
		    password2.setText(resultText2);
		}
	    }
	
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	    }
	
	    @Override
	    public void afterTextChanged(Editable s) {
		
	    }
	});
	// 获取上一层页面传递的数据
	superIntent = super.getIntent();
	// getStringExtra returns null when the caller did not supply the extra, and that null is
	// forwarded to retrievePassword as is.
	dataString = superIntent.getStringExtra("data");
	confirNum = superIntent.getStringExtra("confirmNum");
    }

    /**
     * 重置密码
     */
    public void ReSetPassword() {
	// The request is sent only when the network is reachable; otherwise the user is asked to check
	// the network.
	if (Utils.isNetworkAccessiable(WritePasswordActivity.this)) {
	    GoloProgressDialog.showProgressDialog(context,com.renvenix.golo3.map.R.string.string_sending);
	    registInterface.retrievePassword(dataString, psw1, psw2, confirNum, new HttpResponseCallBack() {
		@Override
		public void onResponse(int stateCode, int cmdID, int errorCode, String msg) {
		    // Success needs both stateCode 4 and errorCode 0. Any other combination closes the
		    // dialog, shows the reset-failed message and stays on this screen.
		    if (stateCode == 4 && errorCode == 0) {
			GoloProgressDialog.dismissProgressDialog(context);
			Toast.makeText(WritePasswordActivity.this, R.string.resetps_success, Toast.LENGTH_SHORT).show();
			skipActivity(WritePasswordActivity.this, LoginActivity.class);
		    } else {
			GoloProgressDialog.dismissProgressDialog(context);
			Toast.makeText(WritePasswordActivity.this, R.string.resetpswwrong, Toast.LENGTH_SHORT).show();
		    }
		}
	    });
	} else {
	    GoloProgressDialog.dismissProgressDialog(context);
	    Toast.makeText(WritePasswordActivity.this, R.string.pleasechecknet, Toast.LENGTH_LONG).show();
	}
    }

    @Override
    protected void onRestart() {
	super.onRestart();
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
    }
    /**
     * 方法说明：禁止输入汉字
     * @param str
     * @return
     * @throws PatternSyntaxException
     */
    public static String stringFilter(String str)throws PatternSyntaxException {
	// Covers U+4E00 to U+9FA5 of the CJK Unified Ideographs block, and every match is removed, so
	// "ab中c" becomes "abc".
	String regEx="[\\u4E00-\\u9FA5]"; //清除掉所有汉字
	Pattern p = Pattern.compile(regEx);
	Matcher m = p.matcher(str);
	return m.replaceAll("");
    }
}
