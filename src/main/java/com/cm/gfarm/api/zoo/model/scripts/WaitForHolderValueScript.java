package com.cm.gfarm.api.zoo.model.scripts;

import lorvario.util.lang.Holder;

/**
 * Wait until holder has a specific value.
 * 
 * @see WaitForBroadcastEventScript
 */
public class WaitForHolderValueScript<T> extends Script {
	/**
	 * applyParameter is not overridden, so script text never sets these fields.
	 */
	public Holder<T> holder;
	public T value;
	public T value2;
}
