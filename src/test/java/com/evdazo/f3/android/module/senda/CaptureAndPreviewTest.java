/*
 * Drives the voice, video and photo capture screens, the file picker and the three preview screens
 * under Robolectric, and checks the extras each screen returns in its result intent and the files
 * left on disk. Each test builds a screen with buildActivity(...).setup(), acts by clicking views
 * or answering the activities it started, and then reads the result through the shadow activity.
 * SendaFixture prepares the user and server before each test, and tearDown deletes the storage
 * root afterwards, so several tests remove the root first to check that the screens create it
 * again. The DeviceRecorder shadow takes the place of the default recorder only in the failure
 * test, where prepare, start and stop can throw.
 */
package com.evdazo.f3.android.module.senda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.ec600193.android.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CaptureAndPreviewTest {
	/**
	 * Rebuilt before each test; it supplies the application context and writes files of a chosen
	 * size.
	 */
	private SendaFixture fx;

	@Before
	public void setUp() throws Exception {
		fx = new SendaFixture();
	}

	/** The next test starts as a new install does: no storage root until the app makes it. */
	@After
	public void tearDown() {
		FileUtils.deleteFile(Constants.TT_ROOT);
	}

	/**
	 * Stopping returns RESULT_OK with a voicepath that exists and a size that formats as 0.0K, so
	 * starting a recording recreated the storage root that was deleted just before.
	 */
	@Test
	public void voiceRecordingIsReturnedAndBackDeletesIt() {
		// The storage folder was removed while the app ran.
		FileUtils.deleteFile(Constants.TT_ROOT);
		VoiceUI stop = startRecording();
		stop.findViewById(R.id.stopRecording).performClick();
		Intent result = shadowOf(stop).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(stop).getResultCode());
		assertTrue(new File(result.getStringExtra("voicepath")).exists());
		assertEquals("0.0K", result.getStringExtra("fileSize"));

		// A second screen checks the back button: the file created when recording started is
		// removed and the screen finishes.
		VoiceUI back = startRecording();
		// The VoiceView's audioFile field is read directly because back returns no path to check.
		File recording = ((com.evdazo.f3.android.util.udview.VoiceView) back.findViewById(R.id.voice_view)).audioFile;
		assertTrue(recording.exists());
		back.findViewById(R.id.backRecording).performClick();
		assertFalse(recording.exists());
		assertTrue(back.isFinishing());
	}

	/**
	 * Builds a fully set-up voice screen and presses start, leaving the recording open for the
	 * caller to stop or abandon.
	 */
	private static VoiceUI startRecording() {
		VoiceUI ui = Robolectric.buildActivity(VoiceUI.class).setup().get();
		ui.findViewById(R.id.startRecording).performClick();
		return ui;
	}

	/** The storage folder was removed while the app ran; the screen goes to the background and back. */
	@Test
	public void videoRecordingIsReturned() {
		FileUtils.deleteFile(Constants.TT_ROOT);
		VideoUI ui = Robolectric.buildActivity(VideoUI.class).setup().get();
		SurfaceView surface = ui.findViewById(R.id.videoView);
		// Runs each registered surface callback through create, destroy and create again, as when
		// the screen leaves and re-enters the foreground; recording then starts on the second
		// surface.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
			callback.surfaceDestroyed(surface.getHolder());
			callback.surfaceCreated(surface.getHolder());
		}
		ui.findViewById(R.id.start).performClick();
		ui.findViewById(R.id.stop).performClick();
		// The returned path must lie under NEW_VIDEO and exist, which means the folder tree was
		// recreated after the deletion above.
		String path = shadowOf(ui).getResultIntent().getStringExtra("videopath");
		assertTrue(path.startsWith(Constants.NEW_VIDEO) && new File(path).exists());
	}

	@Test
	public void cameraStoresThePhoto() {
		// Setup alone makes the camera screen launch ACTION_IMAGE_CAPTURE for a result, so no
		// click is needed.
		CameraUI camera = Robolectric.buildActivity(CameraUI.class).setup().get();
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// Answers with an 8x8 bitmap in the data extra; the screen writes it to a file under
		// NEW_PIC and returns that path as picpath.
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		String path = shadowOf(camera).getResultIntent().getStringExtra("picpath");
		assertTrue(path.startsWith(Constants.NEW_PIC) && new File(path).exists());
	}

	@Test
	public void filePickerWalksFoldersAndReturnsAFile() throws Exception {
		// A docs folder holding a 2048-byte file; 2048 / 1024 gives the expected size text 2.0K.
		File folder = new File(Environment.getExternalStorageDirectory(), "docs");
		folder.mkdirs();
		File report = new File(folder, "report.txt");
		try (FileOutputStream out = new FileOutputStream(report)) {
			out.write(new byte[2048]);
		}
		FileManagerActivity picker = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
		// The picker's list is found as the first child of the content view, not by id.
		ListView list = (ListView) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		int docs = -1;
		// Folders are listed with a trailing slash, so the row to find is docs/; every row is
		// searched because this test does not fix where it appears.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("docs/".equals(list.getAdapter().getItem(i))) {
				docs = i;
			}
		}
		shadowOf(list).performItemClick(docs);
		// Inside the folder, row 0 is .. for the parent and row 1 is report.txt, the folder's only
		// file; clicking it returns its absolute path and size.
		assertEquals("..", list.getAdapter().getItem(0));
		shadowOf(list).performItemClick(1);
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(report.getAbsolutePath(), result.getStringExtra("file_path"));
		assertEquals("2.0K", result.getStringExtra("file_size"));
	}

	@Test
	public void previewsOpenTheirFiles() throws Exception {
		File voice = fx.file("v.amr", 100);
		// Registers a duration of 65000 ms for the file: 65 s is 1 minute 5 seconds, shown as
		// 01:05.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
		ActivityController<VoicePreviewUI> playing = Robolectric.buildActivity(VoicePreviewUI.class,
				new Intent().putExtra("voicefile", voice.getPath())).setup();
		VoicePreviewUI player = playing.get();
		assertEquals("01:05", ((TextView) player.findViewById(R.id.voice_text_right)).getText().toString());
		player.findViewById(R.id.backRecording).performClick();
		assertTrue(player.isFinishing());
		// Once the screen is gone, its player is released.
		playing.pause().stop().destroy();
		// mediaPlayer is private, so it is read by reflection; after destroy its shadow must be in
		// the END state, the state a released player is in.
		MediaPlayer released = ReflectionHelpers.getField(player, "mediaPlayer");
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(released).getState());

		// The video preview passes its videofile extra unchanged to the VideoView as the URI
		// string; the file does not have to exist.
		VideoPreviewUI video = Robolectric.buildActivity(VideoPreviewUI.class,
				new Intent().putExtra("videofile", "/sdcard/F3/v.3gp")).setup().get();
		assertEquals("/sdcard/F3/v.3gp", shadowOf((VideoView) video.findViewById(R.id.video_view)).getVideoURIString());

		// A real 20x10 PNG, so the picture preview can decode it into a drawable.
		File pic = new File(fx.app.getCacheDir(), "p.png");
		try (FileOutputStream out = new FileOutputStream(pic)) {
			Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		PicPreviewUI viewer = Robolectric.buildActivity(PicPreviewUI.class,
				new Intent().putExtra("picfile", pic.getPath())).setup().get();
		assertNotNull(((ImageView) viewer.findViewById(R.id.myImageView)).getDrawable());
		// After myButton2 is pressed, the view with id 1 also holds a drawable.
		viewer.findViewById(R.id.myButton2).performClick();
		assertNotNull(((ImageView) viewer.findViewById(1)).getDrawable());
		// Zoom-out stops before a side would shrink to nothing; with no picture, zoom does nothing.
		View out = viewer.findViewById(R.id.myButton1);
		// The loop stops at 50 clicks or as soon as the zoom-out button is disabled, whichever
		// comes first; checkedPerformClick is the shadow's click for a view that is shown and
		// enabled.
		for (int i = 0; i < 50 && out.isEnabled(); i++) {
			shadowOf(out).checkedPerformClick();
		}
		assertFalse(out.isEnabled());
		// With no picture, or a picture file that is gone, the viewer opens empty.
		for (Intent none : new Intent[] { new Intent().putExtra("imageId", 1),
				new Intent().putExtra("imageId", 1).putExtra("picfile", pic.getPath() + ".gone") }) {
			// Both intents carry imageId 1 but no readable picfile; the zoom buttons are clicked
			// to show they have no effect, and the main image view stays empty.
			PicPreviewUI empty = Robolectric.buildActivity(PicPreviewUI.class, none).setup().get();
			empty.findViewById(R.id.myButton1).performClick();
			empty.findViewById(R.id.myButton2).performClick();
			assertNull(((ImageView) empty.findViewById(R.id.myImageView)).getDrawable());
		}
	}

	/**
	 * A recorder as a device's: it can't prepare into a missing folder or start unprepared, and
	 * stopping right after start throws, as no data was recorded yet.
	 */
	@Implements(MediaRecorder.class)
	public static class DeviceRecorder extends ShadowMediaRecorder {
		/**
		 * Throws unless the output file's parent is a directory, so both a missing storage folder
		 * and a plain file at the folder's path make preparation fail.
		 */
		@Implementation
		protected void prepare() {
			if (!new File(getOutputPath()).getParentFile().isDirectory()) {
				throw new IllegalStateException("no folder for " + getOutputPath());
			}
			super.prepare();
		}

		@Implementation
		protected void start() {
			// Starting without a successful prepare throws, so a failed prepare also makes start
			// fail.
			if (getState() != STATE_PREPARED) {
				throw new IllegalStateException("not prepared");
			}
			super.start();
		}

		/**
		 * Every stop throws; screens running under this shadow never see a stop succeed.
		 */
		@Implementation
		protected void stop() {
			throw new RuntimeException("stop failed: no data");
		}
	}

	/**
	 * Runs with DeviceRecorder in place of the default recorder shadow.
	 */
	@Test
	@Config(shadows = DeviceRecorder.class)
	public void failedRecordingsEndWithoutAFile() throws Exception {
		// Stopped right after start: each screen still ends and the file it names is gone.
		VideoUI video = surfaceCreated(Robolectric.buildActivity(VideoUI.class).setup().get());
		// The video stop throws; the screen still finishes and returns a videopath whose file has
		// been deleted.
		video.findViewById(R.id.start).performClick();
		video.findViewById(R.id.stop).performClick();
		assertTrue(video.isFinishing());
		assertFalse(new File(shadowOf(video).getResultIntent().getStringExtra("videopath")).exists());
		VoiceUI quick = startRecording();
		quick.findViewById(R.id.stopRecording).performClick();
		assertTrue(quick.isFinishing());
		assertFalse(new File(shadowOf(quick).getResultIntent().getStringExtra("voicepath")).exists());

		// The storage folder goes while the voice screen is open: nothing records.
		VoiceUI voice = Robolectric.buildActivity(VoiceUI.class).setup().get();
		// The root is removed after setup, so the folder is missing when start is clicked; prepare
		// throws, and no file exists at the returned path.
		FileUtils.deleteFile(Constants.TT_ROOT);
		voice.findViewById(R.id.startRecording).performClick();
		voice.findViewById(R.id.stopRecording).performClick();
		assertFalse(new File(shadowOf(voice).getResultIntent().getStringExtra("voicepath")).exists());

		// Files stand where the voice and video folders go: the screens open, record nothing and
		// name no file.
		new File(Constants.TT_ROOT).mkdirs();
		// Plain files at the NEW_VOICE and NEW_VIDEO paths keep those folders from being created,
		// so prepare finds no directory there.
		new File(Constants.NEW_VOICE).createNewFile();
		new File(Constants.NEW_VIDEO).createNewFile();
		VoiceUI blocked = startRecording();
		blocked.findViewById(R.id.stopRecording).performClick();
		// With its folder blocked, the voice screen's result carries no voicepath at all rather
		// than a path to a missing file.
		assertNull(shadowOf(blocked).getResultIntent().getStringExtra("voicepath"));
		VideoUI noVideo = surfaceCreated(Robolectric.buildActivity(VideoUI.class).setup().get());
		// The video screen can still be left through its back button.
		noVideo.findViewById(R.id.back).performClick();
		assertTrue(noVideo.isFinishing());
	}

	/**
	 * Creates the surface once, without the destroy-and-recreate cycle used in
	 * videoRecordingIsReturned.
	 */
	private static VideoUI surfaceCreated(VideoUI ui) {
		SurfaceView surface = ui.findViewById(R.id.videoView);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		return ui;
	}
}
