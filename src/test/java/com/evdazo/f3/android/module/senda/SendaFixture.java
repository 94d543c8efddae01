/*
 * Prepares what the senda tests share: the application, a running F3Server, a stored user id and
 * initialised Constants, plus helpers that write test files and build messages.
 */
package com.evdazo.f3.android.module.senda;

import android.app.Application;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.PreferencesManager;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.RuntimeEnvironment;

import f3server.F3Server;

/** A user, the stand-in server and files to attach. */
class SendaFixture {
	final Application app = RuntimeEnvironment.getApplication();
	final F3Server server;

	SendaFixture() throws Exception {
		// Each new fixture calls ensureStarted, which brings back a server that a test shut down.
		server = F3Server.ensureStarted();
		new PreferencesManager(app).setUserId("V6001930001");
		Constants.MODULE_INTERFACE_SERVER = "";
		Constants.InitValue(app);
	}

	/**
	 * Byte i is i * 31 plus the name's length, cut to a byte; for a.jpg, byte 1 is 36 and byte 9
	 * is 284, stored as 28.
	 */
	File file(String name, int size) throws Exception {
		File f = new File(app.getCacheDir(), name);
		byte[] data = new byte[size];
		for (int i = 0; i < size; i++) {
			data[i] = (byte) (i * 31 + name.length());
		}
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(data);
		}
		return f;
	}

	/**
	 * An unsaved message with status 30 for recipient 600193; tests change the status before
	 * saving when they need a different one.
	 */
	static TTMessage sent(String content, long time) {
		TTMessage m = new TTMessage();
		m.setContent(content);
		m.setStatus(30);
		m.setTime(time);
		m.setToUserId("600193");
		return m;
	}
}
