/*
 * Tests the picture bridge end to end. A page's f3.pickPicture starts GetPicLocal, which asks for
 * an image; a content provider registered as the gallery serves one picture. The picked file is
 * uploaded to the local test server, and the page gets its stored path through a getPath
 * javascript call. A cancelled pick uploads nothing and leaves the page as it was loaded.
 */
package com.evdazo.f3.android.corea.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Base64;
import android.webkit.WebView;

import com.evdazo.f3.android.Wait;
import com.evdazo.f3.android.module.lbsa.HomePage;
import com.evdazo.f3.android.util.udview.TTWebView;
import com.evdazo.f3.ec600193.android.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import f3server.F3Server;

@RunWith(RobolectricTestRunner.class)
public class GetPicLocalTest {
	/**
	 * This is static so the provider, which Robolectric creates instead of the test, can reach the
	 * file that setUp writes.
	 */
	static File picture;
	private F3Server server;

	/** The gallery: one picture, with its path in the DATA column. */
	public static class Gallery extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_data" });
			cursor.addRow(new Object[] { picture.getAbsolutePath() });
			return cursor;
		}

		public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
			return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String s, String[] a) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		server = F3Server.ensureStarted();
		picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shop.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Robolectric.setupContentProvider(Gallery.class, "gallery");
	}

	private GetPicLocal pickFromPage(WebView web) {
		HomePage page = (HomePage) web.getContext();
		((TTWebView.PictureBridge) shadowOf(web).getJavascriptInterface("f3")).pickPicture();
		Intent start = shadowOf(page).getNextStartedActivity();
		// The bridge must have stored this exact web view before GetPicLocal starts, because that
		// is where the result is loaded.
		assertSame(web, GetPicLocal.mWebView);
		return Robolectric.buildActivity(GetPicLocal.class, start).setup().get();
	}

	@Test
	public void pagePicksPictureAndGetsItsStoredPath() throws Exception {
		HomePage page = Robolectric.buildActivity(HomePage.class).setup().get();
		final WebView web = page.findViewById(R.id.tt_view_webview);
		GetPicLocal pick = pickFromPage(web);
		Intent gallery = shadowOf(pick).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(pick).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://gallery/images/1")));
		// The upload runs off the main thread, so the test waits until the page has been given a
		// javascript url.
		Wait.until(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
		// Server paths are numbered by upload count, so the newest upload's path uses the current
		// size.
		String path = "/upload/" + server.uploads.size() + "/shop.jpg";
		assertEquals("javascript:getPath('" + path + "')", shadowOf(web).getLastLoadedUrl());
		// The uploaded bytes must equal the Base64 payload that bitmapToString produces for the
		// file.
		assertArrayEquals(Base64.decode(GetPicLocal.bitmapToString(picture.getPath()), Base64.DEFAULT),
				server.uploads.get(path));
	}

	@Test
	public void cancelledPickUploadsNothing() throws Exception {
		HomePage page = Robolectric.buildActivity(HomePage.class).setup().get();
		WebView web = page.findViewById(R.id.tt_view_webview);
		int before = server.uploads.size();
		GetPicLocal pick = pickFromPage(web);
		shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		// A fixed pause gives any stray upload time to arrive before the count is checked.
		Thread.sleep(300);
		assertEquals(before, server.uploads.size());
		// The page's last load is still its starting list url, so no getPath call was made.
		assertEquals("http://127.0.0.1:8080/lbsawap/list.htm?ecid=600193&ModuleType=1", shadowOf(web).getLastLoadedUrl());
	}
}
