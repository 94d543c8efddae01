/*
 * Exercises the outbox list screen against messages saved through TTMsgManager: paging, row status
 * display, locking from the context menu, delete mode and resending a failed message. The screen's
 * PullToRefreshListView holds a ListView whose adapter is a HeaderViewListAdapter, so list
 * positions run one ahead of message positions. rows() and adapter() reach the two levels, and the
 * helpers add or subtract that header row. Results are read back from the database by primary key,
 * where key "20" is the twentieth message saved in the test.
 */
package com.evdazo.f3.android.module.senda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.UserMenus;
import com.evdazo.f3.android.Wait;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec600193.android.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import f3server.F3Server;

@RunWith(RobolectricTestRunner.class)
public class MessageListUITest {
	private SendaFixture fx;

	@Before
	public void setUp() throws Exception {
		fx = new SendaFixture();
	}

	/**
	 * The inner ListView, which holds the header row as well as the message rows.
	 */
	private static ListView rows(MessageListUI ui) {
		return ((PullToRefreshListView) ui.findViewById(R.id.list)).getRefreshableView();
	}

	/**
	 * Unwraps the header adapter to reach the message adapter, so counts and items leave the
	 * header out.
	 */
	private static BaseAdapter adapter(MessageListUI ui) {
		return (BaseAdapter) ((HeaderViewListAdapter) rows(ui).getAdapter()).getWrappedAdapter();
	}

	/** Scroll to the row (after the list's header), long-press it and pick the item. */
	private static void contextItem(MessageListUI ui, String title, int position) {
		ListView list = rows(ui);
		// position + 1 skips the header; the selection brings the row on screen, and the idle lets
		// layout run before its view is looked up.
		list.setSelection(position + 1);
		ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		// Child views are indexed from the first visible row, so the child index is the list
		// position minus getFirstVisiblePosition().
		UserMenus.context(list.getChildAt(position + 1 - list.getFirstVisiblePosition()), title);
	}

