/*
 * Tests the message editor: sending text, attaching files, taking content shared by another app,
 * refusing empty text and saving a draft. A click on send stores the message and finishes the
 * screen, while the send itself finishes later. Tests therefore wait with Wait.until for stored
 * status 30 before they read fx.server, which keeps sent messages by mail id and uploaded files by
 * attachment id. Attachments arrive as results from the screens the attach buttons start, using
 * the same extra keys those screens return, and a picture is kept on the message as 1:::path.
 */
package com.evdazo.f3.android.module.senda;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.evdazo.f3.android.Wait;
import com.evdazo.f3.ec600193.android.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewEditUITest {
	private SendaFixture fx;

	@Before
	public void setUp() throws Exception {
		fx = new SendaFixture();
	}

	/**
	 * A fully set-up editor opened without extras, that is, for a new message.
	 */
	private NewEditUI editor() {
		return Robolectric.buildActivity(NewEditUI.class).setup().get();
	}

	/** Taps an attachment button and answers the screen it opens with the file. */
	private static void attach(NewEditUI ui, int button, String pathKey, String sizeKey, File file) {
		ui.findViewById(button).performClick();
		Intent request = shadowOf(ui).getNextStartedActivityForResult().intent;
		shadowOf(ui).receiveResult(request, Activity.RESULT_OK,
				new Intent().putExtra(pathKey, file.getPath()).putExtra(sizeKey, "1.0K"));
	}

	/**
	 * Reads a message from the database by primary key, which is 1 for the first message saved in
	 * a test.
	 */
	private TTMessage stored(int id) {
		return TTMsgManager.getMessageByPrimary(fx.app, String.valueOf(id));
	}

	@Test
	public void sendsTextAndTheServerKeepsIt() throws Exception {
		NewEditUI ui = editor();
		// Counted before sending, since the server's record may already hold messages from earlier
		// tests.
		int before = fx.server.sent.size();
		((EditText) ui.findViewById(R.id.tt_edit_et_content)).setText("会议<通知> & 安排");
		// The content holds <, > and &, which the server receives as 《, 》 and ＆; the login it
		// receives is the user id the fixture stored.
		ui.findViewById(R.id.new_edit_btn_send).performClick();
		assertTrue(ui.isFinishing());
		Wait.until(() -> stored(1).getStatus() == 30);
		TTMessage msg = stored(1);
		assertEquals(30, msg.getStatus());
		Map<String, String> kept = fx.server.sent.get(msg.getMailId());
		assertEquals(before + 1, fx.server.sent.size());
		assertEquals("会议《通知》 ＆ 安排", kept.get("Content"));
		assertEquals("V6001930001", kept.get("LoginMsisdn"));

		// The sent message also appears as the single row of the outbox.
		MessageListUI list = Robolectric.buildActivity(MessageListUI.class).setup().get();
		ListView rows = (ListView) ((com.evdazo.f3.android.util.udview.PullToRefreshListView) list.findViewById(R.id.list)).getRefreshableView();
		assertEquals(1, ((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount());
	}

	@Test
	public void attachmentsAreZippedAndUploadedInParts() throws Exception {
		NewEditUI ui = editor();
		// Three files of different sizes and fill; the document is 250 * 1024 = 256000 bytes, far
		// larger than the other two.
		File pic = fx.file("a.jpg", 3000);
		File voice = fx.file("b.wav", 2000);
		File doc = fx.file("c.pdf", 250 * 1024);
		attach(ui, R.id.new_edit_btn_pic, "picpath", "fileSize", pic);
		attach(ui, R.id.new_edit_btn_voice, "voicepath", "fileSize", voice);
		attach(ui, R.id.new_edit_btn_atta, "file_path", "file_size", doc);
		// Each answered picker adds one row to the attachment list.
		assertEquals(3, ((ListView) ui.findViewById(R.id.list)).getAdapter().getCount());
		((EditText) ui.findViewById(R.id.tt_edit_et_content)).setText("带附件");
		ui.findViewById(R.id.new_edit_btn_send).performClick();
		Wait.until(() -> stored(1).getStatus() == 30);
		TTMessage msg = stored(1);
		assertEquals(30, msg.getStatus());
		// The message sent to the server names the attachment id under which the zip was stored.
		assertEquals(msg.getAttachmentId(), fx.server.sent.get(msg.getMailId()).get("AttachmentId"));

		// Unzips the uploaded bytes; entries are named Attachment_ followed by the attach order
		// from 0 and the file's extension, and each must match its source file byte for byte.
		Map<String, byte[]> entries = new HashMap<String, byte[]>();
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(
				fx.server.files.get(msg.getAttachmentId()).toByteArray()));
		for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
			entries.put(e.getName(), zip.readAllBytes());
		}
		assertArrayEquals(Files.readAllBytes(pic.toPath()), entries.get("Attachment_0.jpg"));
		assertArrayEquals(Files.readAllBytes(voice.toPath()), entries.get("Attachment_1.wav"));
		assertArrayEquals(Files.readAllBytes(doc.toPath()), entries.get("Attachment_2.pdf"));
	}

	@Test
	public void anotherAppSharesTextAndAPicture() throws Exception {
		File pic = new File(Environment.getExternalStorageDirectory(), "shared.png");
		// A 1500-byte file under external storage, shared below as a file URI.
		Files.write(pic.toPath(), new byte[1500]);
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
				.putExtra(Intent.EXTRA_TEXT, "看看这张图").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pic));
		PackageManager pm = fx.app.getPackageManager();
		// Both an image share and a plain-text share resolve to the editor through the package
		// manager.
		assertEquals(NewEditUI.class.getName(), pm.resolveActivity(send, 0).activityInfo.name);
		assertEquals(NewEditUI.class.getName(), pm.resolveActivity(
				new Intent(Intent.ACTION_SEND).setType("text/plain"), 0).activityInfo.name);
		// Opened with the share intent: EXTRA_TEXT fills the content box and EXTRA_STREAM becomes
		// the attachment 1:::path.
		NewEditUI ui = Robolectric.buildActivity(NewEditUI.class, send.setClass(fx.app, NewEditUI.class)).setup().get();
		assertEquals("看看这张图", ((EditText) ui.findViewById(R.id.tt_edit_et_content)).getText().toString());
		assertEquals("1:::" + pic.getPath(), ui.getAttachments());
	}

	@Test
	public void emptyTextOnlyToasts() {
		NewEditUI ui = editor();
		// Sending with an empty box only shows the toast; the screen stays open and no message 1
		// is stored.
		ui.findViewById(R.id.new_edit_btn_send).performClick();
		assertEquals("请输入文字", ShadowToast.getTextOfLatestToast());
		assertTrue(!ui.isFinishing() && stored(1) == null);
	}

	@Test
	public void backOffersDraftThatReopensWithAttachments() throws Exception {
		NewEditUI ui = editor();
		File pic = fx.file("d.jpg", 1500);
		attach(ui, R.id.new_edit_btn_pic, "picpath", "fileSize", pic);
		((EditText) ui.findViewById(R.id.tt_edit_et_content)).setText("草稿");
		// Back goes in as a key event to onKeyDown, which asks whether to save a draft.
		ui.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否保存草稿？", shadowOf(dialog).getTitle().toString());
		// Confirming stores the message with status 10 and its attachment string, then finishes
		// the screen.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(ui.isFinishing());
		TTMessage draft = stored(1);
		assertEquals(10, draft.getStatus());
		assertEquals("1:::" + pic.getPath(), draft.getAttachments());

		MessageListUI outbox = Robolectric.buildActivity(MessageListUI.class).setup().get();
		ListView rows = ((com.evdazo.f3.android.util.udview.PullToRefreshListView) outbox.findViewById(R.id.list)).getRefreshableView();
		// Row 1 is the draft, after the header; tapping a status-10 row starts an editor intent
		// instead of sending.
		shadowOf(rows).performItemClick(1);
		Intent open = shadowOf(outbox).getNextStartedActivity();
		// The editor built from that intent restores the text and the one attachment.
		NewEditUI again = Robolectric.buildActivity(NewEditUI.class, open).setup().get();
		assertEquals("草稿", ((EditText) again.findViewById(R.id.tt_edit_et_content)).getText().toString());
		assertEquals(1, ((ListView) again.findViewById(R.id.list)).getAdapter().getCount());
		assertEquals("1:::" + pic.getPath(), again.getAttachments());
		// Tapping the attachment row opens the picture preview with the file's path as picfile.
		shadowOf((ListView) again.findViewById(R.id.list)).performItemClick(0);
		Intent preview = shadowOf(again).getNextStartedActivity();
		assertEquals(PicPreviewUI.class.getName(), preview.getComponent().getClassName());
		assertEquals(pic.getPath(), preview.getStringExtra("picfile"));
	}
}
