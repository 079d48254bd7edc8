/*
 * Declares a server state type that as yet has no fields or methods.
 */
package com.cm.gfarm.api.net.v1;

public class ServerState {
}
