/*
 * Reads the shell configuration through ShellController and ModuleController. The tests check the
 * parsed tab and item lists, the element texts and the rule for showing help. They also check the
 * module and settings intents for each plug id, and the list of modules that exist.
 */
package com.evdazo.f3.android.corea.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import com.evdazo.f3.android.util.PreferencesManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShellAndModuleControllerTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void shellListsCarryTheConfigItems() {
		List<TTShellItem> tabs = ShellController.getShellTabbarList(activity);
		// These counts and values come from the shell configuration that the app reads, so
		// changing that configuration breaks these asserts.
		assertEquals(3, tabs.size());
		TTShellItem news = tabs.get(0);
		assertEquals("企业资讯", news.getTabbarName());
		assertEquals(Color.WHITE, news.getTextColor());
		assertEquals(Color.parseColor("#1E6FD9"), news.getBgColor());
		assertEquals(101, news.getPlugId());
		// Plug id 101 with module type 9 is the news tab, which the settings-intent check below
		// uses again.
		assertEquals(9, news.getModuleType());

		List<TTShellItem> images = ShellController.getShellItemList(activity);
		assertEquals(2, images.size());
		assertEquals(102, images.get(0).getPlugId());
		assertEquals(Color.BLACK, images.get(1).getTextColor());
	}

	@Test
	public void elementTextsAndShowHelpRule() {
		assertEquals("600193", ShellController.getShellIDByShellConfig(activity));
		assertEquals("main", ShellController.getModuleNameByShellConfig(activity));
		assertEquals("0", ShellController.getCoverIDByShellConfig(activity));
		// A tag that isn't found gives an empty string, not null.
		assertEquals("", ShellController.getElementTextByShellConfig(activity, "NoSuchTag"));
		// Help shows until the current version code is stored as seen.
		assertTrue(ShellController.isShowHelpByShellConfig(activity));
		new PreferencesManager(activity).savePreference("SHELL_SHOWHELP_VERSIONCODE",
				Engine.getVersionCode(activity));
		assertFalse(ShellController.isShowHelpByShellConfig(activity));
	}

	@Test
	public void moduleIntentsAndList() {
		Intent intent = ModuleController.getModuleIntent(activity, "地图", 102, 7, "u");
		assertEquals("com.evdazo.f3.android.module.lbsa.HomePage", intent.getComponent().getClassName());
		assertEquals("地图", intent.getStringExtra("title"));
		assertEquals(7, intent.getIntExtra("module_type", 0));
		assertEquals("u", intent.getStringExtra("url"));
		// An empty title leaves the title extra out, instead of storing an empty string.
		assertFalse(ModuleController.getModuleIntent(activity, "", 102, 7, "u").hasExtra("title"));
		// A plug id the controller doesn't know gives null, not an intent.
		assertNull(ModuleController.getModuleIntent(activity, "x", 999, 0, ""));

		Intent setting = ModuleController.getModuleSettingIntent(activity, "推送", 103, 3);
		assertEquals("com.evdazo.f3.android.module.pushb.InboxIconUI", setting.getComponent().getClassName());
		// Settings intents carry no url extra; plug 101 has no settings screen, so its settings
		// intent is null.
		assertFalse(setting.hasExtra("url"));
		assertNull(ModuleController.getModuleSettingIntent(activity, "资讯", 101, 9));

		assertEquals(Arrays.asList("101", "102", "103", "104", "105"),
				ModuleController.getExistModuleList(activity));
		// The shell's module list equals the list of existing modules, in content and in order.
		assertEquals(ModuleController.getExistModuleList(activity), ShellController.getShellModuleList(activity));
		// getModule's size matches the five existing modules.
		assertEquals(5, ModuleController.getModule(activity).size());
	}
}
