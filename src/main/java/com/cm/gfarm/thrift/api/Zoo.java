/*
 * Carries a zoo's state as raw bytes with an int state version, plus an owner id, a device name
 * and a reason string. The byte array is stored and returned as the same object, not copied, and
 * stateVersion reads 0 until set.
 */
package com.cm.gfarm.thrift.api;

public class Zoo {

	private String ownerId;
	private byte[] state;
	private int stateVersion;
	private String deviceName;
	private String reason;

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public byte[] getState() {
		return state;
	}

	public void setState(byte[] state) {
		this.state = state;
	}

	public int getStateVersion() {
		return stateVersion;
	}

	public void setStateVersion(int stateVersion) {
		this.stateVersion = stateVersion;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

}
