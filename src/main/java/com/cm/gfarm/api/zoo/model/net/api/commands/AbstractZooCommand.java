/*
 * Base for commands decoded from a server profile; getType reports which subclass an instance is.
 */
package com.cm.gfarm.api.zoo.model.net.api.commands;

import lorvario.util.lang.AbstractIdEntity;

public abstract class AbstractZooCommand extends AbstractIdEntity {

	public abstract ZooCommandType getType();

}
