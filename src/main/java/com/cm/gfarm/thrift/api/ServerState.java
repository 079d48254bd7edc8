/*
 * Mutable holder for a server status snapshot: total user count, online user count and a
 * compatibility version, each read and written through a plain getter and setter with no checks.
 */
package com.cm.gfarm.thrift.api;

public class ServerState {
	
    private int userCount;
    private int userCountOnline;
    private CompatVersion version;
    
	public int getUserCount() {
		return userCount;
	}
	public int getUserCountOnline() {
		return userCountOnline;
	}
	public CompatVersion getVersion() {
		return version;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}
	public void setUserCountOnline(int userCountOnline) {
		this.userCountOnline = userCountOnline;
	}
	public void setVersion(CompatVersion version) {
		this.version = version;
	}
}
