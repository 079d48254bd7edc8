/*
 * Connection hooks that IoCallWrapper uses: the retry decision, the reset after each call, and the
 * executor.
 */
package com.cm.common.net;

import java.util.concurrent.ExecutorService;

public interface NetworkClient {
	
	boolean reconnect();
	
	void reset();
	
	ExecutorService getExecutorService();

}
