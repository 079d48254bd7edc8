/*
 * Describes one command: a string id, a ServerCommandType, a long value and a string payload. The
 * reference fields are null and commandValue is 0 until set, so a reader cannot tell an unset
 * value from an explicit 0.
 */
package com.cm.gfarm.thrift.api;

public class ServerCommand {

	private String commandId;
	private ServerCommandType commandType;
	private long commandValue;
	private String payload;

	public String getCommandId() {
		return commandId;
	}

	public void setCommandId(String commandId) {
		this.commandId = commandId;
	}

	public ServerCommandType getCommandType() {
		return commandType;
	}

	public void setCommandType(ServerCommandType commandType) {
		this.commandType = commandType;
	}

	public long getCommandValue() {
		return commandValue;
	}

	public void setCommandValue(long commandValue) {
		this.commandValue = commandValue;
	}

	public String getPayload() {
		return payload;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

}
