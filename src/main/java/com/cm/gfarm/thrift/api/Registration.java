/*
 * Carries a unique string, a CompatVersion and a Platform for one registration. Each reference is
 * stored as given and is null until set.
 */
package com.cm.gfarm.thrift.api;

public class Registration {

	private String unique;
	private CompatVersion version;
	private Platform platform;

	public String getUnique() {
		return unique;
	}

	public void setUnique(String unique) {
		this.unique = unique;
	}

	public void setVersion(CompatVersion version) {
		this.version = version;
	}

	public Platform getPlatform() {
		return platform;
	}

	public void setPlatform(Platform platform) {
		this.platform = platform;
	}

}
