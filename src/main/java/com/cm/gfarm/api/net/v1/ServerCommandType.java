/*
 * Lists the kinds of server command, each with a fixed integer code from 1 to 6 that getValue
 * returns.
 */
package com.cm.gfarm.api.net.v1;

public enum ServerCommandType {
    
    ADD_MONEY(1), ADD_TOKENS(2), ADD_LEVEL(3), ADD_NYA(4), ADD_XP(5), ADD_BUILDING(6);

    private final int value;

    private ServerCommandType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
