package com.evdazo.f3.android.util.base;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * XML节点读取
 */
public class XMLHandler {

	/**
	 * Text of the first element with this tag, "" when there is none.
	 */
	public static String handlerNodeByTagName(Document doc, String tag) {
		if (doc == null) {
			return "";
		}
		NodeList list = doc.getElementsByTagName(tag);
		if (list == null || list.getLength() == 0) {
			return "";
		}
		return StringUtil.getNodeValue(list.item(0), "");
	}
}
