/*
 * File picker screen that starts at the external storage root and lists one directory at a time.
 * The entries list and the adapter are filled side by side, so a clicked position indexes the same
 * file in both. Choosing a directory lists it. Choosing a file returns its path as extra "file"
 * and closes.
 */
package com.renvenix.golo3.message.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renvenix.golo3.control.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Browses the device storage; choosing a file returns RESULT_OK with its path as extra "file". */
public class FolderActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private static final String UP = "..";
	/**
	 * Kept in step with adapter: entry i is the file whose label is adapter row i.
	 */
	private final List<File> entries = new ArrayList<File>();
	private ArrayAdapter<String> adapter;
	private File current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		initView("", list);
		show(Environment.getExternalStorageDirectory());
	}

	private void show(File dir) {
		current = dir;
		titleName.setText(dir.getPath());
		entries.clear();
		adapter.clear();
		// Any directory with a parent gets a ".." first row that opens the parent, including the
		// storage root itself.
		if (dir.getParentFile() != null) {
			entries.add(dir.getParentFile());
			adapter.add(UP);
		}
		// listFiles returns null for a directory that cannot be read; such a directory then shows
		// only "..".
		File[] files = dir.listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File f : files) {
				// Hidden files are left out of both lists together, so positions stay aligned.
				if (f.isHidden()) continue;
				entries.add(f);
				// A trailing "/" marks directories in the label only. The File in entries is
				// unchanged.
				adapter.add(f.isDirectory() ? f.getName() + "/" : f.getName());
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File f = entries.get(position);
		if (f.isDirectory()) {
			show(f);
		} else {
			setResult(RESULT_OK, new Intent().putExtra("file", f.getPath()));
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back climbs one level until the storage root is reached. At the root, or at the top of
		// the filesystem, it closes the screen as usual.
		if (current != null && current.getParentFile() != null
				&& !current.equals(Environment.getExternalStorageDirectory())) show(current.getParentFile());
		else super.onBackPressed();
	}
}
