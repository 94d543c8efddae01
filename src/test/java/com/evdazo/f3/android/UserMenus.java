package com.evdazo.f3.android;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Menus as a user reaches them: the options menu the activity built, and the context menu a long
 * press opens. Each picks the shown item with the given title, and fails when there is none.
 */
public class UserMenus {

	public static void option(Activity activity, String title) {
		ShadowLooper.idleMainLooper();
		Menu menu = shadowOf(activity).getOptionsMenu();
		for (int i = 0; menu != null && i < menu.size(); i++) {
			if (menu.getItem(i).isVisible() && title.equals(menu.getItem(i).getTitle().toString())) {
				menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
				return;
			}
		}
		fail("the options menu shows no " + title);
	}

	public static void context(View view, String title) {
		assertTrue(view.performLongClick());
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = menu.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (title.equals(items.getItem(i).toString())) {
				shadowOf(menu).clickOnItem(i);
				return;
			}
		}
		fail("the context menu shows no " + title);
	}
}
