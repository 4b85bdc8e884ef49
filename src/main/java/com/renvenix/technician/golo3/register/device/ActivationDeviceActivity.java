/*
 * Registers a device to the signed-in technician from a serial number and a password typed on
 * screen. The confirm button in the title bar runs deviceRegister, which validates input and calls
 * register; every server reply is turned into a Message for mHandler, which shows a toast for each
 * return code. Return code 0 starts a second request, getTechnicianRose, whose reply goes back
 * through mHandler as -2 or 10000 and closes the page. onCreate also requests a red-package
 * address into url, which showRedView later reads when the registration reply carries a non-zero
 * amount.
 */
package com.renvenix.technician.golo3.register.device;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.model.ContactInformation;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.ClearEditText;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.technician.golo3.TechnicianConfig;
import com.renvenix.technician.golo3.business.TechnicianSerialNoInterface;

import java.net.URLEncoder;

/**
 * 设备激活页面
 * 
 */
public class ActivationDeviceActivity extends BaseActivity
{
	/*******
	 * 当前页面上下文
	 ********/
	private Context mConext;
	/*******
	 * 序列号
	 ********/
	private String strSN;
	/*******
	 * 密码
	 ********/
	private String strPwd;
	/*******
	 * 输入序列号
	 ********/
	private ClearEditText etSN;
	/*******
	 * 输入密码
	 ********/
	private ClearEditText etPwd;
	/*******
	 * 立即购买
	 ********/
	private TextView buy_now;
	/*******
	 * 注册序列号接口
	 ********/
	private TechnicianSerialNoInterface serialNoInterface;

	/*******
	 * 获取用户信息接口
	 ********/
	private PersonalInformationInterface personalInformationInterface;

	/*******
	 * 红包地址
	 ********/
	private String url;

	/*******
	 * 供应商编码
	 ********/
	private String venderCode = "86X";

	/*******
	 * 注册设备处理
	 ********/
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Runs for every message, including the -2 and 10000 sent after the role lookup, so
			// the loading dialog opened in deviceRegister is closed whatever the outcome.
			GoloProgressDialog.dismissProgressDialog(context);
			switch (msg.what)
			{
			case 660:
				// 产品不存在
				Toast.makeText(mConext, R.string.technician_port_product_null, Toast.LENGTH_SHORT).show();
				break;
			case 650:
				// 设备不属于这个供应商
				Toast.makeText(mConext, R.string.technician_port_not_seller, Toast.LENGTH_SHORT).show();
				break;
			case 651:
				// 设备已注册
				Toast.makeText(mConext, R.string.technician_port_have_reg, Toast.LENGTH_SHORT).show();
				break;
			case 659:
				// 设备已被他人注册
				Toast.makeText(mConext, R.string.technician_port_others_reg, Toast.LENGTH_SHORT).show();
				break;
			case 500:
				// 服务器异常
				Toast.makeText(mConext, R.string.technician_notic_serv, Toast.LENGTH_SHORT).show();
				break;
			case 10000:
				// 注册成功
				Toast.makeText(mConext, R.string.technician_port_success, Toast.LENGTH_SHORT).show();
				// Closes the page once the role lookup has finished, not straight after the
				// registration reply.
				finish();
				break;
			case 405:
				// 序列号不存在
				Toast.makeText(mConext, R.string.technician_serialNo_not_exist, Toast.LENGTH_SHORT).show();
				break;
			case 398:
				// 只能注册一台设备
				Toast.makeText(mConext, R.string.technician_notic_can_register_one_divice, Toast.LENGTH_SHORT).show();
				break;
			case 656:
				// 设备已被申报
				Toast.makeText(mConext, R.string.technician_port_delcar, Toast.LENGTH_SHORT).show();
				break;
			case 652:
				// 设备已注销
				Toast.makeText(mConext, R.string.technician_port_have_nullify, Toast.LENGTH_SHORT).show();
				break;
			case 655:
				// 识别码错误
				Toast.makeText(mConext, R.string.technician_iden_code_wrong, Toast.LENGTH_SHORT).show();
				break;
			case 658:
				// 序列号不存在
				Toast.makeText(mConext, R.string.technician_serialNo_not_exist, Toast.LENGTH_SHORT).show();
				break;
			// Sent by getTechnicianRose when its reply has state 3 or 5; the page closes without a
			// toast.
			case -2:
				finish();
				break;
			case 0:
				// msg.obj holds the result string that register copied from the server reply.
				String ammount = (String) msg.obj;
				// Any amount other than the string "0" opens the red package; for example "10"
				// opens it and "0" skips it.
				if (!"0".equals(ammount))
				{
					showRedView();
				}
				// 获取用户角色
				getTechnicianRose();
				// 注册成功
				break;
			case -1:
				// 注册失败
				Toast.makeText(ActivationDeviceActivity.this, R.string.technician_goloeMaster_register_fail,
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	private void showRedView()
	{
		try
		{
			// currentTimeMillis is divided by 1000 because the helper takes seconds; the time is
			// then shown as month, day, hour and minute.
			String date = DateUtil.getTimeByTimeStampMillis(System.currentTimeMillis() / 1000, "MM-dd HH:mm");
			// Only the title is URL-encoded in UTF-8 before it is appended; url is used exactly as
			// MySearchCallBack left it.
			String urls = url + "&title="
					+ URLEncoder.encode(
							String.format(getString(R.string.red_result_red_activation_golomaster), date), "UTF-8")
					+ "&amount=10";
			// The same title is passed without encoding, next to the encoded link and an amount of
			// "10" that matches the amount=10 in the link.
			MessageTool.StartRedPackage(String.format(getString(R.string.red_result_red_activation_golomaster), date),
					urls, "10", null, 1, null, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mConext = this;
		initView(R.string.joint_activation, R.layout.technician_regeister_device,
				new int[] { com.renvenix.golo3.business.R.string.confirm });
		etSN = ((ClearEditText) findViewById(R.id.serial));
		etPwd = ((ClearEditText) findViewById(R.id.pwd));
		buy_now = ((TextView) findViewById(R.id.buy_now));
		buy_now.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent("android.intent.action.VIEW", Uri
						.parse("http://store.example/?spm=a220o.1000855.0.0.jA3TRA")));
			}
		});
		etSN.setHint(R.string.technician_please_serials);
		// A DigitsKeyListener with sign off and decimal on lets the serial field take digits and a
		// decimal point only.
		etSN.setKeyListener(new DigitsKeyListener(false, true));
		etPwd.setKeyListener(new DigitsKeyListener(false, true));
		// The password is also limited to digits and a decimal point, and to at most 8 characters.
		etPwd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
		serialNoInterface = new TechnicianSerialNoInterface(context);
		personalInformationInterface = new PersonalInformationInterface(context);
		// Starts the asynchronous red-package address request as soon as the page opens, so url
		// can be set before any registration reply arrives.
		showTimeRedPackage();
	}

