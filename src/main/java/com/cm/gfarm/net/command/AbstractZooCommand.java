/*
 * Base for commands applied to a zoo: each subclass reports its ZooCommandType and performs its
 * change in execute.
 */
package com.cm.gfarm.net.command;

import com.cm.gfarm.api.zoo.model.Zoo;

import lorvario.util.lang.AbstractIdEntity;

public abstract class AbstractZooCommand extends AbstractIdEntity {

	public abstract String execute(Zoo zoo);
	
	public abstract ZooCommandType getType();
	
}
