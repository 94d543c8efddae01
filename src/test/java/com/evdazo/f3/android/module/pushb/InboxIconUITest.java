/*
 * Runs the push inbox end to end against the local F3Server. Admin POSTs queue pushes and commands
 * on the server, InboxIconUI's grid shows one cell per message type with an unread count, and
 * refreshing through InboxMenuUI fetches what is queued. setUp makes sure the server runs, blanks
 * the Constants addresses and runs GetClientParams on the test thread, and tearDown empties the
 * server's push and command queues. The tests cover blocking, reopening, marking read and clearing
 * types, log-upload and reset commands, the idle minute poll, and outbox reports.
 */
package com.evdazo.f3.android.module.pushb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.UserMenus;
import com.evdazo.f3.android.Wait;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.GetClientParams;
import com.evdazo.f3.android.corea.ui.ShellUI;
import com.evdazo.f3.android.module.senda.MessageListUI;
import com.evdazo.f3.android.module.senda.TTMessage;
import com.evdazo.f3.android.module.senda.TTMsgManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec600193.android.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import f3server.F3Server;

@RunWith(RobolectricTestRunner.class)
public class InboxIconUITest {
	private final Application app = RuntimeEnvironment.getApplication();
	private F3Server server;

	@Before
	public void setUp() throws Exception {
		server = F3Server.ensureStarted();
		Constants.MAIN_INTERFACE_SERVER = "";
		Constants.MODULE_INTERFACE_SERVER = "";
		new GetClientParams(app).run();
	}

	/** One of the stand-in server's admin calls, as a run would make it. */
	static void admin(String path, String form) throws Exception {
		// setDoOutput makes HttpURLConnection send a POST, and the body is written as UTF-8, so
		// callers must URL-encode non-ASCII values, as the push test does for its subject.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// Reading the response code sends the request; any status other than 200 fails the test.
		assertEquals(200, c.getResponseCode());
	}

	private static String cell(GridView grid, int position) {
		// Each cell is rendered fresh from the adapter, so the label reflects the adapter's
		// current data even before the grid redraws.
		return ((TextView) grid.getAdapter().getView(position, null, grid)).getText().toString();
	}

