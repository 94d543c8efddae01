/*
 * Reads module definitions from the module.xml asset into a static table keyed by module id, and
 * builds or starts Intents that open a module's entry or settings Activity by class name. The
 * Intent methods call getModule first, directly or through getModuleIntent. The table is therefore
 * loaded on first use and reused for the life of the process. A second static list holds the
 * ModuleId values listed in shell_config.xml. Both caches are assigned before parsing begins, so a
 * parse that throws leaves an empty or partial cache that is never reloaded.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.view.Display;

import com.evdazo.f3.android.util.base.StringUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * 模块控制器，兼 读取和解析模块信息和启动模块
 */
public class ModuleController {

	/**
	 * Maps ModuleID to its parsed definition. It stays null until the first getModule call.
	 */
	private static Hashtable<Integer, TTModule> hashModule = null;

	/** shell_config.xml中指定的ModuleList */
	private static List<String> existModuleList = null;

	/**
	 * Returns null when the id is not in the table. moduleId must not be null, because
	 * Hashtable.containsKey throws on a null key.
	 */
	public static Intent getModuleIntent(Activity mActivity, String title,
			Integer moduleId, int moduleType, String url) {
		Intent intent = null;
		getModule(mActivity);
		if (hashModule != null && hashModule.containsKey(moduleId)) {
			intent = new Intent();
			intent.putExtra("module_type", moduleType);
			String className = hashModule.get(moduleId).getModuleEnter();
			intent.setClassName(mActivity, className);
			// The match is a case-insensitive substring test, so any ModuleEnter containing
			// webviewui in any case gets the screen width and height added to the URL by
			// Engine.getUrlWithClientPar.
			if (className.toLowerCase().contains("WebViewUI".toLowerCase())) {
				Display display = mActivity.getWindowManager().getDefaultDisplay();
				url = Engine.getUrlWithClientPar(url, display.getWidth(),
						display.getHeight());
			}
			if (!StringUtil.isNullOrEmpty(title)) {
				intent.putExtra("title", title);
			}
			// When the module is found, the url extra is set even if it is null or was not
			// rewritten. The title extra is set only when the title is non-empty.
			intent.putExtra("url", url);
		}
		return intent;
	}

	/**
	 * 获取某模块的设置Intent
	 * 
	 * @param mActivity
	 * @param title
	 * @param moduleId
	 * @param moduleType
	 * @return
	 */
	public static Intent getModuleSettingIntent(Activity mActivity,
			String title, Integer moduleId, int moduleType) {
		// Returns null unless the module exists and has a non-empty SettingEnter. Unlike
		// getModuleIntent, no url extra is added.
		getModule(mActivity);
		if (hashModule != null && hashModule.containsKey(moduleId)) {
			String className = hashModule.get(moduleId).getSettingEnter();
			if (!StringUtil.isNullOrEmpty(className)) {
				Intent intent = new Intent();
				intent.putExtra("module_type", moduleType);
				intent.setClassName(mActivity, className);
				if (!StringUtil.isNullOrEmpty(title)) {
					intent.putExtra("title", title);
				}
				return intent;
			}
		}
		return null;
	}

	public static void startModuleIntent(Activity mActivity, String title,
			Integer moduleId, int moduleType, String url) {
		Intent i = getModuleIntent(mActivity, title, moduleId, moduleType, url);
		// An unknown module id starts nothing and reports nothing to the caller.
		if (null != i) {
			Engine.startSecondActivity(mActivity, i);
		}
	}

