/*
 * Pooled payload carried by every client event, holding the call's target, method, arguments,
 * timing, result and error; reset clears each field for reuse.
 */
package com.cm.gfarm.net.thrift;

import java.lang.reflect.Method;

import lorvario.util.lang.AbstractEntity;

public class ThriftClientEvent extends AbstractEntity {

    public transient ThriftClient client;
    /**
     * Sentinel a listener can put in result so that the proxied call returns null without running.
     */
    public static final Object NULL_OBJECT = new Object();
    
    public Object target;
    public Method method;
    public Object[] args;
    public long beginTime;
    public int duration;
    public Object result;
    public Throwable error;

    @Override
    public void reset() {
        super.reset();
        beginTime = 0;
        duration = 0;
        client = null;
        target = null;
        method = null;
        args = null;
        result = null;
        error = null;
    }
}
