/*
 * Opens the system camera as soon as it is created. When a photo comes back, it writes the
 * returned bitmap as a JPEG at quality 90 into Constants.NEW_PIC, under a millisecond-timestamp
 * name, and finishes with the file's path and formatted size. Cancelling, a missing extra or any
 * error while saving all end with RESULT_CANCELED.
 */
package com.evdazo.f3.android.module.senda;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.LogManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 拍照：相机返回的照片存入 Constants.NEW_PIC，结果带 picpath 和 fileSize
 */
public class CameraUI extends Activity {
	private static final int CAPTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAPTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CAPTURE && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
			try {
				// Without an output location, the capture intent returns only a small bitmap in
				// the "data" extra, and that bitmap is what gets saved.
				Bitmap photo = (Bitmap) data.getExtras().get("data");
				File dir = new File(Constants.NEW_PIC);
				// mkdirs does nothing when the folder already exists, and any failure surfaces
				// when the file is opened below.
				dir.mkdirs();
				File file = new File(dir, System.currentTimeMillis() + ".jpg");
				FileOutputStream out = new FileOutputStream(file);
				photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				// The size text uses the same format as the attachment list; for example, 12,700
				// bytes gives "12.4K".
				setResult(RESULT_OK, new Intent().putExtra("picpath", file.getAbsolutePath())
						.putExtra("fileSize", FileListAdapter.formatSize(file.length())));
			} catch (Exception e) {
				LogManager.logEx(e);
				setResult(RESULT_CANCELED);
			}
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
