/*
 * Checks ShellUI's first start against the local F3Server. A new install obtains a user id and the
 * main server address, and then the shell shows five module buttons. The first button opens a
 * first-level NewsListUI with title, module type and url extras, while the fourth opens HomePage
 * without the first_level flag. setUp makes sure the server runs and blanks both Constants server
 * addresses before each test.
 */
package com.evdazo.f3.android.corea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.evdazo.f3.android.Wait;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import f3server.F3Server;

@RunWith(RobolectricTestRunner.class)
public class ShellUITest {

	@Before
	public void setUp() throws Exception {
		F3Server.ensureStarted();
		Constants.MAIN_INTERFACE_SERVER = "";
		Constants.MODULE_INTERFACE_SERVER = "";
	}

	@Test
	public void newInstallGetsUserAndTapsOpenModules() throws Exception {
		ShellUI shell = Robolectric.buildActivity(ShellUI.class).setup().get();
		PreferencesManager pre = new PreferencesManager(shell);
		// The address is stored some time after setup returns, so the test polls for it before
		// reading any preferences.
		Wait.until(() -> !pre.getHttpMainServer().isEmpty());
		// The user id is expected to start with V600193, matching the ecid the other tests use.
		assertTrue(pre.getUserId("").startsWith("V600193"));
		assertEquals("http://127.0.0.1:8080", pre.getHttpMainServer());
		// Draining the main looper runs the work posted during start-up before the view tree is
		// inspected.
		shadowOf(Looper.getMainLooper()).idle();

		ViewGroup content = shell.findViewById(android.R.id.content);
		LinearLayout buttons = (LinearLayout) ((ScrollView) content.getChildAt(0)).getChildAt(0);
		assertEquals(5, buttons.getChildCount());
		assertEquals("企业资讯", ((Button) buttons.getChildAt(0)).getText().toString());
		assertEquals("发送给企业", ((Button) buttons.getChildAt(4)).getText().toString());

		buttons.getChildAt(0).performClick();
		Intent tab = shadowOf(shell).getNextStartedActivity();
		assertEquals("com.evdazo.f3.android.module.articlea.NewsListUI", tab.getComponent().getClassName());
		assertEquals("企业资讯", tab.getStringExtra("title"));
		assertEquals(9, tab.getIntExtra("module_type", 0));
		assertTrue(tab.hasExtra("url"));
		assertTrue(tab.getBooleanExtra("first_level", false));

		// Button 3 carries no first_level extra, so that flag is set per button and not for all of
		// them.
		buttons.getChildAt(3).performClick();
		Intent image = shadowOf(shell).getNextStartedActivity();
		assertEquals("com.evdazo.f3.android.module.lbsa.HomePage", image.getComponent().getClassName());
		assertFalse(image.hasExtra("first_level"));
	}
}
