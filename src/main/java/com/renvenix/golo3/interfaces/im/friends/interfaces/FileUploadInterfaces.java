package com.renvenix.golo3.interfaces.im.friends.interfaces;

import android.content.Context;

import com.renvenix.golo3.http.BaseInterface;

public class FileUploadInterfaces extends BaseInterface {

	public FileUploadInterfaces(Context context) {
		super(context);
	}
}
