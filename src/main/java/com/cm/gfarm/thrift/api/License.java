/*
 * Carries a long version and a text held in libGDX's StringBuilder rather than java.lang's. The
 * text stays null until it is set.
 */
package com.cm.gfarm.thrift.api;

import com.badlogic.gdx.utils.StringBuilder;

public class License {

	private long version;
	private StringBuilder text;

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public StringBuilder getText() {
		return text;
	}

	public void setText(StringBuilder text) {
		this.text = text;
	}

}
