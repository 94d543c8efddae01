package com.evdazo.f3.android.util;

import java.util.UUID;

/**
 * GUID生成
 */
public class GuidCreator {

	/**
	 * A random GUID; type 2 gives it without dashes.
	 */
	public String createNewGuid(int type) {
		String guid = UUID.randomUUID().toString();
		return type == 2 ? guid.replace("-", "") : guid;
	}
}
