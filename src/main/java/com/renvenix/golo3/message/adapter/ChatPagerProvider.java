/*
 * Builds the pages of the chat panel. Each method returns a list of GridView pages, either one
 * page per slice of a face set or a single page of function buttons. The face methods count the
 * entries (resource name arrays, or files in the user's custom face directory) and split them into
 * fixed-size slices. Each page gets a FaceAdapter with that slice's inclusive start and end index,
 * so the adapter loads only its own slice. The select methods wrap one SelectAdapter, and every
 * view is created with the context held in ApplicationConfig.
 */
package com.renvenix.golo3.message.adapter;

import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;

import com.renvenix.golo3.business.R;
import com.renvenix.golo3.business.im.message.event.GoloHandler;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.message.adapter.FaceAdapter.Type;

import java.io.File;
import java.util.ArrayList;

/**
 * 
 * 聊天表情选择器提供，生成表情选择 GridView
 */
public class ChatPagerProvider {

	/*** 默认表情 */
	public static ArrayList<View> getFaceGridView(GoloHandler handler) {
		ArrayList<View> array_list_grid_view = new ArrayList<View>();
		// Only the array length is used here; the adapter loads the faces themselves by index
		// range.
		String grid_data[] = ApplicationConfig.context.getResources().getStringArray(R.array.face_name);
		
		// Pages hold 20 faces each, rounded up: 45 names give ceil(2.25) = 3 pages covering 0–19,
		// 20–39 and 40–59. The double division keeps the partial last page that int division would
		// drop.
		int grid_num = (int) Math.ceil(grid_data.length /(double)20);
		for (int i = 0; i < grid_num; i++) {
			GridView grid_view = new GridView(ApplicationConfig.context);
			grid_view.setNumColumns(7);// 每页7列表情
			grid_view.setGravity(Gravity.CENTER);
			
			// The end index is inclusive, so each page asks for 20 indices, and the final page's
			// range can reach past the array length.
			FaceAdapter grid_face_view_adapter = new FaceAdapter(handler,Type.yellow,i*20,(i*20)+19);
			grid_view.setAdapter(grid_face_view_adapter);
			array_list_grid_view.add(grid_view);
		}

		return array_list_grid_view;
	}
	/*** 鹅 */
	public static ArrayList<View> getGooseFaceGridView(GoloHandler handler) {
		ArrayList<View> array_list_grid_view = new ArrayList<View>();
		String grid_data[] = ApplicationConfig.context.getResources().getStringArray(R.array.face_goose_name);
		// These sets use pages of 10 shown in 5 columns, which is two rows; 23 names give
		// ceil(2.3) = 3 pages.
		int grid_num = (int) Math.ceil(grid_data.length /(double)10);
		for (int i = 0; i < grid_num; i++) {
			GridView grid_view = new GridView(ApplicationConfig.context);
			grid_view.setNumColumns(5);// 每页5列表情
			grid_view.setGravity(Gravity.CENTER);
			
			FaceAdapter grid_face_view_adapter = new FaceAdapter(handler,Type.goose,i*10,(i*10)+9);
			grid_view.setAdapter(grid_face_view_adapter);
			array_list_grid_view.add(grid_view);
		}

		return array_list_grid_view;
	}	
	
	/*** 基佬 */
	public static ArrayList<View> getGayFaceGridView(GoloHandler handler) {
		ArrayList<View> array_list_grid_view = new ArrayList<View>();
		String grid_data[] = ApplicationConfig.context.getResources().getStringArray(R.array.face_gay_name);
		int grid_num = (int) Math.ceil(grid_data.length /(double)10);
		for (int i = 0; i < grid_num; i++) {
			GridView grid_view = new GridView(ApplicationConfig.context);
			grid_view.setNumColumns(5);// 每页5列表情
			grid_view.setGravity(Gravity.CENTER);
			
			FaceAdapter grid_face_view_adapter = new FaceAdapter(handler,Type.gay,i*10,(i*10)+9);
			grid_view.setAdapter(grid_face_view_adapter);
			array_list_grid_view.add(grid_view);
		}
		return array_list_grid_view;
	}	
	
