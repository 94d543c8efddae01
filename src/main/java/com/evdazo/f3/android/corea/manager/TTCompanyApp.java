/*
 * Plain data holder for one company app, as SynComAppThread parses it from the server and
 * TTCompanyAppMananger stores it in t_company_app. Each field matches one XML attribute and one
 * table column, for example IconKey to iconkey and ModuleId to moduleid. id and moduleId are ints
 * that default to 0; the others are strings that stay null until set.
 */
package com.evdazo.f3.android.corea.manager;

/**
 * 企业应用
 */
public class TTCompanyApp {
	private int id;
	private String appName;
	private String iconKey;
	private String url;
	private String nativeType;
	private int moduleId;
	private String interfaceUrl;
	private String moduleType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getIconKey() {
		return iconKey;
	}

	public void setIconKey(String iconKey) {
		this.iconKey = iconKey;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getNativeType() {
		return nativeType;
	}

	public void setNativeType(String nativeType) {
		this.nativeType = nativeType;
	}

	public int getModuleId() {
		return moduleId;
	}

	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}

	public String getInterfaceUrl() {
		return interfaceUrl;
	}

	public void setInterfaceUrl(String interfaceUrl) {
		this.interfaceUrl = interfaceUrl;
	}

	public String getModuleType() {
		return moduleType;
	}

	public void setModuleType(String moduleType) {
		this.moduleType = moduleType;
	}
}
