/*
 * Builds SettingListUI under Robolectric and checks three things: its list holds a single row
 * labelled 消息推送, clicking that row starts InboxIconUI, and the started intent carries module_type
 * 3 and the same title as extras.
 */
package com.evdazo.f3.android.corea.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingListUITest {

	@Test
	public void listsPushSettingAndOpensIt() {
		SettingListUI ui = Robolectric.buildActivity(SettingListUI.class).setup().get();
		// The list is taken as the first child of the content frame, so the activity's content
		// view must be a bare ListView for this cast to hold.
		ListView list = (ListView) ((ViewGroup) ui.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, list.getAdapter().getCount());
		// Asking the adapter for a fresh view of row 0 reads its label without waiting for the
		// list to lay out.
		TextView row = (TextView) list.getAdapter().getView(0, null, list);
		assertEquals("消息推送", row.getText().toString());
		shadowOf(list).performItemClick(0);
		Intent intent = shadowOf(ui).getNextStartedActivity();
		assertEquals("com.evdazo.f3.android.module.pushb.InboxIconUI", intent.getComponent().getClassName());
		assertEquals(3, intent.getIntExtra("module_type", 0));
		assertEquals("消息推送", intent.getStringExtra("title"));
	}
}
