/*
 * Gathers what a client reports about itself for a session: an int build version, a Platform, a
 * CompatVersion and a device id. Each setter only stores its argument. The build version reads 0
 * and the others read null until set, and nothing here checks that the values agree.
 */
package com.cm.gfarm.thrift.api;

public class SessionInfo {

	private int clientBuildVersion;
	private Platform platform;
	private CompatVersion clientCompatibleVersion;
	private String deviceId;

	public int getClientBuildVersion() {
		return clientBuildVersion;
	}

	public void setClientBuildVersion(int clientBuildVersion) {
		this.clientBuildVersion = clientBuildVersion;
	}

	public Platform getPlatform() {
		return platform;
	}

	public void setPlatform(Platform platform) {
		this.platform = platform;
	}

	public CompatVersion getClientCompatibleVersion() {
		return clientCompatibleVersion;
	}

	public void setClientCompatibleVersion(CompatVersion clientCompatibleVersion) {
		this.clientCompatibleVersion = clientCompatibleVersion;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

}