	/** The title bar's menu button, then InboxMenuUI's refresh entry. */
	private static void refresh(InboxIconUI ui) {
		ui.tbGetButtonRight().performClick();
		// The menu is opened for a result with iconview 1. The test builds InboxMenuUI from that
		// same intent, clicks the first entry of its content, and hands the menu's result code and
		// intent back to the inbox as on a return.
		Intent request = shadowOf(ui).getNextStartedActivityForResult().intent;
		assertEquals(1, request.getIntExtra("iconview", 0));
		InboxMenuUI menu = Robolectric.buildActivity(InboxMenuUI.class, request).setup().get();
		((android.view.ViewGroup) ((android.view.ViewGroup) menu.findViewById(android.R.id.content))
				.getChildAt(0)).getChildAt(0).performClick();
		shadowOf(ui).receiveResult(request, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
	}

	/** Long-press the type's cell, pick the item, confirm. */
	private void contextItem(GridView grid, int title, int position) {
		UserMenus.context(grid.getChildAt(position), app.getString(title));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// getLatestAlertDialog can return an earlier dismissed dialog, so the positive button is
		// pressed only while a dialog is showing; the looper is then drained so the confirmed
		// action runs.
		if (confirm != null && confirm.isShowing()) {
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
		}
	}

	private List<TTMessage> ofType(int type) {
		List<TTMessage> list = new ArrayList<TTMessage>();
		// getMessagesByMsgType fills the list passed in rather than returning one, and takes the
		// type id as a string.
		TTMsgManager.getMessagesByMsgType(app, "" + type, list);
		return list;
	}

	/** The server is shared by every test of the run: what a test queued goes with it. */
	@After
	public void tearDown() {
		server.pushes.clear();
		server.commands.clear();
	}

	@Test
	public void typesPushesBlockingClearingAndReading() throws Exception {
		final InboxIconUI ui = Robolectric.buildActivity(InboxIconUI.class).setup().get();
		final GridView grid = ui.findViewById(R.id.icons);
		// The grid is filled after setup returns, so the test polls until it holds the two types.
		Wait.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		assertEquals("企业通知", cell(grid, 0));
		// The automatic refresh at start has told its (silent) notice.
		Wait.until(() -> shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "com.evdazo.tt.ec600193.pushb.broadcast_refresh_icon".equals(i.getAction())));
		// Draining the looper lets the start-up refresh finish its main-thread work before new
		// pushes are queued.
		ShadowLooper.idleMainLooper();

		admin("/admin/push", "Type=1&Subject=" + java.net.URLEncoder.encode("停电通知", "UTF-8") + "&Content=c1");
		admin("/admin/push", "Type=2&Subject=s2&Content=c2");
		refresh(ui);
		Wait.until(() -> "您有 2 条新消息".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("您有 2 条新消息", ShadowToast.getTextOfLatestToast());
		// One push each of types 1 and 2 gives the toast count 2 and an unread count of 1 in each
		// cell.
		Wait.until(() -> cell(grid, 0).endsWith("(1)") && cell(grid, 1).endsWith("(1)"));
		assertEquals("企业通知 (1)", cell(grid, 0));
		assertEquals("停电通知", ofType(1).get(0).getSubject());

		shadowOf(grid).performItemClick(0);
		Intent open = shadowOf(ui).getNextStartedActivity();
		InboxListUI list = Robolectric.buildActivity(InboxListUI.class, open).setup().get();
		ListView rows = (ListView) ((android.view.ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, rows.getAdapter().getCount());

		// Block type 1: the server hears it and its next push stays away.
		contextItem(grid, R.string.menu_block_msgtype, 0);
		// Blocking is confirmed once type 1's stored status becomes 1; opening it later brings it
		// back to 0.
		Wait.until(() -> TTMsgTypeManager.getMsgTypeByTypeId(app, "1").getStatus() == 1);
		admin("/admin/push", "Type=1&Subject=s3&Content=c3");
		admin("/admin/push", "Type=2&Subject=s4&Content=c4");
		refresh(ui);
		Wait.until(() -> ofType(2).size() == 2);
		// Type 2 reaching two messages shows the refresh ran; the extra 700 ms gives a type 1 push
		// time to arrive, so a count still at 1 means the push was held back.
		Thread.sleep(700);
		assertEquals(1, ofType(1).size());
		assertEquals(2, ofType(2).size());

		// Open it again: its pushes come back.
		contextItem(grid, R.string.menu_open_msgtype, 0);
		Wait.until(() -> TTMsgTypeManager.getMsgTypeByTypeId(app, "1").getStatus() == 0);
		admin("/admin/push", "Type=1&Subject=s5&Content=c5");
		refresh(ui);
		Wait.until(() -> ofType(1).size() == 2);
		assertEquals(2, ofType(1).size());

		// Mark type 2 read, then clear it but for a locked message; the app stays open.
		contextItem(grid, R.string.menu_no_read, 1);
		// After marking read, the first type 2 message has status 90; the second is then locked,
		// so clearing type 2 leaves exactly that one.
		assertEquals(90, ofType(2).get(0).getStatus());
		TTMsgManager.lockMessage(app, ofType(2).get(1).getId(), 1);
		contextItem(grid, R.string.menu_clear_msg, 1);
		Wait.until(() -> ofType(2).size() == 1);
		assertEquals(1, ofType(2).size());
		assertTrue(ofType(2).get(0).isLocked());
		assertFalse(ui.isFinishing());
	}

	@Test
	public void commandsUploadTheLogAndResetTheUser() throws Exception {
		final PreferencesManager pre = new PreferencesManager(app);
		// The server's log list outlives each test, so its size is taken first, and the new entry
		// is expected at that old size.
		int logs = server.logs.size();
		// nanoTime makes each command id unique, so a command cannot match one queued earlier.
		admin("/admin/cmd", "Cmd=CMD_UPLOAD_SYSTEM_LOG&Id=log" + System.nanoTime());
		// Calling run directly polls once on the test thread and carries out the queued command,
		// so its effect can be checked right after.
		new GetMsgNotifyThread(app, "0", false, false).run();
		assertEquals(logs + 1, server.logs.size());
		assertTrue(server.logs.get(logs).contains("get notify Thread prepare start"));

		admin("/admin/cmd", "Cmd=CMD_RESET&Id=reset" + System.nanoTime());
		new GetMsgNotifyThread(app, "0", false, false).run();
		// The reset command empties the stored user id.
		assertEquals("", pre.getUserId(""));
		// The shell gets a new user, which the queued reset no longer reaches.
		Robolectric.buildActivity(ShellUI.class).setup();
		Wait.until(() -> !pre.getUserId("").isEmpty());
		String user = pre.getUserId("");
		new GetMsgNotifyThread(app, "0", false, false).run();
		// A poll after the shell has stored a new user id leaves that id in place.
		assertEquals(user, pre.getUserId(""));
	}

	@Test
	public void idleAppPollsOnItsMinuteTick() throws Exception {
		admin("/admin/push", "Type=1&Subject=tick&Content=c");
		Robolectric.buildActivity(ShellUI.class).setup();
		// Advancing the main looper by 61 seconds passes the shell's minute tick; the resulting
		// poll fetches the queued push and posts notification 0.
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		NotificationManager bar = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Wait.until(() -> shadowOf(bar).getNotification(0) != null);
		assertNotNull(shadowOf(bar).getNotification(0));
		assertEquals("tick", ofType(1).get(0).getSubject());
	}

	@Test
	public void outboxRefreshAppliesReportsAndShowsTheNotice() throws Exception {
		TTMessage sent = new TTMessage();
		sent.setContent("报告");
		sent.setStatus(30);
		sent.setReport(true);
		sent.setTtId("M" + System.nanoTime());
		TTMsgManager.saveMessage(app, sent);
		// Registering the sent message's mail id on the server lets the outbox refresh apply a
		// report to it, moving that message from status 30 to 35, while the received message with
		// the same id stays at 80.
		server.sent.put(sent.getMailId(), new HashMap<String, String>());
		// A received message with the same server id is not a report's target.
		TTMessage received = new TTMessage();
		received.setTtId(sent.getMailId());
		received.setReceived(true);
		received.setStatus(80);
		TTMsgManager.saveMessage(app, received);

		MessageListUI outbox = Robolectric.buildActivity(MessageListUI.class).setup().get();
		// UserMenus.option selects the outbox's menu item titled 刷新.
		UserMenus.option(outbox, "刷新");
		Wait.until(() -> "您暂时没有新消息".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("您暂时没有新消息", ShadowToast.getTextOfLatestToast());
		assertEquals(35, TTMsgManager.getMessageByPrimary(app, "" + sent.getId()).getStatus());
		assertEquals(80, TTMsgManager.getMessageByPrimary(app, "" + received.getId()).getStatus());
	}
}