	/** Scrolls a third of the list's height at a time until its first or last row shows. */
	private static void scrollToEnd(ListView list, int direction) {
		// At most 40 steps; a positive direction scrolls down until the last row shows, and a
		// negative one scrolls up until the first row does.
		for (int step = 0; step < 40 && (direction > 0 ? list.getLastVisiblePosition() < list.getCount() - 1
				: list.getFirstVisiblePosition() > 0); step++) {
			list.scrollListBy(direction * list.getHeight() / 3);
			ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
	}

	@Test
	public void outboxPagesLocksMarksAndDeletes() throws Exception {
		// Each message is saved with time 1000 * i, so message 20 is the newest and sorts first.
		for (int i = 1; i <= 20; i++) {
			TTMessage msg = SendaFixture.sent("消息" + i, 1000L * i);
			// The newest is still being sent; the others are drafts.
			msg.setStatus(i == 20 ? 20 : 10);
			TTMsgManager.saveMessage(fx.app, msg);
		}
		MessageListUI ui = Robolectric.buildActivity(MessageListUI.class).setup().get();
		// Only a page of 15 is loaded at first, newest first.
		assertEquals(15, adapter(ui).getCount());
		assertEquals("消息20", ((TTMessage) adapter(ui).getItem(0)).getContent());
		// Scrolled to the end of the full page, the footer shows; rows recycled on the way read
		// [发送中] and show progress only for the message being sent.
		ListView list = rows(ui);
		for (int step = 0; step < 40 && list.getLastVisiblePosition() < list.getCount() - 1; step++) {
			list.scrollListBy(list.getHeight() / 3);
			ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
			// Every visible row is checked at each step, so row views reused from other positions
			// are checked too.
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView status = list.getChildAt(i).findViewById(R.id.msg_status);
				// Subtracting one for the header gives the adapter position; only adapter row 0,
				// the message being sent, may show status text or a visible progress bar.
				int position = list.getFirstVisiblePosition() + i - 1;
				assertTrue(status == null || position == 0 || status.getText().length() == 0);
				View progress = list.getChildAt(i).findViewById(R.id.msg_adapter_progress);
				assertTrue(progress == null || (position == 0) == (progress.getVisibility() == View.VISIBLE));
			}
		}
		View more = ui.findViewById(R.id.list_footer_content);
		// The footer shows once the end of the first page is reached; clicking it loads the other
		// 5 messages, so the count is 15 + 5 = 20.
		assertTrue(more.isShown());
		more.performClick();
		ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(20, adapter(ui).getCount());

		// Lock the newest; lock the next and unlock it again.
		contextItem(ui, "锁定", 0);
		contextItem(ui, "锁定", 1);
		// Lets the lock action and its refresh finish before the database is read.
		ShadowLooper.idleMainLooper();
		assertTrue(TTMsgManager.getMessageByPrimary(fx.app, "20").isLocked());
		contextItem(ui, "解锁", 1);
		ShadowLooper.idleMainLooper();
		assertFalse(TTMsgManager.getMessageByPrimary(fx.app, "19").isLocked());

		// The refresh shows the first page again; delete mode selects its rows, from the list's end
		// too, and keeps the locked one.
		assertEquals(15, adapter(ui).getCount());
		// Opens delete mode from the options menu; the idle lets the rows switch over before
		// scrolling.
		UserMenus.option(ui, "删除");
		ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		scrollToEnd(list, 1);
		// Select-all checks exactly the unlocked rows, so for each of the 15 rows isChecked must
		// be the opposite of isLocked.
		ui.findViewById(R.id.msg_btn_select_all).performClick();
		for (int i = 0; i < adapter(ui).getCount(); i++) {
			TTMessage row = (TTMessage) adapter(ui).getItem(i);
			assertEquals(!row.isLocked(), row.isChecked);
		}
		assertTrue(ui.findViewById(R.id.msg_btn_del).isEnabled());
		// Rows recycled on the way down and back show a box only for unlocked messages.
		ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		// Scrolling down and back up makes the list rebind reused row views, so the check-box
		// visibility is checked after rebinding.
		scrollToEnd(list, 1);
		scrollToEnd(list, -1);
		for (int i = 0; i < list.getChildCount(); i++) {
			int position = list.getFirstVisiblePosition() + i - 1;
			if (position >= 0 && position < adapter(ui).getCount()) {
				View box = list.getChildAt(i).findViewById(R.id.msg_check);
				assertEquals(!((TTMessage) adapter(ui).getItem(position)).isLocked(), box.getVisibility() == View.VISIBLE);
			}
		}
		// Confirming deletes the 14 checked messages, ids 19 down to 6; message 20 is locked and
		// messages 5 to 1 were never on the page, which leaves 1 + 5 = 6.
		ui.findViewById(R.id.msg_btn_del).performClick();
		android.app.AlertDialog confirm = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until(() -> TTMsgManager.getMessageByPrimary(fx.app, "19") == null && adapter(ui).getCount() == 6);
		List<TTMessage> left = new ArrayList<TTMessage>();
		// Reading up to 15 rows from offset 0 gives the six that are left: the locked message 20
		// first, then 5, the newest of the rest.
		assertFalse(TTMsgManager.getSendMessageList(fx.app, left, 15, 0));
		assertEquals(6, left.size());
		assertEquals(20, left.get(0).getId());
		assertEquals(5, left.get(1).getId());
		assertEquals(6, adapter(ui).getCount());
	}

	@Test
	public void failedSendEndsAt40AndATapResends() throws Exception {
		TTMessage msg = SendaFixture.sent("重发", 1000L);
		msg.setStatus(10);
		msg.setEditType(1);
		TTMsgManager.saveMessage(fx.app, msg);
		// Stopping the server makes the send fail.
		F3Server.shutdown();
		try {
			SendThreadManager sender = new SendThreadManager(fx.app);
			sender.addMsg(msg.getId());
			sender.render();
			Wait.until(() -> TTMsgManager.getMessageByPrimary(fx.app, "1").getStatus() == 40);
			assertEquals(40, TTMsgManager.getMessageByPrimary(fx.app, "1").getStatus());
			// Lets the send thread leave SendThreadManager's table.
			Thread.sleep(300);
		} finally {
			// A new fixture restarts the server through ensureStarted; the finally block does this
			// even if the wait fails, so later tests find the server running.
			fx = new SendaFixture();
		}
		MessageListUI ui = Robolectric.buildActivity(MessageListUI.class).setup().get();
		// Position 1 is the first message row after the header.
		shadowOf(rows(ui)).performItemClick(1);
		Wait.until(() -> TTMsgManager.getMessageByPrimary(fx.app, "1").getStatus() == 30);
		assertEquals(30, TTMsgManager.getMessageByPrimary(fx.app, "1").getStatus());
	}
}
