/*
 * Exercises NewsListManager's static storage in the Robolectric application's database. Rows are
 * saved per module type and paged newest first by message id. Reads filter by category, an id
 * bound and favourites, a save merges stored read and favourite marks into the incoming beans, and
 * clearMsg prunes a category. The rows helper builds beans whose id is also passed as the eighth
 * constructor argument. The ids helper reduces results to id lists so that a page can be compared
 * as a string, and each test assumes an empty database at its start.
 */
package com.evdazo.f3.android.module.articlea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsListManagerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private static List<NewsListBean> rows(int from, int to, int category, String title) {
		List<NewsListBean> list = new ArrayList<NewsListBean>();
		for (int id = from; id <= to; id++) {
			list.add(new NewsListBean(id, 1, category, 1, title + id, "", 0, id, "s", "t", false));
		}
		return list;
	}

	private List<Integer> ids(List<NewsListBean> list) {
		List<Integer> ids = new ArrayList<Integer>();
		for (NewsListBean b : list) {
			ids.add(b.getMsgID());
		}
		return ids;
	}

	@Test
	public void pagesNewestFirstByCategoryMinIdAndFavourites() {
		NewsListManager.saveNewsListToDB(app, rows(1, 5, 1, "a"), 3, false);
		NewsListManager.saveNewsListToDB(app, rows(6, 7, 2, "b"), 3, false);
		// Arguments, as the asserts show them: category, page size, offset, id bound, favourites
		// only and module type. Category 1 holds ids 1 to 5, so a page of 2 from offset 0 is [5,
		// 4] and offset 2 gives [3, 2].
		assertEquals("[5, 4]", ids(NewsListManager.getNewsListFromDB(app, "1", 2, 0, 0, false, 3)).toString());
		assertEquals("[3, 2]", ids(NewsListManager.getNewsListFromDB(app, "1", 2, 2, 0, false, 3)).toString());
		// Category "0" spans both categories, so the newest three of ids 1 to 7 are [7, 6, 5].
		assertEquals("[7, 6, 5]", ids(NewsListManager.getNewsListFromDB(app, "0", 3, 0, 0, false, 3)).toString());
		// A bound of 3 keeps only ids below it, so even a page size of 9 yields just [2, 1].
		assertEquals("[2, 1]", ids(NewsListManager.getNewsListFromDB(app, "1", 9, 0, 3, false, 3)).toString());
		NewsListManager.updateMsgIsCollect(4, app, 3, true);
		assertEquals("[4]", ids(NewsListManager.getNewsListFromDB(app, "0", 9, 0, 0, true, 3)).toString());
		// Each module type has its own tables.
		assertTrue(NewsListManager.getNewsListFromDB(app, "0", 9, 0, 0, false, 4).isEmpty());
	}

	@Test
	public void appendKeepsStoredRowsRefreshRewritesThemAndBothHandBackFlags() {
		// The return value is the size of the list handed in: 3 here, 3 for the appended page of
		// ids 2 to 4, 4 for the refresh, and 0 for null.
		assertEquals(3, NewsListManager.saveNewsListToDB(app, rows(1, 3, 1, "a"), 3, false));
		NewsListManager.updateMsgIsRead(2, app, 3);
		List<NewsListBean> page = rows(2, 4, 1, "b");
		// With the append flag true, stored id 2 keeps its title a2 while the incoming bean for id
		// 2 is marked read from the stored row; id 3 had no mark, so its bean stays unread.
		assertEquals(3, NewsListManager.saveNewsListToDB(app, page, 3, true));
		assertTrue(page.get(0).isRead());
		assertFalse(page.get(1).isRead());
		assertEquals("a2", NewsListManager.getNewsListFromDB(app, "1", 1, 2, 0, false, 3).get(0).getTitle());
		NewsListManager.updateMsgIsCollect(3, app, 3, true);
		List<NewsListBean> refresh = rows(1, 4, 1, "c");
		// With the flag false the stored rows are rewritten: id 2 now has title c2 but keeps its
		// read mark, and the refresh bean for id 3 (index 2) picks up the favourite set just
		// before.
		assertEquals(4, NewsListManager.saveNewsListToDB(app, refresh, 3, false));
		assertTrue(refresh.get(2).isCollect());
		NewsListBean two = NewsListManager.getNewsListFromDB(app, "1", 1, 2, 0, false, 3).get(0);
		assertEquals("c2", two.getTitle());
		assertTrue(two.isRead());
		assertEquals(0, NewsListManager.saveNewsListToDB(app, null, 3, true));
	}

	@Test
	public void clearKeepsNewestAndFavouritesOfTheCategory() {
		NewsListManager.saveNewsListToDB(app, rows(1, 6, 1, "a"), 3, false);
		NewsListManager.saveNewsListToDB(app, rows(7, 8, 2, "b"), 3, false);
		NewsListManager.updateMsgIsCollect(1, app, 3, true);
		// Category 1 holds ids 1 to 6 and category 2 holds ids 7 and 8. Clearing category 1 with 2
		// keeps its newest two, 6 and 5, plus the favourite 1, and leaves category 2 untouched.
		NewsListManager.clearMsg(app, "1", 2, 3);
		assertEquals("[8, 7, 6, 5, 1]", ids(NewsListManager.getNewsListFromDB(app, "0", 9, 0, 0, false, 3)).toString());
	}
}
