/*
 * Tests the company app grid. The screen shows the stored app list first, then replaces it with
 * the list that the background sync fetches from the local server, or keeps the stored list when
 * the sync fails. Clicking a grid item opens either a module or a url with the screen size
 * appended. A held-back executor lets each test check the list both before and after the sync.
 */
package com.evdazo.f3.android.corea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.TTCompanyApp;
import com.evdazo.f3.android.corea.manager.TTCompanyAppMananger;
import com.evdazo.f3.ec600193.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import f3server.F3Server;

@RunWith(RobolectricTestRunner.class)
public class CompanyAppUITest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		F3Server.ensureStarted();
		Constants.MODULE_INTERFACE_SERVER = "";
		// Storage is seeded with a single app, so the tests can tell the stored list apart from
		// the server's list.
		TTCompanyAppMananger.replaceComAppList(app, Arrays.asList(app(7, "旧应用", "0", "", "http://old")));
	}

	private static TTCompanyApp app(int id, String name, String nativeType, String interfaceUrl, String url) {
		TTCompanyApp a = new TTCompanyApp();
		a.setId(id);
		a.setAppName(name);
		a.setNativeType(nativeType);
		a.setInterfaceUrl(interfaceUrl);
		a.setUrl(url);
		a.setModuleType("9");
		return a;
	}

	/** Builds the screen with its sync held back, checks the stored list, then lets the sync run. */
	private static GridView openAndSync() {
		PausedExecutorService background = new PausedExecutorService();
		// AsyncTasks that the activity starts are queued on this executor instead of running, so
		// the stored list can be checked before the sync lands.
		ShadowPausedAsyncTask.overrideExecutor(background);
		CompanyAppUI ui = Robolectric.buildActivity(CompanyAppUI.class).setup().get();
		GridView grid = ui.findViewById(R.id.gv_companyapp_icons);
		assertEquals("旧应用", name(grid, 0));
		// runAll runs the queued sync work; idling the looper then delivers its results on the
		// main thread.
		background.runAll();
		ShadowLooper.idleMainLooper();
		return grid;
	}

	private static String name(GridView grid, int position) {
		View row = grid.getAdapter().getView(position, null, grid);
		return ((TextView) row.findViewById(R.id.comapp_icon_name)).getText().toString();
	}

	@Test
	public void showsStoredAppsThenServerListAndOpensThem() throws Exception {
		GridView grid = openAndSync();
		CompanyAppUI ui = (CompanyAppUI) grid.getContext();
		// After the sync, the server's list of three apps replaces the single stored app.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("公司新闻", name(grid, 0));

		grid.getAdapter().getView(0, null, grid).findViewById(R.id.com_item).performClick();
		Intent module = shadowOf(app).getNextStartedActivity();
		assertEquals("com.evdazo.f3.android.module.articlea.NewsListUI", module.getComponent().getClassName());
		// A module app passes its type, interface path, title and module type as intent extras.
		assertEquals("2", module.getStringExtra("type"));
		assertEquals("newsa/list?type_id=2", module.getStringExtra("interface"));
		assertEquals("公司新闻", module.getStringExtra("title"));
		assertEquals(9, module.getIntExtra("module_type", 0));

		grid.getAdapter().getView(1, null, grid).findViewById(R.id.com_item).performClick();
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// A url app gets the activity's ScreenWidth and ScreenHeight appended; this url already
		// has a query, so they are joined with &.
		assertEquals("http://127.0.0.1:8080/lbsawap/list.htm?ecid=600193&ScreenWidth=" + ui.screenWidth
				+ "&ScreenHeight=" + ui.screenHeight, view.getDataString());

		// Menu item id 10 opens the settings list.
		shadowOf(ui).clickMenuItem(10);
		assertEquals(SettingListUI.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void failedSyncKeepsStoredList() throws Exception {
		// With the sync aimed at a port that refuses connections, the stored list stays in place.
		Constants.MODULE_INTERFACE_SERVER = "http://127.0.0.1:9";
		GridView grid = openAndSync();
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("旧应用", name(grid, 0));
	}

	@Test
	public void adapterOpensModuleOnlyForKnownNativeTypeElseUrl() {
		List<TTCompanyApp> apps = new ArrayList<TTCompanyApp>(Arrays.asList(
				app(1, "a", "101", "list", "http://a"),
				app(2, "b", "999", "", "http://b?x=1"),
				app(3, "c", "abc", "", "http://c"),
				app(4, "d", "0", "", "ftp://d"),
				app(5, "e", "", "", "http://e")));
		// 320 and 480 are the screen width and height that get appended to urls.
		CommpanyAppAdapter adapter = new CommpanyAppAdapter(app, apps, 320, 480);
		click(adapter, 0);
		Intent module = shadowOf(app).getNextStartedActivity();
		assertEquals("0", module.getStringExtra("type"));
		click(adapter, 1);
		// Native type 999 is a number but not a known module, so the url opens; its query already
		// has a ?, so the size is joined with &.
		assertEquals("http://b?x=1&ScreenWidth=320&ScreenHeight=480", shadowOf(app).getNextStartedActivity().getDataString());
		// A native type that is no number or empty opens the url; a url that is not http, nothing.
		click(adapter, 2);
		// A url with no query gets the size after a ?.
		assertEquals("http://c?ScreenWidth=320&ScreenHeight=480", shadowOf(app).getNextStartedActivity().getDataString());
		click(adapter, 4);
		assertEquals("http://e?ScreenWidth=320&ScreenHeight=480", shadowOf(app).getNextStartedActivity().getDataString());
		click(adapter, 3);
		// Native type 0 with an ftp url starts nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	private void click(CommpanyAppAdapter adapter, int position) {
		adapter.getView(position, null, null).findViewById(R.id.com_item).performClick();
	}
}
