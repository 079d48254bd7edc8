/*
 * Base for zoo commands; each subclass reports its kind through getType.
 */
package com.cm.gfarm.net.api.commands;

import lorvario.util.lang.AbstractIdEntity;

public abstract class AbstractZooCommand extends AbstractIdEntity {

    public abstract ZooCommandType getType();

}
