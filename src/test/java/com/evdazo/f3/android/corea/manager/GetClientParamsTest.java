/*
 * Runs GetClientParams against the local test server. The first test checks what it stores: a user
 * id, the module server, the pull time rule, and two broadcasts in order. The second checks that
 * an unreachable server leaves the preferences, the static fields and the broadcasts untouched.
 */
package com.evdazo.f3.android.corea.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.evdazo.f3.android.util.PreferencesManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import f3server.F3Server;

@RunWith(RobolectricTestRunner.class)
public class GetClientParamsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final PreferencesManager pre = new PreferencesManager(app);

	@Before
	public void setUp() throws Exception {
		F3Server.ensureStarted();
		Constants.MAIN_INTERFACE_SERVER = "";
		// A non-empty module server value lets the failure test show that nothing overwrote it.
		Constants.MODULE_INTERFACE_SERVER = "stale";
	}

	@Test
	public void knownUserIsKeptAndUnknownGetsANewOne() {
		new GetClientParams(app).run();
		String first = pre.getUserId("");
		assertTrue(first.startsWith("V600193"));
		assertEquals("http://127.0.0.1:8080", Constants.MODULE_INTERFACE_SERVER);
		assertEquals("00:00,24:00,1", pre.getHttpPullTimeRule());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(Constants.BROADCAST_ASYNC_SERVERINFO_SUCCESS, sent.get(0).getAction());
		assertEquals(Constants.BROADCAST_ASYNC_USER_SUCCESS, sent.get(1).getAction());

		new GetClientParams(app).run();
		// A second run keeps the stored id; only the value unknown makes the next run fetch a new
		// one.
		assertEquals(first, pre.getUserId(""));
		pre.setUserId("unknown");
		new GetClientParams(app).run();
		assertNotEquals("unknown", pre.getUserId(""));
	}

	@Test
	public void unreachableServerStoresNothing() {
		// Port 9 on the loopback address is expected to refuse the connection, so the request
		// fails.
		Constants.MAIN_INTERFACE_SERVER = "http://127.0.0.1:9";
		new GetClientParams(app).run();
		assertEquals("", pre.getUserId(""));
		assertEquals("stale", Constants.MODULE_INTERFACE_SERVER);
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
	}
}
