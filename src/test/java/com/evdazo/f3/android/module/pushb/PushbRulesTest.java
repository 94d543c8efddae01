/*
 * Checks three pushb rules without any screen. It covers how GetMsgNotifyThread parses a schedule
 * string, how TTMsgManager stores received push notices and retries a failed download, and when
 * GetMsgTypeThread fetches a message type again. Setup matches InboxIconUITest: the server is made
 * to run, the Constants addresses are blanked, GetClientParams runs on the test thread, and
 * tearDown empties the server's queues.
 */
package com.evdazo.f3.android.module.pushb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.evdazo.f3.android.Wait;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.GetClientParams;
import com.evdazo.f3.android.module.senda.TTMessage;
import com.evdazo.f3.android.module.senda.TTMsgManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import f3server.F3Server;

@RunWith(RobolectricTestRunner.class)
public class PushbRulesTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private F3Server server;

	@Before
	public void setUp() throws Exception {
		server = F3Server.ensureStarted();
		Constants.MAIN_INTERFACE_SERVER = "";
		Constants.MODULE_INTERFACE_SERVER = "";
		new GetClientParams(app).run();
	}

	/** The server is shared by every test of the run: what a test queued goes with it. */
	@After
	public void tearDown() {
		server.pushes.clear();
		server.commands.clear();
	}

	@Test
	public void scheduleParsesWindowsAndSkipsBadOnes() {
		GetMsgNotifyThread thread = new GetMsgNotifyThread(app, "0", true, false);
		// Empty and null schedules give null rather than an empty list.
		assertNull(thread.getSchedule(""));
		assertNull(thread.getSchedule(null));
		// Windows are split on the bar and read as start, end and interval. "bad" is dropped, and
		// the last window, whose interval x is not a number, is kept with interval 3, so two
		// models come back.
		List<GetMsgNotifyThread.ScheduleNotifyModel> list = thread.getSchedule("08:10,18:00,5|bad|20:00,22:30,x");
		assertEquals(2, list.size());
		assertEquals(8, list.get(0).getStartTime().getHours());
		assertEquals(10, list.get(0).getStartTime().getMinutes());
		assertEquals(5, list.get(0).getInterval());
		assertEquals(30, list.get(1).getEndTime().getMinutes());
		assertEquals(3, list.get(1).getInterval());
	}

	private static TTMessageNotify notify(String type, String msgId) {
		TTMessageNotify n = new TTMessageNotify();
		// The notice carries the type in fromUserId and the message id in msgContent, which is how
		// receiveMessage reads them here.
		n.setFromUserId(type);
		n.setMsgContent(msgId);
		return n;
	}

	@Test
	public void receiveSkipsStoredMessagesAndKeepsFailedFetches() throws Exception {
		// The id is set above 1000 and offset by the number of queued pushes so that it differs
		// from any push already queued.
		String id = String.valueOf(1000 + server.pushes.size() + 1);
		server.pushes.put(id, new String[] { "2", "主题", "内容", "2026-12-16 09:30:00" });
		// Receiving the same notice twice stores a single message, downloaded to status 80 with
		// the server's content.
		TTMsgManager.receiveMessage(app, notify("2", id));
		TTMsgManager.receiveMessage(app, notify("2", id));
		List<TTMessage> list = new ArrayList<TTMessage>();
		TTMsgManager.getMessagesByMsgType(app, "2", list);
		assertEquals(1, list.size());
		assertEquals(80, list.get(0).getStatus());
		assertEquals("内容", list.get(0).getContent());

		// A message the server does not hold yet stays at 60 until a later download finds it.
		TTMsgManager.receiveMessage(app, notify("1", "9999"));
		final TTMessage failed = TTMsgManager.getMessagebyMsgID(app, "9999", true);
		assertEquals(60, failed.getStatus());
		server.pushes.put("9999", new String[] { "1", "补发", "后来", "2026-12-16 10:00:00" });
		// Once the server holds 9999, continueDownloadMsg fetches it after the call returns, so
		// the test polls until the stored row reaches 80 with the server's subject.
		TTMsgManager.continueDownloadMsg(app, failed);
		Wait.until(() -> TTMsgManager.getMessagebyMsgID(app, "9999", true).getStatus() == 80);
		assertEquals("补发", TTMsgManager.getMessagebyMsgID(app, "9999", true).getSubject());
	}

	@Test
	public void typeIsFetchedOnlyWhenTheServerVersionIsNewer() {
		// The arguments are the type id and the server's version. Version 5 is no newer than the
		// stored 5, so the local name stays. Version 6 fetches the type again into the same row,
		// keeping its id and leaving one stored type.
		new GetMsgTypeThread(app, 1, 1).run();
		TTMessageType stored = TTMsgTypeManager.getMsgTypeByTypeId(app, "1");
		assertEquals("企业通知", stored.getTypeName());
		stored.setTypeName("本地");
		stored.setVersion(5);
		TTMsgTypeManager.saveMsgType(app, stored);
		new GetMsgTypeThread(app, 1, 5).run();
		assertEquals("本地", TTMsgTypeManager.getMsgTypeByTypeId(app, "1").getTypeName());
		new GetMsgTypeThread(app, 1, 6).run();
		TTMessageType fetched = TTMsgTypeManager.getMsgTypeByTypeId(app, "1");
		assertEquals("企业通知", fetched.getTypeName());
		assertEquals(stored.getId(), fetched.getId());
		assertEquals(1, TTMsgTypeManager.getMsgTypeList(app).size());
	}
}
