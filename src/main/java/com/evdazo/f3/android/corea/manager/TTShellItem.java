/*
 * Holds the data for one shell-config button. ShellUI draws a button from tabbarName, textColor
 * and bgColor, and on a tap passes tabbarName, plugId, moduleType and interfaceUrl to
 * ModuleController.getModuleIntent. SettingListUI matches plugId to find a module's type. Colors
 * default to black text on white and strings to empty, so an item with nothing set shows an empty
 * black-on-white button. The constructor ignores its context.
 */
package com.evdazo.f3.android.corea.manager;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;

/**
 * 壳配置中的一项（Tabbar 或 ImageButton）
 */
public class TTShellItem {
	private String tabbarName = "";
	private int textColor = Color.BLACK;
	private int bgColor = Color.WHITE;
	private int plugId;
	private ContentValues cvPlugParam;
	private int moduleType;
	private String interfaceUrl = "";
	private String settingName = "";

	public TTShellItem(Context context) {
	}

	public String getTabbarName() {
		return tabbarName;
	}

	public void setTabbarName(String tabbarName) {
		this.tabbarName = tabbarName;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getBgColor() {
		return bgColor;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public int getPlugId() {
		return plugId;
	}

	public void setPlugId(int plugId) {
		this.plugId = plugId;
	}

	public void setCvPlugParam(ContentValues cvPlugParam) {
		this.cvPlugParam = cvPlugParam;
	}

	public int getModuleType() {
		return moduleType;
	}

	public void setModuleType(int moduleType) {
		this.moduleType = moduleType;
	}

	public String getInterfaceUrl() {
		return interfaceUrl;
	}

	public void setInterfaceUrl(String interfaceUrl) {
		this.interfaceUrl = interfaceUrl;
	}

	public void setSettingName(String settingName) {
		this.settingName = settingName;
	}
}