	public static List<String> getExistModuleList(Context context) {
		if (existModuleList == null) {
			existModuleList = new ArrayList<String>();
			AssetManager am = context.getAssets();
	        try {
	        	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	    		DocumentBuilder builder = factory.newDocumentBuilder();
	    		Document doc = builder.parse(am.open(
	    				"shell_config.xml"));
	    		
	    		if (doc != null) {
	    			// Only the first ModuleList element in document order is read. Its children
	    			// named ModuleId, in any case, add their text in order, duplicates included.
	    			NodeList modules = doc.getElementsByTagName("ModuleList");
	    			if (modules != null && modules.getLength() > 0) {
	    				NodeList moduleInfos = modules.item(0).getChildNodes();
		    			
		    			if (null != moduleInfos && moduleInfos.getLength() > 0) {
		    				
		    				for (int k = 0; k < moduleInfos.getLength(); k++) {		    					
		    					String node = moduleInfos.item(k).getNodeName();
		    					if ("ModuleId".equalsIgnoreCase(node)) {
		    						String nodeVal = StringUtil.getNodeValue(
				    						moduleInfos.item(k), "");
		    						existModuleList.add(nodeVal);
		    					}
		    				}			    				
		    			}
	    			}
	    			
	    		}
	        	
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
		}
		
		return existModuleList;
	}

	public static Hashtable<Integer, TTModule> getModule(Context context) {
		if (hashModule == null) {
			hashModule = new Hashtable<Integer, TTModule>();
			AssetManager am = context.getAssets();
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();

				// A missing asset or malformed XML is caught below and leaves hashModule as an
				// empty table.
				Document doc = builder.parse(am.open("module.xml"));
				
				if (doc != null) {
					NodeList modules = doc
							.getElementsByTagName("Modules");
                    if (modules != null && modules.getLength() > 0) {
                    	NodeList moduleInfos = modules.item(0).getChildNodes();
    					if (null != moduleInfos && moduleInfos.getLength() > 0) {

    						for (int i = 0; i < moduleInfos.getLength(); i++) {
    							// getChildNodes also returns whitespace text nodes, whose name is
    							// #text, so this name check keeps only item elements.
    							if ("item".equalsIgnoreCase(moduleInfos.item(i)
    									.getNodeName())) {
    								TTModule module = new TTModule();
    								NodeList contents = moduleInfos.item(i)
    										.getChildNodes();
    								for (int k = 0; k < contents.getLength(); k++) {
    									String nodeName = contents.item(k)
    											.getNodeName();
    									// ModuleID, SettingType and SettingOrder go through
    									// convertToInt with 0 passed as the fallback. The other
    									// fields keep the element text as returned by
    									// getNodeValue.
    									int nodeValue = 0;
    									if ("ModuleID".equalsIgnoreCase(nodeName)) {
    										nodeValue = StringUtil
    												.convertToInt(
    														StringUtil
    																.getNodeValue(contents
    																		.item(k),
    																		""), 0);
    										module.setModuleID(nodeValue);
    									} else if ("ModuleName"
    											.equalsIgnoreCase(nodeName)) {
    										String nodeVal = StringUtil
    												.getNodeValue(
    														contents.item(k), "");
    										module.setModuleName(nodeVal);
    									} else if ("ModulePackage"
    											.equalsIgnoreCase(nodeName)) {
    										String nodeVal = StringUtil
    												.getNodeValue(
    														contents.item(k), "");
    										module.setModulePackage(nodeVal);
    									} else if ("ModuleEnter"
    											.equalsIgnoreCase(nodeName)) {
    										String nodeVal = StringUtil
    												.getNodeValue(
    														contents.item(k), "");
    										module.setModuleEnter(nodeVal);
    									} else if ("SettingType"
    											.equalsIgnoreCase(nodeName)) {
    										nodeValue = StringUtil
    												.convertToInt(
    														StringUtil
    																.getNodeValue(contents
    																		.item(k),
    																		""), 0);
    										module.setSettingType(nodeValue);
    									} else if ("SettingItems"
    											.equalsIgnoreCase(nodeName)) {
    										String nodeVal = StringUtil
    												.getNodeValue(
    														contents.item(k), "");
    										module.setSettingItems(nodeVal);
    									} else if ("SettingEnter"
    											.equalsIgnoreCase(nodeName)) {
    										String nodeVal = StringUtil
    												.getNodeValue(
    														contents.item(k), "");
    										module.setSettingEnter(nodeVal);
    									} else if ("SettingOrder"
    											.equalsIgnoreCase(nodeName)) {
    										nodeValue = StringUtil
    												.convertToInt(
    														StringUtil
    																.getNodeValue(contents
    																		.item(k),
    																		""), 0);
    										module.setSettingOrder(nodeValue);
    									}
    								}
    								// Items are stored even when some child fields were absent,
    								// and a later item with the same ModuleID overwrites this one.
    								hashModule.put(module.getModuleID(), module);
    							}
    						}

    					}
                    }
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return hashModule;

	}

}
