package com.cm.gfarm.api.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Daemon threads for the network calls, so that they never keep the program alive.
 */
public class NetworkThreadPool {

	/** one thread: the calls share one thrift client, which is not thread safe */
	static final int POOL_SIZE = 1;

	static final AtomicInteger threadCount = new AtomicInteger();

	static Thread newThread(Runnable runnable, String namePrefix) {
		Thread thread = new Thread(runnable, namePrefix + threadCount.incrementAndGet());
		thread.setDaemon(true);
		return thread;
	}

	public static ExecutorService newFixedThreadPool() {
		return Executors.newFixedThreadPool(POOL_SIZE, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable runnable) {
				return NetworkThreadPool.newThread(runnable, "net-");
			}
		});
	}

	public static Thread startServiceThread(Runnable runnable, String namePrefix) {
		Thread thread = newThread(runnable, namePrefix);
		thread.start();
		return thread;
	}
}
