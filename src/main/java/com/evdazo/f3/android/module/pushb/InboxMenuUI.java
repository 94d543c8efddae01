/*
 * Presents two buttons as a small menu screen. Tapping either one returns RESULT_OK with the
 * matching MenuManager ID in the "menu_item" extra and closes the screen. Leaving by Back sets no
 * result, so the caller receives RESULT_CANCELED.
 */
package com.evdazo.f3.android.module.pushb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evdazo.f3.android.corea.manager.MenuManager;

/**
 * 收件箱菜单：刷新或列表视图，以 MenuManager 的菜单 id 作为结果返回
 */
public class InboxMenuUI extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(button("刷新", MenuManager.MENU_REFRESH));
		root.addView(button("列表视图", MenuManager.MENU_CHANGE_VIEW));
		setContentView(root);
	}

	/**
	 * menuItem is final so the click listener can capture it; each button carries its own ID.
	 */
	private Button button(String text, final int menuItem) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("menu_item", menuItem));
				finish();
			}
		});
		return button;
	}
}
