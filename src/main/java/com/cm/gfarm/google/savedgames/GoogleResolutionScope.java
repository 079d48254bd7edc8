/*
 * Which side of a saved game sync, local or server, applies.
 */
package com.cm.gfarm.google.savedgames;

public enum GoogleResolutionScope {
	local, server;
}
