/*
 * Robolectric tests of Constants. They check that update flags set through the int and string
 * overloads land on the same entry, and that server addresses are read from preferences once and
 * then served from static fields until those fields are blanked. They also check that InitValue
 * takes over the UDP server, the UDP port and the SMS numbers only when a UDP server is
 * configured.
 */
package com.evdazo.f3.android.corea.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConstantsTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private SharedPreferences pre;

	@Before
	public void setUp() {
		// These static fields survive from one test to the next in the same JVM, so they are reset
		// here; an empty server string is what makes the getters resolve the address again.
		Constants.MAIN_INTERFACE_SERVER = "";
		Constants.MODULE_INTERFACE_SERVER = "";
		Constants.hasUpdateModleList.clear();
		pre = activity.getSharedPreferences("f3_ec600193", Context.MODE_PRIVATE);
	}

	@Test
	public void updateFlagsShareKeysAcrossOverloads() {
		assertFalse(Constants.hasUpdate(activity, 7));
		Constants.setUpdateStats(activity, 7);
		Constants.setUpdateStats(activity, "7");
		assertTrue(Constants.hasUpdate(activity, "7"));
		assertEquals(1, Constants.hasUpdateModleList.size());
	}

	@Test
	public void serversResolveFromPreferencesOnceThenStayCached() {
		assertEquals(ClientConfig.Global_ServerDomain, Constants.getCentralInterfaceServer(activity));
		assertEquals(ClientConfig.ModuleServer, Constants.getModuleInterfaceServer(activity));
		pre.edit().putString("http_main_server", "10.0.0.5:81").putString("central_server", "c:1").commit();
		// This still returns the default, because the first call already filled the field, and the
		// new preference is not read.
		assertEquals(ClientConfig.ModuleServer, Constants.getModuleInterfaceServer(activity));
		Constants.MODULE_INTERFACE_SERVER = "";
		Constants.MAIN_INTERFACE_SERVER = "";
		assertEquals("http://10.0.0.5:81", Constants.getModuleInterfaceServer(activity));
		assertEquals("http://c:1", Constants.getCentralInterfaceServer(activity));
	}

	@Test
	public void initValueReplacesSmsNumbersOnlyWithAUdpServer() {
		pre.edit().putString("user_id", "u1").putString("reg_toicp_cmcc", "1").putInt("udp_main_server_port", 0).commit();
		String cmcc = Constants.REGIST_SEND_MESSAGE_PHONENUM_CMCC;
		int port = Constants.TT_UDP_PORT;
		Constants.InitValue(activity);
		assertEquals("u1", Constants.userId);
		// With port 0 and no UDP server stored, user_id is still read, but the SMS number and the
		// UDP port stay unchanged.
		assertEquals(cmcc, Constants.REGIST_SEND_MESSAGE_PHONENUM_CMCC);
		assertEquals(port, Constants.TT_UDP_PORT);
		assertEquals(ClientConfig.ModuleServer, Constants.MODULE_INTERFACE_SERVER);

		pre.edit().putString("udp_main_server", "udp.host").putInt("udp_main_server_port", 9000).commit();
		Constants.InitValue(activity);
		assertEquals("udp.host", Constants.TT_UDP_SERVER);
		assertEquals(9000, Constants.TT_UDP_PORT);
		assertEquals("1", Constants.REGIST_SEND_MESSAGE_PHONENUM_CMCC);
	}
}
