/*
 * Shows the about screen: it picks a logo and title by application id, reads the installed version
 * name, asks the update service whether a newer build exists, and binds each row of the layout to
 * the screen it opens. init runs once from onCreate and fills versionNo before GetVersion sends it
 * to the server. GetVersion's callback stores the result in ui, which the update row's click
 * handler reads later. The flage field makes the first click on that row start a download, while
 * every later click opens the version details instead.
 */
package com.renvenix.golo3.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.TermsAndPolicies;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.AboutSoftwareInterface;
import com.renvenix.golo3.interfaces.im.mine.model.UpdateInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AboutActivity extends BaseActivity {
	private RelativeLayout mFirstView, Version_information,
			function_introduction, quick_start, operation_manual,
			common_problem, help_feedback,terms_service;
	private ImageView row_new, version_update;
	private TextView Text_version, version_new, golo_informatino;
	/**
	 * Latest update info from the server. It is null until GetVersion's callback gets errcode 0,
	 * and it is set back to null when the server reports no newer version.
	 */
	private UpdateInfo ui;
	private AboutSoftwareInterface chackUpdata;
	/**
	 * Installed version name. It stays empty if the package lookup fails, and that empty value is
	 * then sent to the update check and shown after the version label.
	 */
	private String versionNo = "";
	/**
	 * Starts at -1, becomes 1 after the first click on the update row, and is never reset while
	 * this activity lives.
	 */
	private int flage = -1;
	private Context context = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.aboutsoftware, R.layout.im_about_new, new int[0]);
		init();
	}

	private void init() {
		context = this;
		chackUpdata = new AboutSoftwareInterface(GoloApplication.context);
		ImageView imageView = (ImageView) findViewById(R.id.ImageView1);
		TextView title = (TextView) findViewById(R.id.TextView4);
		title.getLayoutParams();
		float density = context.getResources().getDisplayMetrics().density;
		// App id 142 gets its own logo and a fixed title, 721 gets the seller logo and keeps the
		// layout's title, and any other id gets the default launcher icon.
		if ("142".equals(ApplicationConfig.APP_ID)) {
			imageView.setImageResource(R.drawable.golo5_technician);
			title.setText("golo EasyDiag+");
		} else if (ApplicationConfig.APP_ID.equalsIgnoreCase("721")) {
			imageView.setImageResource(R.drawable.seller_golobusiness);
		} else {
			imageView.setImageResource(R.drawable.golo3_launcher);
		}
		mFirstView = (RelativeLayout) findViewById(R.id.version_update_area);
		version_update = (ImageView) findViewById(R.id.version_update);

		try {
			versionNo = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// Must run after the versionNo lookup above, because the check sends the installed version
		// to the server.
		GetVersion();

		SimpleDateFormat Format = new SimpleDateFormat("yyyy");
		String datetime = Format.format(new Date());
		String curryear = datetime;
		Text_version = (TextView) findViewById(R.id.Text_version);
		// App id 721 shows the shops label with no version number; all other ids show the version
		// label followed by versionNo.
		if (ApplicationConfig.APP_ID.equalsIgnoreCase("721")) {
			Text_version.setText(R.string.shops);
		} else {
			Text_version.setText(getString(R.string.golo_version) + versionNo);
		}
		version_new = (TextView) findViewById(R.id.version_new);
		row_new = (ImageView) findViewById(R.id.row_new);
		golo_informatino = (TextView) findViewById(R.id.golo_informatino);
		golo_informatino.setText(getString(R.string.golo_informatino) + curryear
				+ getString(R.string.golo_informatino2));
		help_feedback = (RelativeLayout) findViewById(R.id.help_feedback);

		mFirstView.setClickable(true);
		mFirstView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first click passes whatever ui holds at that moment to UpdateManager. Later
				// clicks open the details page only when ui is non-null, passing its remark, url
				// and version number.
				if (flage == -1) {
					UpdateManager um = new UpdateManager(AboutActivity.this,ui);
					um.startDownload();
					flage = 1;
				} else {
					if (ui != null) {
						Intent mapIntent = new Intent(AboutActivity.this,VersionInformationActivity.class);
						mapIntent.putExtra("content", ui.remark);
						mapIntent.putExtra("url", ui.url);
						mapIntent.putExtra("version", ui.vision_no);
						startActivity(mapIntent);
					}

				}

			}
		});

		help_feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mapIntent = new Intent(AboutActivity.this, FeedBackActivity.class);
				startActivity(mapIntent);
			}
		});

		// These five rows open the same activity and differ only in the type extra: 1 version
		// information, 2 function introduction, 3 quick start, 5 operation manual, 4 common
		// problems.
		Version_information = (RelativeLayout) findViewById(R.id.version_im);
		Version_information.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mapIntent = new Intent(AboutActivity.this,FunctionIntroductionActivity.class);
				mapIntent.putExtra("versionNo", versionNo);
				mapIntent.putExtra("type", "1");
				startActivity(mapIntent);
			}
		});

		function_introduction = (RelativeLayout) findViewById(R.id.function_introduction);
		function_introduction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mapIntent = new Intent(AboutActivity.this,FunctionIntroductionActivity.class);
				mapIntent.putExtra("versionNo", versionNo);
				mapIntent.putExtra("type", "2");
				startActivity(mapIntent);
			}
		});

		quick_start = (RelativeLayout) findViewById(R.id.quick_start);
		quick_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mapIntent = new Intent(AboutActivity.this,FunctionIntroductionActivity.class);
				mapIntent.putExtra("versionNo", versionNo);
				mapIntent.putExtra("type", "3");
				startActivity(mapIntent);
			}
		});

		operation_manual = (RelativeLayout) findViewById(R.id.operation_manual);
		operation_manual.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mapIntent = new Intent(AboutActivity.this,FunctionIntroductionActivity.class);
				mapIntent.putExtra("versionNo", versionNo);
				mapIntent.putExtra("type", "5");
				startActivity(mapIntent);
			}
		});

		common_problem = (RelativeLayout) findViewById(R.id.common_problem);
		common_problem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mapIntent = new Intent(AboutActivity.this,FunctionIntroductionActivity.class);
				mapIntent.putExtra("versionNo", versionNo);
				mapIntent.putExtra("type", "4");
				startActivity(mapIntent);
			}
		});
		
		terms_service = (RelativeLayout) findViewById(R.id.terms_service);
		terms_service.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mapIntent = new Intent(AboutActivity.this,TermsAndPolicies.class);
				startActivity(mapIntent);
			}
		});

	}

	/**
	 * 获取版本
	 * */
	public void GetVersion() {
		// Without a network no request is sent, so ui stays null and the update indicators are
		// left as they are.
		if (Utils.isNetworkAccessiable(this)) {
			String updateistest = "";
			// App id 721 always sends "0" as the test flag; every other id sends the configured
			// private-beta setting.
			if (ApplicationConfig.APP_ID.trim().equalsIgnoreCase("721")) {
				updateistest = "0";
			} else {
				updateistest = ApplicationConfig.PRIVATEBETAUPDATE;
			}
			chackUpdata.checkUpdate(versionNo, LanguageUtils.getLanguage(),ApplicationConfig.APP_ID, updateistest,new HttpResponseEntityCallBack<UpdateInfo>() {

				@Override
				public void onResponse(int requsetId, int retcode, int errcode,String errtext, UpdateInfo updateinfo) {
					// Only request id 4 is handled, and a nonzero errcode leaves ui and the views
					// unchanged.
					switch (requsetId) {
					case 4:
						if ("0".equals(String.valueOf(errcode))) {
							ui = updateinfo;
				            // A null entity with errcode 0 means there is no newer version, so the
				            // label says so and both indicators are hidden. Otherwise the label is
				            // cleared and both indicators are shown.
				            if(ui==null){
				            	version_new.setText(getString(R.string.no_new_version));
								version_update.setVisibility(View.GONE);								
								row_new.setVisibility(View.GONE);
				            }else{
				            	version_new.setText("");
								version_update.setVisibility(View.VISIBLE);
								row_new.setVisibility(View.VISIBLE);
				            }
						}
						break;
					}
				}
			});
		} else {
			Toast.makeText(AboutActivity.this, R.string.pleasechecknet, Toast.LENGTH_LONG).show();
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
}
