/*
 * Plain data holder for one module entry. In the shown code, SettingListUI reads moduleName,
 * moduleID, settingEnter and settingOrder: it keeps modules whose settingEnter is non-empty and
 * sorts them by settingOrder. modulePackage, settingType and settingItems have setters only, so no
 * code outside this class can read them back.
 */
package com.evdazo.f3.android.corea.manager;

/**
 * module.xml 中的一个模块
 */
public class TTModule {
	private int moduleID;
	private String moduleName;
	private String modulePackage;
	private String moduleEnter;
	private int settingType;
	private String settingItems;
	private String settingEnter;
	private int settingOrder;

	public int getModuleID() {
		return moduleID;
	}

	public void setModuleID(int moduleID) {
		this.moduleID = moduleID;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public void setModulePackage(String modulePackage) {
		this.modulePackage = modulePackage;
	}

	public String getModuleEnter() {
		return moduleEnter;
	}

	public void setModuleEnter(String moduleEnter) {
		this.moduleEnter = moduleEnter;
	}

	public void setSettingType(int settingType) {
		this.settingType = settingType;
	}

	public void setSettingItems(String settingItems) {
		this.settingItems = settingItems;
	}

	public String getSettingEnter() {
		return settingEnter;
	}

	public void setSettingEnter(String settingEnter) {
		this.settingEnter = settingEnter;
	}

	public int getSettingOrder() {
		return settingOrder;
	}

	public void setSettingOrder(int settingOrder) {
		this.settingOrder = settingOrder;
	}
}
