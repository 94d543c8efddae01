/*
 * Posts form data to a server and turns the XML reply into a result flag and a notice. execute
 * encodes the values, sends them, parses the body into a DOM and hands it to parseXML. Subclasses
 * override parseXML to read their own nodes, usually after getDefaultNode has filled in the flags.
 * execute returns what parseXML returns, a new object rather than the instance it was called on.
 */
package com.evdazo.f3.android.util;

import android.content.ContentValues;

import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.base.XMLHandler;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * 接口应答：POST表单，解析返回的XML。子类重写 parseXML 读取自己的节点。
 */
public class Response {
	/**
	 * false until getDefaultNode sees a success value.
	 */
	private boolean result = false;
	private String notice = "";

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public Response execute(String url, ContentValues values) {
		// 30000 ms is used for both connecting and reading.
		return execute(url, values, 30000);
	}

	/**
	 * POSTs the values form-encoded as UTF-8 and returns parseXML of the body; null when the
	 * connection or the body fails.
	 */
	public Response execute(String url, ContentValues values, int timeout) {
		Document doc;
		try {
			StringBuilder body = new StringBuilder();
			// Field order follows the ContentValues key set, which has no fixed order; a null
			// value is sent as an empty string.
			for (String key : values.keySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				Object value = values.get(key);
				body.append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			// Getting the output stream starts the request, so the body must be written before the
			// reply is read.
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// An HTTP error status makes getInputStream throw, which lands in the catch and
			// returns null.
			InputStream in = conn.getInputStream();
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			in.close();
			conn.disconnect();
		} catch (Exception e) {
			// The caller sees null rather than an exception; the url and exception text go to the
			// system log.
			LogManager.logSysConnect(url, false, e.toString());
			return null;
		}
		// Called on this instance, so an anonymous subclass's override does the parsing.
		return parseXML(doc);
	}

	public Response parseXML(Document doc) {
		Response resp = new Response();
		getDefaultNode(doc, resp);
		return resp;
	}

	/**
	 * Result "1" or "true" is success; ResultDesc is the notice.
	 */
	public void getDefaultNode(Document doc, Response resp) {
		String value = getNodeByTagName(doc, "Result");
		// Only "1" or "true" in any case is success; a missing Result node reads as "" and so as
		// failure.
		resp.setResult("1".equals(value) || "true".equalsIgnoreCase(value));
		resp.setNotice(getNodeByTagName(doc, "ResultDesc"));
	}

	public String getNodeByTagName(Document doc, String tag) {
		return XMLHandler.handlerNodeByTagName(doc, tag);
	}

	/**
	 * MD5 of the values joined in the order of their keys.
	 */
	public static String getVerify(ContentValues values) {
		StringBuilder sb = new StringBuilder();
		// Keys are sorted first so the digest doesn't depend on insertion order: {b=2, a=1} hashes
		// "12".
		for (String key : new TreeSet<String>(values.keySet())) {
			sb.append(values.getAsString(key));
		}
		return StringUtil.toMD5(sb.toString());
	}
}
