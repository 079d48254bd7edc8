/*
 * Holds only string identifiers for connection, update-needed, server, unexpected and game center
 * errors, with no state or methods.
 */
package com.cm.gfarm.api.zoo;

public class ZooErrors {

    public static final String CONNECTION_ERROR = "networkDisconnected";
    public static final String ZOO_UPDATE_NEEDED = "zooUpdateNeeded";
    public static final String SERVER_ERROR = "serverError";
    public static final String UNEXPECTED = "tokensPurchaseError";
    public static final String GAME_CENTER_ERROR = "gameCenterError";
}
