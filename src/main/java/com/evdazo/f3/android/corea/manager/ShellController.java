/*
 * Reads the app shell's settings from the shell_config.xml asset and from a per-shell file named
 * module_<ShellName>_config.xml. The list methods first look up ShellName, then parse the Tabbar
 * or ImageButton section of that file into TTShellItem objects in document order. The single-value
 * methods read one child of the shell_config.xml root element. Nothing is cached, so every call
 * opens and parses the asset again. Failures are printed and turned into an empty string or a
 * partial list rather than thrown.
 */
package com.evdazo.f3.android.corea.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;

import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.XmlManager;
import com.evdazo.f3.android.util.base.StringUtil;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 壳配置控制器，读取和解析壳配置信息
 */
public class ShellController {

	/**
	 * 获取Tabbar上内容
	 * @param context
	 * @return
	 */
	public static List<TTShellItem> getShellTabbarList(Context context) {

		List<TTShellItem> itemList = new ArrayList<TTShellItem>();
		
		// Example: a ShellName of news gives the file name module_news_config.xml.
		String shellconfig = "module_" 
				+ getModuleNameByShellConfig(context) + "_config.xml";
		
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();

			DocumentBuilder builder;
			builder = factory.newDocumentBuilder();
			Document doc = builder.parse(context.getAssets().open(shellconfig));
			
			if (doc != null) {
					
				// Only the first Tabbar element is read, and its whitespace text children fail the
				// item name check.
				NodeList root = doc.getElementsByTagName("Tabbar");
				if (root != null && root.getLength() > 0) {
					
					NodeList nodeList = root.item(0).getChildNodes();
					
					if (null != nodeList && nodeList.getLength() > 0) {
						for (int i = 0; i < nodeList.getLength(); i++) {
							
							if ("item".equalsIgnoreCase(nodeList.item(i).getNodeName())) {

								TTShellItem module = new TTShellItem(context);

								NodeList contents = nodeList.item(i)
										.getChildNodes();
								
								for (int k = 0; k < contents.getLength(); k++) {
									
									String nodeName = contents.item(k)
											.getNodeName();
									
									if ("Title".equalsIgnoreCase(nodeName)) {
												
										String nodeVal = StringUtil
												.getNodeValue(contents.item(k), "");
										module.setTabbarName(nodeVal);
										
									} else if ("TitleColor".equalsIgnoreCase(nodeName)) {
												
										String nodeVal = StringUtil.getNodeValue(contents.item(k), 
												"#000000");
										// Color.parseColor throws IllegalArgumentException on text
										// it cannot parse. Here that ends the whole loop through
										// the outer catch, returning only the items already added;
										// getShellItemList guards TitleColor instead.
										module.setTextColor(Color.parseColor(nodeVal));
									} else if ("ModuleId".equalsIgnoreCase(nodeName)) {
										
										// Integer.parseInt throws on non-numeric text, which also
										// ends parsing early. Each ModuleId gets its own empty
										// ContentValues as plug parameters.
										int moduleID = 
												Integer.parseInt(StringUtil.getNodeValue(contents.item(k), "0"));
										ContentValues cv = new ContentValues();
										module.setPlugId(moduleID);
										module.setCvPlugParam(cv);
									
									} else if ("BackgroundColor".equals(nodeName)) {
										// BackgroundColor is matched case-sensitively, unlike the
										// other child names, so a child named backgroundcolor is
										// ignored.
										String nodeVal = StringUtil
												.getNodeValue(contents.item(k), "#000000");
										
										module.setBgColor(Color.parseColor(nodeVal));
									
									} else if ("ModuleType".equalsIgnoreCase(nodeName)) {
										
										int moduleType = 
												Integer.parseInt(StringUtil.getNodeValue(contents.item(k), "0"));
										module.setModuleType(moduleType);
									
									} else if ("InterfaceUrl".equalsIgnoreCase(nodeName)) {
										String nodeVal = StringUtil
												.getNodeValue(contents.item(k), "");
										module.setInterfaceUrl(nodeVal);
										
									} else if ("SettingName".equalsIgnoreCase(nodeName)) {
										
									String nodeVal = StringUtil
												.getNodeValue(contents.item(k), "");
										module.setSettingName(nodeVal);
									}
								}
								// The item is added with whatever fields were found, and children
								// with unknown names are ignored.
								itemList.add(module);
							}
						}
					}					
				}				
			}

		} catch (Exception e) {
			// A missing per-shell asset or malformed XML ends up here and yields the items parsed
			// so far, often none.
			e.printStackTrace();
		}

