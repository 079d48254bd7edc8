// Stand-in for the SafeDK logger: no SafeDK here; nothing is logged.
package com.safedk.android.utils;

public class Logger {

	public static void d(String message) {
	}
}
