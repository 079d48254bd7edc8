package lorvario.util.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names its threads prefix + number; they are daemons, so background work does not keep the program alive.
 */
public class PrefixedThreadFactory implements ThreadFactory {

	final String prefix;

	final AtomicInteger count = new AtomicInteger();

	public PrefixedThreadFactory(String prefix) {
		this.prefix = prefix;
	}

	@Override
	public Thread newThread(Runnable r) {
		Thread t = new Thread(r, prefix + count.incrementAndGet());
		t.setDaemon(true);
		return t;
	}
}
