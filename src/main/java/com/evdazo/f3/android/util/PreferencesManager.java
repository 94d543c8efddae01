/*
 * Wraps one private SharedPreferences file holding server addresses, user credentials and client
 * settings. Each getter returns a stored string, int or boolean, or a default when the key is
 * absent; each setter writes through commit, which saves synchronously before returning.
 */
package com.evdazo.f3.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 客户端参数存储
 */
public class PreferencesManager {
	private static final String NAME = "f3_ec600193";
	private final SharedPreferences pre;

	public PreferencesManager(Context context) {
		pre = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	private String get(String key, String def) {
		return pre.getString(key, def);
	}

	private void put(String key, String value) {
		// commit rather than apply: the value is on disk when put returns, at the cost of blocking
		// the caller.
		pre.edit().putString(key, value).commit();
	}

	public String getCentralServer() {
		return get("central_server", "");
	}

	public String getHttpMainServer() {
		return get("http_main_server", "");
	}

	public void setHttpMainServer(String server) {
		put("http_main_server", server);
	}

	/**
	 * The default is the caller's; TTMsgManager and LogManager pass "", so their requests carry an
	 * empty LoginMsisdn when no user is stored.
	 */
	public String getUserId(String def) {
		return get("user_id", def);
	}

	public void setUserId(String userId) {
		put("user_id", userId);
	}

	public String getUserPassword(String def) {
		return get("user_password", def);
	}

	public String getSIMId(String def) {
		return get("sim_id", def);
	}

	public String getUDPMainServer() {
		return get("udp_main_server", "");
	}

	public int getUDPMainServerPort() {
		// 0 when no port has been saved.
		return getInt("udp_main_server_port", 0);
	}

	public String getRegToicpCMCC() {
		return get("reg_toicp_cmcc", "");
	}

	public String getRegToicpUNICOM() {
		return get("reg_toicp_unicom", "");
	}

	public String getRegToicpTELECOM() {
		return get("reg_toicp_telecom", "");
	}

	public String getHttpPullTimeRule() {
		return get("http_pull_time_rule", "");
	}

	public void setHttpPullTimeRule(String rule) {
		put("http_pull_time_rule", rule);
	}

	public void setLastScanTime(long time) {
		pre.edit().putLong("last_scan_time", time).commit();
	}

	public boolean getSendReportStatus() {
		// Defaults to true, so reports count as enabled until set otherwise.
		return pre.getBoolean("send_report_status", true);
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	/**
	 * If the key holds a value of another type, SharedPreferences throws ClassCastException
	 * instead of returning def.
	 */
	public int getInt(String key, int def) {
		return pre.getInt(key, def);
	}

	public void savePreference(String key, int value) {
		pre.edit().putInt(key, value).commit();
	}

	/**
	 * 清空用户，下次启动重新获取
	 */
	public void resetUserInfo() {
		// Only the user id and password go; server settings and other keys stay.
		pre.edit().remove("user_id").remove("user_password").commit();
	}
}
