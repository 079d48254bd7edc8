/*
 * Tags the two concrete command kinds, each returned by one subclass's getType.
 */
package com.cm.gfarm.api.zoo.model.net.api.commands;

public enum ZooCommandType {

	addResource,
	addBuilding,
	;
	
}
