/*
 * Fetches XML over HTTP GET and parses the body into a DOM document.
 */
package com.evdazo.f3.android.util.base;

import com.evdazo.f3.android.util.LogManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * HTTP工具
 */
public class HttpUtils {

	/**
	 * GETs the url and parses the body; null on any failure.
	 */
	public static Document getRemoteXmlToDoc(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			// 30-second connect and read timeouts.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream in = conn.getInputStream();
			// finally closes the stream and disconnects whether parsing succeeds or throws.
			try {
				return DocumentBuilderFactory.newInstance()
						.newDocumentBuilder().parse(in);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			// Any failure, from a bad url to malformed XML, is logged to the system log and
			// returned as null.
			LogManager.logEx(e);
			return null;
		}
	}
}
