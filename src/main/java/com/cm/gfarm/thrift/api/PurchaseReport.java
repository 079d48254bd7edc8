/*
 * Holds a device id together with raw purchase bytes; the array is stored and returned as the same
 * object, not copied.
 */
package com.cm.gfarm.thrift.api;

public class PurchaseReport {

	private String deviceId;
	private byte[] data;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

}
