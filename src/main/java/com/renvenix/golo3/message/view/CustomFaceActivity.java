/*
 * Shows the user's saved custom face images in a grid, followed by two control tiles named "add"
 * and "delete", and lets the user add an image from a picker or remove existing ones. init builds
 * face_list once from the files in a per-user customface folder on external storage. The adapter
 * reads that same list, so every change to face_list must be followed by notifyDataSetChanged. A
 * picked image comes back through onActivityResult, which writes a thumbnail on a pool thread and
 * then edits the list on the main thread through handler. The add and delete entries are kept as
 * the last two entries of the list.
 */
package com.renvenix.golo3.message.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.message.task.WorkTask;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.tools.BitmapTool;
import com.renvenix.golo3.tools.ThreadPoolManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CustomFaceActivity extends BaseActivity{
	public static final int REQUEST_CODE_SELECT_PICTURE = 0;
	public static final int TRANSMISSON_END = 1;
	private GridView custom_face_gv;
	private ArrayList<Map<String, Object>> face_list;
	private CustomFaceAdapter adapter; 
	private FinalBitmap bitmapUtils;
	/**
	 * Runs on the main thread; TRANSMISSON_END only refreshes the grid, and it is sent after a new
	 * face has been stored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TRANSMISSON_END:
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.custom_face, R.layout.aamsg_custom_face);
		init();
	}

	private void init() {
		bitmapUtils = new FinalBitmap(this);
		face_list = new ArrayList<Map<String,Object>>();
		custom_face_gv = (GridView) findViewById(R.id.custom_face_gv);
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<String> paths = new ArrayList<String>();
		// Each user has a folder keyed by ApplicationConfig.getUserId(); listFiles returns null
		// when the folder is missing or unreadable, which leaves the grid with only the two
		// control tiles.
		File f = new File(android.os.Environment.getExternalStorageDirectory()+"/renvenix/golo3/" + ApplicationConfig.getUserId() + "/customface/");
		File[] files = f.listFiles();
		if (files != null) {
			// Files are taken in the order listFiles returns them, which Java does not sort, so
			// the grid order follows the file system.
			for(File file:files) {
				paths.add(file.getAbsolutePath());
				names.add(file.getName());
			}
		}
		for(int i = 0; i < names.size(); i++) {
			if (i<names.size() && i<paths.size()) {
				// Each entry holds the file name under "name" and its absolute path under "value";
				// getView loads the image from "value" and deletion removes the file at that path.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name",names.get(i));
				map.put("value", paths.get(i));
				face_list.add(map);
			}
		}
		Map<String, Object> add = new HashMap<String, Object>();
		add.put("name", "add");
		add.put("value", "add");
		Map<String, Object> delete = new HashMap<String, Object>();
		delete.put("name", "delete");
		delete.put("value", "delete");
		// The add tile must come right before the delete tile at the end, because the click
		// handler finds them as the second-last and last positions.
		face_list.add(add);
		face_list.add(delete);
		adapter = new CustomFaceAdapter(this, face_list);
		custom_face_gv.setAdapter(adapter);
		custom_face_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The second-last position is the add tile. Any delete badges that are showing are
				// hidden first, which leaves delete mode. Then the system content picker is opened
				// for images, and its result arrives in onActivityResult with
				// REQUEST_CODE_SELECT_PICTURE.
				if (position == (parent.getCount() - 2)) {
					// Visibility 0 is View.VISIBLE; the badge on the first child stands for
					// whether delete mode is on.
					if (0 == parent.getChildAt(0).findViewById(R.id.delete_custom_face_btn).getVisibility()) {
						// Only children on screen exist as views, so the loop walks child indexes
						// and stops before the child whose adapter position (first visible
						// position plus i) reaches the add tile.
						for(int i = 0; i < parent.getChildCount() && parent.getFirstVisiblePosition() + i < (parent.getCount() - 2); i++) {
							parent.getChildAt(i).findViewById(R.id.delete_custom_face_btn)
							.setVisibility(View.GONE);
						}
					}
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		            intent.setType("image/*");
		            startActivityForResult(intent, REQUEST_CODE_SELECT_PICTURE);
				}
				// The last position is the delete tile: with at least one face present (size above
				// 2) it toggles the badges of the visible face tiles between shown and gone.
				if (position == (parent.getCount() - 1)) {
					if (face_list.size() > 2) {
						if (0 == parent.getChildAt(0).findViewById(R.id.delete_custom_face_btn).getVisibility()) {
							for(int i = 0; i < parent.getChildCount() && parent.getFirstVisiblePosition() + i < (parent.getCount() - 2); i++) {
								parent.getChildAt(i).findViewById(R.id.delete_custom_face_btn)
								.setVisibility(View.GONE);
							}
						}else {
							for(int i = 0; i < parent.getChildCount() && parent.getFirstVisiblePosition() + i < (parent.getCount() - 2); i++) {
								parent.getChildAt(i).findViewById(R.id.delete_custom_face_btn)
								.setVisibility(View.VISIBLE);
							}
						}
					}
				}
				// A tile whose badge is visible is in delete mode, so clicking it deletes its file
				// and its list entry. For example, with faces at 0..2 plus add and delete (size
				// 5), removing position 1 leaves size 4, and the add tile then sits at index 4 - 2
				// = 2.
				if (0 == view.findViewById(R.id.delete_custom_face_btn).getVisibility()) {
					File file = new File((String) face_list.get(position).get("value"));
					file.delete();
					face_list.remove(position);
					adapter.notifyDataSetChanged();
					// Subtracting the first visible position turns the list index of the add tile
					// into a child index; the child is null when that tile is scrolled off screen.
					View addTile = custom_face_gv.getChildAt(face_list.size() - 2 - custom_face_gv.getFirstVisiblePosition());
					if (addTile != null) {
						addTile.findViewById(R.id.delete_custom_face_btn)
						.setVisibility(View.GONE);
					}
				}
			}
		});
	}
	
	/**
	 * The adapter holds the activity's own face_list instance, so edits made to face_list show up
	 * after notifyDataSetChanged.
	 */
	class CustomFaceAdapter extends BaseAdapter {
		Context context;
		ArrayList<Map<String, Object>> custom_list;
		Resources res;

		public CustomFaceAdapter(Context context,
				ArrayList<Map<String, Object>> list) {
			this.context = context;
			this.custom_list = list;
			res = context.getResources();
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		public void release() {
		}

		/**
		 * Reuses convertView when one is given and keeps the ImageView in a ViewHolder tag; the
		 * holder's index is set only when the view is first inflated, so it does not follow later
		 * positions.
		 */
		public View getView(int index, View convertView, ViewGroup arg2) {
			if (null == convertView) {
				ViewHolder holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.aamsg_custom_face_item, null);
				holder.head = (ImageView) convertView.findViewById(R.id.custom_face_item_logo);
				holder.index = index;
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			// The control tiles are told apart by their "name" key and show built-in drawables;
			// every other entry is loaded from its file path through FinalBitmap.
			if ("delete".equals(custom_list.get(index).get("name"))) {
				holder.head.setImageResource(R.drawable.custom_face_reduce);
				
			} else if("add".equals(custom_list.get(index).get("name"))){
				holder.head.setImageResource(R.drawable.custom_face_add);
			}else {
				bitmapUtils.display(holder.head, (String)custom_list.get(index).get("value"));
			}

			return convertView;
		}

		class ViewHolder {
			ImageView head;
			int index;
		}

		public int getCount() {
			return custom_list.size();
		}

		public Object getItem(int arg0) {
			return custom_list.get(arg0);
		}

	}
	
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		// Only a successful pick is handled; a cancelled picker returns another result code and
		// changes nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_SELECT_PICTURE:
				final android.net.Uri picture = data.getData();

				// File access and thumbnail creation run on a pool thread so that the main thread
				// is not blocked.
				ThreadPoolManager.getInstance(
						ChatHistoryTransmissionActivity.class.getName())
						.startTaskThread(new Runnable() {
							public void run() {
								// WorkTask.uriToPath turns the content Uri into a file path before
								// BitmapTool builds the thumbnail from it; if the folder can't be
								// listed below, nothing is written.
								String path = WorkTask.uriToPath(context,
										picture);
								File f = new File(android.os.Environment.getExternalStorageDirectory()+"/renvenix/golo3/" + ApplicationConfig.getUserId() + "/customface/");
								File[] files = f.listFiles();
								if (files != null) {
									// The new file is named by the first free number from the file
									// count plus one, e.g. 3 files present gives "4", or "5" if "4" exists.
									int num = files.length;
									File file = new File(android.os.Environment.getExternalStorageDirectory()+"/renvenix/golo3/" + ApplicationConfig.getUserId() + "/customface/"+(num+1));
									while (file.exists()) {
										num++;
										file = new File(android.os.Environment.getExternalStorageDirectory()+"/renvenix/golo3/" + ApplicationConfig.getUserId() + "/customface/"+(num+1));
									}
									try {
										// The thumbnail is written to the chosen numbered file; if
										// that throws, the error is printed and the list is left
										// unchanged.
										WorkTask.cache(file,BitmapTool.BitmapCreateAssignThumb(path));
										final Map<String, Object> new_face = new HashMap<String, Object>();
										new_face.put("name",file.getName());
										new_face.put("value", file.getAbsolutePath());
										// The list edit is posted to handler so it runs on the
										// main thread, where the adapter reads the list. The two
										// control tiles are removed, the new face is appended, and
										// fresh add and delete entries are put back so they stay
										// last.
										handler.post(new Runnable() {
											public void run() {
										face_list.remove(face_list.size()-1);
										face_list.remove(face_list.size()-1);
										face_list.add(new_face);
										Map<String, Object> add = new HashMap<String, Object>();
										add.put("name", "add");
										add.put("value", "add");
										Map<String, Object> delete = new HashMap<String, Object>();
										delete.put("name", "delete");
										delete.put("value", "delete");
										face_list.add(add);
										face_list.add(delete);
										adapter.notifyDataSetChanged();
											}
										});
										// This message is queued after the posted edit, so the
										// TRANSMISSON_END refresh runs once the new entry is in
										// the list.
										handler.sendEmptyMessage(TRANSMISSON_END);
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							}
						});

				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
