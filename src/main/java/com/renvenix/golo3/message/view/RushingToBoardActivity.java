/*
 * Shown when the account has been logged in on another device: it displays a notice and a confirm
 * button. Both that button and the back key call gotoLogin. gotoLogin stops the message service,
 * clears the stored token and every registered singleton, and broadcasts a login action only when
 * the app id is "142". It then finishes this activity and starts LoginActivity in a new task with
 * clearAll set.
 */
package com.renvenix.golo3.message.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.business.im.message.service.GoloMessageService;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.tools.Singlton;

public class RushingToBoardActivity extends Activity {

	/**
	 * 文字提示
	 */
	private TextView title;

	/**
	 * 确定按钮
	 */
	private Button confirm_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aamsg_rushing_board);
		title = (TextView) findViewById(R.id.confirm_message);
		title.setText(this.getString(R.string.another_device_login));
		confirm_ok = (Button) findViewById(com.renvenix.golo3.map.R.id.confirm_ok);

		confirm_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoLogin();
			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// Key code 4 is the back key, so leaving this screen always goes through the logout path.
		case 4:
			gotoLogin();
			break;
		default:
			break;
		}
		// The key is still passed on, so the default back handling runs after gotoLogin.
		return super.onKeyDown(keyCode, event);
	}

	private void gotoLogin() {
		Intent service = new Intent(ApplicationConfig.context,
				GoloMessageService.class);
		this.stopService(service);
		// The token is cleared through the singleton before removeAll empties the registry that
		// holds it.
		Singlton.getInstance(UserInfoManager.class).cleanToken();
		// 清理单例
		Singlton.removeAll();
		if ("142".equals(ApplicationConfig.APP_ID)) {
			GoloApplication.context.sendBroadcast(new Intent("android.intent.action.goloLogin"));
		}

		this.finish();
		Intent intent_login = new Intent(GoloApplication.context, LoginActivity.class);
		intent_login.putExtra("clearAll", true);
		// 设置新创建的LoginActivity为栈主
		intent_login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		GoloApplication.context.startActivity(intent_login);
	}

}
