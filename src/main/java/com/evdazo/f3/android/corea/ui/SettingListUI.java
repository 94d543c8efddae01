/*
 * Screen listing the modules that have a settings entry, sorted by settingOrder; tapping a row
 * opens that module's settings screen. The filtered, sorted modules list and the adapter's names
 * list are built in the same order, so a row's position indexes straight into modules. The module
 * type passed on comes from searching the shell config's tabbar and item lists for the module's
 * id.
 */
package com.evdazo.f3.android.corea.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.manager.ShellController;
import com.evdazo.f3.android.corea.manager.TTModule;
import com.evdazo.f3.android.corea.manager.TTShellItem;
import com.evdazo.f3.android.util.base.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 设置列表：module.xml 中有设置入口的模块，按 SettingOrder 排列
 */
public class SettingListUI extends UI {
	private final List<TTModule> modules = new ArrayList<TTModule>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ListView list = new ListView(this);
		setContentView(list);
		// The list becomes the content before super.onCreate, so UI's title-bar setup runs against
		// a view with no title views and does nothing.
		super.onCreate(savedInstanceState);
		List<String> names = new ArrayList<String>();
		for (TTModule module : ModuleController.getModule(this).values()) {
			if (!StringUtil.isNullOrEmpty(module.getSettingEnter())) {
				modules.add(module);
			}
		}
		Collections.sort(modules, new Comparator<TTModule>() {
			@Override
			public int compare(TTModule a, TTModule b) {
				// Ascending, so orders 3, 1, 2 sort to 1, 2, 3. Collections.sort is stable, so
				// modules with equal orders keep the map's iteration order.
				return a.getSettingOrder() - b.getSettingOrder();
			}
		});
		for (TTModule module : modules) {
			names.add(module.getModuleName());
		}
		list.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Safe to index by position because names was filled from modules in this same
				// order.
				TTModule module = modules.get(position);
				Intent i = ModuleController.getModuleSettingIntent(SettingListUI.this,
						module.getModuleName(), module.getModuleID(),
						getModuleType(module.getModuleID()));
				// When getModuleSettingIntent returns null, the tap does nothing.
				if (i != null) {
					startActivity(i);
				}
			}
		});
	}

	/**
	 * The module type the shell config gives the module, 0 when it lists none.
	 */
	private int getModuleType(int moduleId) {
		// Tabbar items are searched before the other shell items and the first match wins, so when
		// both list the same plugId the tabbar item's type is used.
		List<TTShellItem> items = ShellController.getShellTabbarList(this);
		items.addAll(ShellController.getShellItemList(this));
		for (TTShellItem item : items) {
			if (item.getPlugId() == moduleId) {
				return item.getModuleType();
			}
		}
		return 0;
	}
}