		return itemList;
	}
	
	
	/**
	 * 获取ImageButton上内容
	 * @param context
	 * @return
	 */
	public static List<TTShellItem> getShellItemList(Context context) {
		
		String shellconfig = "module_" 
				+ getModuleNameByShellConfig(context) + "_config.xml";

		// Same parsing as getShellTabbarList, but over the first ImageButton section.
		List<TTShellItem> list = new ArrayList<TTShellItem>();
		
		try {
			AssetManager am = context.getAssets();
			list = new ArrayList<TTShellItem>();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(am.open(shellconfig));
			
			if (doc != null) {
				// 解析ImageButton
				NodeList root = doc
						.getElementsByTagName("ImageButton");
				if (root != null && root.getLength() > 0) {

					NodeList nodeList = root.item(0).getChildNodes();

					if (null != nodeList && nodeList.getLength() > 0) {
						for (int i = 0; i < nodeList.getLength(); i++) {

							if ("item".equalsIgnoreCase(nodeList.item(i).getNodeName())) {
								
								TTShellItem module = new TTShellItem(context);
								NodeList contents = nodeList.item(i).getChildNodes();
								
								for (int k = 0; k < contents.getLength(); k++) {
									
									String nodeName = contents.item(k).getNodeName();
									if ("Title".equalsIgnoreCase(nodeName)) {
										
										String nodeVal = StringUtil.getNodeValue(contents.item(k), "");
										module.setTabbarName(nodeVal);
										
									} else if ("TitleColor".equalsIgnoreCase(nodeName)) {
										
										// A bad TitleColor is skipped here and sets no text color
										// for the item. A bad BackgroundColor, ModuleId or
										// ModuleType still ends the parse.
										try {
											String nodeVal = StringUtil.getNodeValue(contents.item(k), "#000000");
											module.setTextColor(Color.parseColor(nodeVal));
										} catch (Exception e) {
											
										}
									 
									} else if ("BackgroundColor".equals(nodeName)) {
										String nodeVal = StringUtil.getNodeValue(
												contents.item(k), "#000000");
										module.setBgColor(Color.parseColor(nodeVal));
									}
									else if ("ModuleId".equalsIgnoreCase(nodeName)) {
										
										int moduleID = Integer.parseInt(StringUtil.getNodeValue(contents.item(k), "0"));
										ContentValues cv = new ContentValues();
										module.setPlugId(moduleID);
										module.setCvPlugParam(cv);
									
									} 
									else if ("ModuleType".equalsIgnoreCase(nodeName)) {
										
										int moduleType = 
												Integer.parseInt(StringUtil.getNodeValue(contents.item(k), "0"));
										module.setModuleType(moduleType);
									
									} 
									else if ("InterfaceUrl".equalsIgnoreCase(nodeName)) {
										
										String nodeVal = StringUtil
												.getNodeValue(contents.item(k), "");
										module.setInterfaceUrl(nodeVal);
										
									} 
									
									else if ("SettingName".equalsIgnoreCase(nodeName)) {
										
										String nodeVal = StringUtil
												.getNodeValue(contents.item(k), "");
										module.setSettingName(nodeVal);
										
									}
								}
								list.add(module);
							}
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}
	
	public static String getCoverIDByShellConfig(Context context){
		return getElementTextByShellConfig(context, 
				"CoverID");
	}
	
	public static String getShellIDByShellConfig(Context context){
		return getElementTextByShellConfig(context, 
				"ShellID");
	}
	
	/**
	 * The result also builds the per-shell file name used by both list methods.
	 */
	public static String getModuleNameByShellConfig(Context context){
		return getElementTextByShellConfig(context, 
				"ShellName");
	}
	
	/**
	 * 
	 * @param context
	 * @return true:显示帮助页 false：否
	 */
	public static Boolean isShowHelpByShellConfig(Context context){
		
		// Example: if the stored SHELL_SHOWHELP_VERSIONCODE equals Engine.getVersionCode, the
		// result is false without reading the config. Otherwise a ShowHelp text of true, in any
		// case, gives true. Anything else gives false, including the empty string from a failed
		// lookup.
		return (new PreferencesManager(context).getInt("SHELL_SHOWHELP_VERSIONCODE") 
				!= Engine.getVersionCode(context)) ? 
				Boolean.parseBoolean(getElementTextByShellConfig(context, 
				"ShowHelp")) : false;
	}
	
	/**
	 * Returns the text of the root element's child with the given name. If opening, parsing or
	 * lookup throws, the exception is printed and the empty string is returned.
	 */
	public static String getElementTextByShellConfig(Context context, String name){
		String result = "";
		try {
			AssetManager am = context.getAssets();

			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();

			DocumentBuilder builder;
			builder = factory.newDocumentBuilder();

			Document doc = builder.parse(am.open(
					"shell_config.xml"));

			Element ele = doc.getDocumentElement();
			
			ele = XmlManager.getChildElement(ele, name);
			
			// The text is returned as XmlManager.getText gives it, with no trimming here.
			result = XmlManager.getText(ele);
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return result;
	}

	/**
	 * Like getExistModuleList, this keeps the text of each child element, skipping whitespace
	 * text nodes, but does not filter by name and does not cache.
	 */
	public static List<String> getShellModuleList(Context context) {
		List<String> list = new ArrayList<String>();
		try {
			AssetManager am = context.getAssets();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(am.open(
					"shell_config.xml"));
			
			if (doc != null) {
				NodeList modules = doc.getElementsByTagName("ModuleList");
				if (modules != null && modules.getLength() > 0) {
					NodeList moduleInfos = modules.item(0).getChildNodes();
					if (null != moduleInfos && moduleInfos.getLength() > 0) {
						for (int i = 0; i < moduleInfos.getLength(); i++) {		    					
							// Non-element children such as comments are skipped as well. The list
							// keeps document order and any duplicates.
							if (moduleInfos.item(i).getNodeType() == Node.ELEMENT_NODE)
								list.add(StringUtil.getNodeValue(moduleInfos.item(i), ""));
						}	
					}
				}
				 
							
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	

}
