/*
 * Creates folders and deletes files or whole folder trees.
 */
package com.evdazo.f3.android.util.base;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

	public static boolean createDir(String path, boolean withParents) {
		File dir = new File(path);
		// An existing folder counts as success without touching the disk.
		if (dir.isDirectory()) {
			return true;
		}
		return withParents ? dir.mkdirs() : dir.mkdir();
	}

	/**
	 * Deletes a file, or a folder with all it holds.
	 */
	public static boolean deleteFile(String path) {
		return deleteFile(new File(path));
	}

	private static boolean deleteFile(File file) {
		// listFiles gives null for a plain file, so only folders recurse; children go first
		// because File.delete removes only an empty folder.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		// Returns only whether this item was removed; a child left behind makes its parent's
		// delete fail too.
		return file.delete();
	}
}
