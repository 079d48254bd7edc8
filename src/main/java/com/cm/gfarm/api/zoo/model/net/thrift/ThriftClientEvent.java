/*
 * Pooled payload that ThriftClient fills for connection and method-call events: timing, plus the
 * target, method, arguments, result and error for calls.
 */
package com.cm.gfarm.api.zoo.model.net.thrift;

import java.lang.reflect.Method;

import lorvario.util.lang.AbstractEntity;

public class ThriftClientEvent extends AbstractEntity {

	public long beginTime;
	public int duration;
	public transient ThriftClient client;
	public Object target;
	public Object[] args;
	public Method method;
	public Object result;
	public Throwable error;

	/* (non-Javadoc)
	 * @see lorvario.util.lang.AbstractEntity#reset()
	 */
	@Override
	public void reset() {
		// Clears every field so a reused pooled instance carries nothing over.
		super.reset();
		beginTime = 0;
		client = null;
		args = null;
		duration = 0;
		error = null;
		method = null;
		result = null;
		target = null;
	}
	
}
