/*
 * Drives NewsListUI, NewsFavoritesUI and NewsSearchUI for module type 9 against the local
 * F3Server. The asserts expect a first category of 12 rows loaded 10 at a time and a second
 * category of 2. start builds the list and waits until the first page of 10 is in the adapter.
 * list, adapter and row dig the ListView, its wrapped NewsListAdapter and a visible row out of the
 * pull-to-refresh view. The tests cover footer paging, read and favourite marks and their storage,
 * category switching, SMS sharing, local search, the offline fallback to stored rows, and
 * parseJSONData's handling of bad replies.
 */
package com.evdazo.f3.android.module.articlea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdazo.f3.android.Wait;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec600193.android.R;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import f3server.F3Server;

@RunWith(RobolectricTestRunner.class)
public class NewsListUITest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		F3Server.ensureStarted();
	}

	private static NewsListAdapter adapter(NewsListUI ui) {
		// The header and footer views make the ListView wrap its adapter in a
		// HeaderViewListAdapter. Before the first load there is no adapter, so null comes back and
		// callers poll on it.
		android.widget.HeaderViewListAdapter wrapper = (android.widget.HeaderViewListAdapter) list(ui).getAdapter();
		return wrapper == null ? null : (NewsListAdapter) wrapper.getWrappedAdapter();
	}

	private static ListView list(NewsListUI ui) {
		return ((PullToRefreshListView) ui.findViewById(R.id.news_listV)).getRefreshableView();
	}

	/** The row shown for the adapter's position. */
	private static View row(NewsListUI ui, int position) {
		ListView list = list(ui);
		// Child views exist only for visible rows and begin with the header views, so the position
		// is shifted by the header count and the first visible position. Example: with one header
		// and the list at the top, position 0 is child 1.
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/** A read and starred row keeps both marks, and 加载更多 brings the category's last two rows. */
	private static void assertMarksAndLoadMore(final NewsListUI ui) throws Exception {
		Wait.settle();
		assertEquals(10, adapter(ui).getCount());
		// Gray title text marks the row as read and the checked star marks it as a favourite; both
		// marks were set earlier in categoriesPagesReadAndFavourites.
		assertEquals(android.graphics.Color.GRAY, ((TextView) row(ui, 0).findViewById(R.id.news_item_title)).getCurrentTextColor());
		assertTrue(((CheckBox) row(ui, 0).findViewById(R.id.news_item_star)).isChecked());
		ui.findViewById(R.id.list_footer_content).performClick();
		Wait.until(() -> adapter(ui).getCount() == 12);
		assertEquals(12, adapter(ui).getCount());
	}

	private static NewsListUI start() throws Exception {
		final NewsListUI ui = Robolectric.buildActivity(NewsListUI.class,
				new Intent().putExtra("module_type", 9)).setup().get();
		// The first page arrives after setup returns, so start polls until the adapter exists and
		// holds 10 rows.
		Wait.until(() -> adapter(ui) != null && adapter(ui).getCount() == 10);
		return ui;
	}

	@Test
	public void categoriesPagesReadAndFavourites() throws Exception {
		final NewsListUI ui = start();
		LinearLayout buttons = ui.findViewById(R.id.newsCatagoryButtonLayout);
		assertEquals(2, buttons.getChildCount());
		assertEquals("公司新闻", ((Button) buttons.getChildAt(0)).getText().toString());
		assertEquals("新春联欢预告", adapter(ui).getNewsList().get(0).getTitle());
		View footer = ui.findViewById(R.id.list_footer_content);
		// The footer shows while more rows remain; once the second page brings the count to 12, it
		// is hidden.
		assertEquals(View.VISIBLE, footer.getVisibility());

		footer.performClick();
		Wait.until(() -> adapter(ui).getCount() == 12);
		assertEquals(12, adapter(ui).getCount());
		assertEquals(View.GONE, footer.getVisibility());

		View row = row(ui, 0);
		row.performClick();
		// The started intent is recorded on the application's shadow, so it is read from there;
		// its data URL carries MsgID 112 and ModuleType 9.
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals("http://127.0.0.1:8080/newsa/GetNewsContent?MsgID=112&ModuleType=9", view.getDataString());
		row.findViewById(R.id.news_item_star).performClick();
		// Opening the row marked it read and the star click marked it favourite; reading category
		// 1 straight from the database for module type 9 shows that both marks were stored and not
		// just drawn.
		NewsListBean stored = NewsListManager.getNewsListFromDB(app, "1", 1, 0, 0, false, 9).get(0);
		assertTrue(stored.isRead() && stored.isCollect());

		NewsFavoritesUI favourites = Robolectric.buildActivity(NewsFavoritesUI.class,
				new Intent().putExtra("module_type", 9)).setup().get();
		ListView favouriteList = (ListView) ((android.view.ViewGroup) favourites.findViewById(android.R.id.content)).getChildAt(0);
		// The favourites screen for the same module type lists exactly the one starred row.
		assertEquals(1, favouriteList.getAdapter().getCount());

		buttons.getChildAt(1).performClick();
		// Category button 1 replaces the list with that category's 2 rows, headed by 市场报告发布.
		Wait.until(() -> adapter(ui).getCount() == 2);
		assertEquals("市场报告发布", adapter(ui).getNewsList().get(0).getTitle());

		// Back to the first category, then a second visit: the marks stay and 加载更多 works.
		buttons.getChildAt(0).performClick();
		assertMarksAndLoadMore(ui);
		ui.finish();
		// A fresh activity for the same module must show the same marks and paging, so the check
		// covers state kept outside the first activity.
		assertMarksAndLoadMore(Robolectric.buildActivity(NewsListUI.class,
				new Intent().putExtra("module_type", 9)).setup().get());
	}

	@Test
	public void aListOpenedOnTopKeepsItsCategoryToItself() throws Exception {
		final NewsListUI ui = start();
		((LinearLayout) ui.findViewById(R.id.newsCatagoryButtonLayout)).getChildAt(1).performClick();
		Wait.until(() -> adapter(ui).getCount() == 2);
		final NewsListUI other = Robolectric.buildActivity(NewsListUI.class,
				new Intent().putExtra("module_type", 8)).setup().get();
		Wait.until(() -> adapter(other) != null && adapter(other).getCount() == 10);
		other.finish();
		// The list for module type 8 loaded and finished on top of the first one, yet the first
		// list's search still passes its own category 2, so the selected category is not shared
		// between instances.
		ui.findViewById(R.id.iv_search).performClick();
		assertEquals("2", shadowOf(ui).getNextStartedActivity().getStringExtra("catagoryID"));
	}

	@Test
	public void longPressSharesTheItem() throws Exception {
		NewsListUI ui = start();
		Wait.settle();
		// The long press must be consumed; it opens a PopupWindow, recorded on the application's
		// shadow, whose SMS button starts the share intent.
		assertTrue(row(ui, 0).performLongClick());
		PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.btn_shared_sms).performClick();
		// sms_body joins the item title, its content URL and a download link for ecid 600193.
		assertEquals("企业客户端分享：新春联欢预告 http://127.0.0.1:8080/newsa/GetNewsContent?MsgID=112&ModuleType=9，"
				+ "http://127.0.0.1:8080/download?ecid=600193",
				shadowOf(ui).getNextStartedActivity().getStringExtra("sms_body"));
	}

	@Test
	public void searchFindsStoredTitlesAndNeedsAKeyword() throws Exception {
		start();
		NewsSearchUI search = Robolectric.buildActivity(NewsSearchUI.class,
				new Intent().putExtra("catagoryID", "1").putExtra("moduleType", 9)).setup().get();
		// The search screen's content is a LinearLayout whose second child is the search button;
		// the keyword field and the adapter are read directly from NewsSearchUI's fields.
		Button go = (Button) ((LinearLayout) ((android.view.ViewGroup) search.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		go.performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		// An empty keyword only shows the toast and leaves the result list empty.
		assertEquals(0, search.adapter.getCount());
		search.keyword.setText("联欢");
		go.performClick();
		// The search reads the titles stored by start(), and the only match for 联欢 is MsgID 112.
		assertEquals(1, search.adapter.getCount());
		assertEquals(112, search.adapter.getNewsList().get(0).getMsgID());
	}

	@Test
	public void storedRowsStayWhenServerIsDown() throws Exception {
		// Finishing after start leaves the first page stored, so with the server down a new list
		// shows the failure toast and still fills its 10 rows from the database.
		start().finish();
		F3Server.shutdown();
		try {
			final NewsListUI ui = Robolectric.buildActivity(NewsListUI.class,
					new Intent().putExtra("module_type", 9)).setup().get();
			Wait.until(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
			assertEquals(10, adapter(ui).getCount());
		} finally {
			// The server is restarted in finally so that later tests in the run still find it up.
			F3Server.ensureStarted();
		}
	}

	@Test
	public void parseJSONDataRejectsBadReplies() throws Exception {
		// The activity is built but not set up, so parseJSONData runs without any load having
		// started.
		NewsListUI ui = Robolectric.buildActivity(NewsListUI.class).get();
		// Outcomes as asserted: null input gives null, an Info object in place of an array gives
		// an empty list, an item missing its fields or an empty Info array gives null, and a
		// complete item gives a bean whose version is 0 when the reply has none.
		assertNull(ui.parseJSONData(null));
		assertEquals(0, ui.parseJSONData(new JSONObject("{\"Info\":{}}")).size());
		assertNull(ui.parseJSONData(new JSONObject("{\"HasMore\":true,\"Info\":[{\"MsgID\":1}]}")));
		assertNull(ui.parseJSONData(new JSONObject("{\"Info\":[]}")));
		List<NewsListBean> one = ui.parseJSONData(new JSONObject("{\"HasMore\":false,\"Info\":[{\"MsgID\":1,"
				+ "\"CategoryID\":2,\"MsgType\":1,\"Title\":\"t\",\"Description\":\"d\",\"IConFileID\":0,"
				+ "\"OrderNum\":1,\"Source\":\"s\",\"AddTime\":\"a\"}]}"));
		assertEquals(0, one.get(0).getVersion());
		assertEquals(Arrays.asList(1), Arrays.asList(one.get(0).getMsgID()));
	}
}