	@Override
	protected void rightClick(int rightId)
	{
		super.rightClick(rightId);
		switch (rightId)
		{
		// Only rightId 0 starts registration; any other id gets just the base class handling.
		case 0:
			deviceRegister();
			break;
		}
	}

	/**
	 * 注册设备
	 */
	public void deviceRegister()
	{
		// The serial and password are copied into fields here and then passed to register as
		// arguments.
		strSN = etSN.getText().toString();
		strPwd = etPwd.getText().toString();
		if (StringUtils.isEmpty(strSN))
		{
			// 序列号为空
			Toast.makeText(context, R.string.technician_sn_nonull, Toast.LENGTH_SHORT).show();
		}
		else
		{
			// A serial is accepted only with exactly 12 characters and a device version of 4 from
			// TechnicianConfig; every other serial gets the same warning toast.
			if (strSN.length() == 12 && TechnicianConfig.getGoloMasterDeviceVersion(strSN) == 4)
			{
				// The password is trimmed before this check, so a field of only spaces counts as
				// empty.
				if ("".equals(strPwd.trim()))
				{
					// 密码为空
					Toast.makeText(context, R.string.pwd_null, Toast.LENGTH_SHORT).show();
				}
				else
				{
					if (Utils.isNetworkAccessiable(GoloApplication.context))
					{
						// The dialog opened here is closed by mHandler when a registration reply
						// arrives.
						GoloProgressDialog.showProgressDialog(context, getString(com.renvenix.golo3.map.R.string.string_loading));
						register(strSN, strPwd);
					}
					else
					{
						Toast.makeText(this, getString(R.string.chat_warning), Toast.LENGTH_SHORT).show();
					}
				}
			}
			else
			{
				Toast.makeText(context, R.string.technician_port_warn, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 获取技师角色
	 */
	private void getTechnicianRose()
	{
		// Asks for the user's contact information so the stored role can be updated after
		// registration.
		personalInformationInterface.getContactInformation(new HttpResponseEntityCallBack<ContactInformation>()
		{
			@Override
			public void onResponse(int stateCode, int resultCode, int dataType,
					String msg, ContactInformation result)
			{
				switch (stateCode)
				{
				case 3:
					mHandler.sendEmptyMessage(-2);
					break;
				case 5:
					mHandler.sendEmptyMessage(-2);
					break;
				case 4:
					// A non-empty role string replaces the role held in the UserInfoManager
					// singleton; an empty one keeps the old role, and the page is reported as a
					// success either way.
					if (!StringUtils.isEmpty(result.getRoles()))
					{
						Singlton.getInstance(UserInfoManager.class).setRole(result.getRoles());
					}
					mHandler.sendEmptyMessage(10000);
					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 * 注册
	 * 
	 * @param strSN
	 * @param strPwd
	 */
	private void register(String strSN, String strPwd)
	{
		// The fixed venderCode is sent with the serial and password.
		serialNoInterface.registerSerialNo(new HttpResponseEntityCallBack<String>()
		{
			@Override
			public void onResponse(int stateCode, int resultCode, int dataType,
					String msg, String result)
			{
				switch (stateCode)
				{
				case 3:
					// State 3 becomes message -1, which shows the failure toast; states other than
					// 3 and 4 send nothing.
					mHandler.sendEmptyMessage(-1);
					break;
				case 4:
					// 以返回码作为消息类型
					Message message = Message.obtain();
					// The server message text becomes message.what, so msg must be a decimal
					// integer string: Integer.valueOf throws NumberFormatException otherwise. For
					// example "651" gives the already-registered toast.
					message.what = Integer.valueOf(msg);
					message.obj = result;
					mHandler.sendMessage(message);
					break;
				default:
					break;
				}
			}
		}, strSN, strPwd, venderCode);
	}

	private void showTimeRedPackage()
	{
		// The address arrives through MySearchCallBack, which writes it into url.
		new InterfaceDao().requetConfigUrl(InterfaceConfig.GET_RED_PACKAGE_ADDRESS, new MySearchCallBack());
	}

	private class MySearchCallBack implements SearchCallBack
	{
		/**
		 * 检索成功
		 * 
		 * @param searchResults
		 *            红包地址
		 */
		@Override
		public void searchActionSuccess(String searchResults)
		{
			// A null result leaves url as it was.
			if (searchResults != null)
			{
				url = searchResults;
			}

		}

		/**
		 * 检索失败
		 */
		@Override
		public void searchActionFaile()
		{
			// A failed request sets url to an empty string, so showRedView then builds a link that
			// starts with "&title=".
			url = "";
		}
	}
}
