/*
 * Shows alert dialogs for vehicle actions and checks a permission flag. Both dialog methods share
 * one static dialog. Each first dismisses any earlier dialog still showing, then builds a new one
 * whose button listeners dismiss it through that field.
 */
package com.renvenix.golo3.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.car.connector.activity.ConnectorActivateActivity;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.view.NormalDialog;

/**
 * @function:车辆操作工具类
 * 
 */
public class VehicleUtils {
	/**
	 * Holds the most recently built dialog. The listeners read this field at click time.
	 */
	private static NormalDialog dialog = null;

	/**
	 * 提示：暂不支持
	 * 
	 * @param context
	 */
	public static void noSupport(final Context context) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new NormalDialog(context, null,
				context.getString(R.string.does_not_support),
				context.getString(R.string.car_cancle),
				context.getString(com.renvenix.golo3.business.R.string.confirm));
		// Only the confirm button stays visible, and every button just closes the dialog.
		dialog.getCancelButton().setVisibility(View.GONE);
		dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {

			@Override
			public void rightClick() {
				dialog.dismiss();
			}

			@Override
			public void leftClick() {
				dialog.dismiss();
			}
		});

	}

	/**
	 * 提醒:激活连接器
	 * 
	 * @param context
	 */
	public static void activitionJoint(final Context context) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new NormalDialog(context, null,
				context.getString(R.string.activation_reminder),
				context.getString(R.string.activate_later),
				context.getString(R.string.activated_immediately));
		dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {

			@Override
			public void rightClick() {
				dialog.dismiss();
				// The right button closes the dialog and opens the connector activation screen.
				// The left button only closes it.
				Intent activate= new Intent(context,ConnectorActivateActivity.class);
				context.startActivity(activate);
			}

			@Override
			public void leftClick() {
				dialog.dismiss();
			}
		});

	}
	/**
	 * 没有权限提示
	 * @param context
	 * @param benlong
	 * @return
	 */
	public static boolean ToastNoAuthorization(final Context context,final String benlong){
		// Returns true only when benlong is exactly "1", and then also shows the no-permission
		// toast. For null, empty or any other value it returns false without a toast.
		boolean isAuthorization = true;
		if(!CommonUtils.isEmpty(benlong) && "1".equals(benlong)){
			Toast.makeText(context, context.getString(R.string.you_no_jurisdiction),Toast.LENGTH_LONG).show();
			;}
		else {
			isAuthorization = false;
		}
		return isAuthorization;
	}

}
