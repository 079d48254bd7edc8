/*
 * Carries one server command as a mutable bean: a string id, a ServerCommandType, a numeric value
 * and a timestamp. Each is read and written through plain getters and setters.
 */
package com.cm.gfarm.api.net.v1;

public class ServerCommand {

    private String              commandId;
    private ServerCommandType   commandType;
    /**
     * Held as a long, while the type's own code and the timestamp are ints.
     */
    private long                commandValue;
    private int                 timeStamp;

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

    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }
}
