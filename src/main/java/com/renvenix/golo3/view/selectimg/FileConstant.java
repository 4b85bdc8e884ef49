package com.renvenix.golo3.view.selectimg;

import android.os.Environment;

/**
 * Where the picture picker keeps the pictures it takes.
 */
public class FileConstant {

	public static final String SELECT_IMG_PATH = Environment.getExternalStorageDirectory().getPath() + "/renvenix/golo3/selectimg/";
}
