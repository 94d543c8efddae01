/*
 * Lets the user browse external storage and pick a file, returning its absolute path and a
 * formatted size to the caller. onCreate builds a ListView over an ArrayAdapter of labels, then
 * calls show for the storage root. show refills entries and the adapter together, so a clicked
 * position indexes the matching File in entries. Clicking a folder calls show again; clicking a
 * file sets RESULT_OK with file_path and file_size and finishes.
 */
package com.evdazo.f3.android.module.senda;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择文件：浏览外部存储，点击文件返回 file_path 和 file_size
 */
public class FileManagerActivity extends Activity {
	private final File root = Environment.getExternalStorageDirectory();
	/**
	 * Kept parallel to the adapter's labels: index i here is the File behind label i, which
	 * onItemClick relies on.
	 */
	private final List<File> entries = new ArrayList<File>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		setContentView(list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 below the root is the parent folder, so clicking ".." goes up one
				// level through the same folder branch.
				File file = entries.get(position);
				if (file.isDirectory()) {
					show(file);
				} else {
					setResult(RESULT_OK, new Intent().putExtra("file_path", file.getAbsolutePath())
							.putExtra("file_size", FileListAdapter.formatSize(file.length())));
					finish();
				}
			}
		});
		show(root);
	}

	/** Lists a folder: its parent first (below the root), then folders and files by name. */
	private void show(File dir) {
		setTitle(dir.getAbsolutePath());
		entries.clear();
		adapter.clear();
		// The root gets no ".." entry, so browsing never climbs above external storage.
		if (!dir.equals(root)) {
			entries.add(dir.getParentFile());
			adapter.add("..");
		}
		// listFiles gives null when the folder can't be read; the list then shows only the ".."
		// entry.
		File[] files = dir.listFiles();
		if (files != null) {
			// File sorts by its path name, and all entries share the same folder, so the order is
			// by name.
			Arrays.sort(files);
			for (File f : files) {
				entries.add(f);
				adapter.add(f.isDirectory() ? f.getName() + "/" : f.getName());
			}
		}
	}
}
