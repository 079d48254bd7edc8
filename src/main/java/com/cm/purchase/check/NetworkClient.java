/*
 * Connection contract used by IoCallWrapper: it supplies the executor for UI-thread calls, reports
 * whether a reconnect allows a retry, and is reset after each call.
 */
package com.cm.purchase.check;

import java.util.concurrent.ExecutorService;

public interface NetworkClient {

    public abstract ExecutorService getExecutorService();
    
    public abstract boolean reconnect();
    
    public abstract void reset();
    
}
