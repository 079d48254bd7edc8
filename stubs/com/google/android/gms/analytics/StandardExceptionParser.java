// Stand-in for the Google Analytics exception parser: describes an exception and the thread that reports it.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;

public class StandardExceptionParser {

	public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
	}

	public String getDescription(String threadName, Throwable t) {
		return t + " {" + threadName + "}";
	}
}
