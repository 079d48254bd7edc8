/*
 * Pairs a CompatVersion with a raw byte array of state. The setter keeps the caller's array, so
 * later writes to that array change this object too.
 */
package com.cm.gfarm.thrift.api;

public class ProfileRegistration {

	private CompatVersion compatVersion;
	private byte[] state;

	public CompatVersion getCompatVersion() {
		return compatVersion;
	}

	public void setCompatVersion(CompatVersion compatVersion) {
		this.compatVersion = compatVersion;
	}

	public byte[] getState() {
		return state;
	}

	public void setState(byte[] state) {
		this.state = state;
	}

}