	/*** 车型 */
	public static ArrayList<View> getCarFaceGridView(GoloHandler handler) {
		ArrayList<View> array_list_grid_view = new ArrayList<View>();
		String grid_data[] = ApplicationConfig.context.getResources().getStringArray(R.array.face_car_name);
		int grid_num = (int) Math.ceil(grid_data.length /(double)10);
		for (int i = 0; i < grid_num; i++) {
			GridView grid_view = new GridView(ApplicationConfig.context);
			grid_view.setNumColumns(5);// 每页5列表情
			grid_view.setGravity(Gravity.CENTER);
			
			FaceAdapter grid_face_view_adapter = new FaceAdapter(handler,Type.car,i*10,(i*10)+9);
			grid_view.setAdapter(grid_face_view_adapter);
			array_list_grid_view.add(grid_view);
		}
		return array_list_grid_view;
	}	
	
	/*** 自定义表情 */
	public static ArrayList<View> getCustomFaceGridView(GoloHandler handler) {
		ArrayList<View> array_list_grid_view = new ArrayList<View>();
	
		// Custom faces are files in a per-user directory on external storage, keyed by
		// ApplicationConfig.getUserId().
		File mCustomFaceFile = new File(Environment
				.getExternalStorageDirectory()
				+ "/renvenix/golo3/"
				+ ApplicationConfig.getUserId() + "/customface/");
		if (!mCustomFaceFile.exists()) {
			// The directory is created first so that listFiles below sees an existing directory,
			// and a first-time user gets an empty array rather than null.
			mCustomFaceFile.mkdirs();
		}
		File files[] = mCustomFaceFile.listFiles();
		// listFiles can still return null on an I/O failure; then no page is built and the
		// returned list is empty.
		if (null != files) {
			// Counts one slot beyond the files: 0 files give 1 page, 19 files give ceil(2.0) = 2
			// pages, and 20 files give ceil(2.1) = 3 pages.
			int grid_num = (int) Math.ceil((files.length + 1) / (double) 10);
			for (int i = 0; i < grid_num; i++) {
				GridView grid_view = new GridView(ApplicationConfig.context);
				grid_view.setNumColumns(5);// 每页5列表情
				grid_view.setGravity(Gravity.CENTER);
				FaceAdapter grid_face_view_adapter = new FaceAdapter(handler,
						Type.custom,i*10,(i*10)+9);
				grid_view.setAdapter(grid_face_view_adapter);
				array_list_grid_view.add(grid_view);
			}
		}
		return array_list_grid_view;
	}

	/*** 功能选择视图 */
	public static ArrayList<View> getSelectGridView(GoloHandler handler, String userID, int type) {
		ArrayList<View> array_list_grid_view = new ArrayList<View>();
		GridView grid_view = new GridView(ApplicationConfig.context);
		grid_view.setNumColumns(4);// 每页4列
		grid_view.setGravity(Gravity.CENTER);
		// The type value is passed through unchanged; SelectAdapter decides from it which function
		// entries remain.
		SelectAdapter select_adapter = new SelectAdapter(handler, userID, type);
		grid_view.setAdapter(select_adapter);
		array_list_grid_view.add(grid_view);
		return array_list_grid_view;
	}
	/*** 远程功能选择视图 */
	public static ArrayList<View> getSelectGridViewForRemote(GoloHandler handler, String userID) {
		ArrayList<View> array_list_grid_view = new ArrayList<View>();
		GridView grid_view = new GridView(ApplicationConfig.context);
		grid_view.setNumColumns(4);// 每页4列
		grid_view.setGravity(Gravity.CENTER);
		// Type 1 makes SelectAdapter keep only the entry at index 8 of the mode list.
		SelectAdapter select_adapter = new SelectAdapter(handler, userID, 1);
		grid_view.setAdapter(select_adapter);
		array_list_grid_view.add(grid_view);
		return array_list_grid_view;
	}
}
