/*
 * Home screen that puts one full-width button per shell-config entry in a scrolling column, tabbar
 * entries first and then the other items. Tapping a button asks ModuleController for the module's
 * intent and starts it; tabbar buttons also mark the target as first level. On a fresh install
 * with no stored user id, it starts GetClientParams on a background thread to fetch the user and
 * server settings.
 */
package com.evdazo.f3.android.corea.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.GetClientParams;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.manager.ShellController;
import com.evdazo.f3.android.corea.manager.TTShellItem;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;

import java.util.List;

/**
 * 壳首页：壳配置中每个 Tabbar 和 ImageButton 项一个按钮，点击启动其模块
 */
public class ShellUI extends UI {
	private LinearLayout buttons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(buttons);
		setContentView(scroll);
		// Content is set before super.onCreate, so UI's title-bar lookups search this layout; it
		// has no title views, so they do nothing.
		super.onCreate(savedInstanceState);
		addButtons(ShellController.getShellTabbarList(this), true);
		addButtons(ShellController.getShellItemList(this), false);
		// A new install has no user yet: the central server gives it one and its servers.
		if (StringUtil.isNullOrEmpty(new PreferencesManager(this).getUserId(""))) {
			// The application context is passed, so the background request does not keep this
			// screen alive.
			new Thread(new GetClientParams(getApplicationContext())).start();
		}
	}

	private void addButtons(List<TTShellItem> items, final boolean firstLevel) {
		for (final TTShellItem item : items) {
			Button button = new Button(this);
			button.setText(item.getTabbarName());
			button.setTextColor(item.getTextColor());
			button.setBackgroundColor(item.getBgColor());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are raw pixels, not dp, so how big they look depends on screen density.
			params.setMargins(16, 8, 16, 8);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = ModuleController.getModuleIntent(ShellUI.this,
							item.getTabbarName(), item.getPlugId(),
							item.getModuleType(), item.getInterfaceUrl());
					if (i != null) {
						if (firstLevel) {
							// This makes isFirstLevel true in the opened screen; buttons from the
							// second list leave the extra unset.
							i.putExtra("first_level", true);
						}
						// The module screen is stacked on top and this screen stays open, unlike
						// Engine.startNewActivity.
						Engine.startSecondActivity(ShellUI.this, i);
					}
				}
			});
			buttons.addView(button, params);
		}
	}
}
