package lorvario.common.api.system;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import lorvario.common.api.AbstractApi;
import lorvario.util.concurrent.PrefixedThreadFactory;
import lorvario.util.lang.LangHelper;

public class SystemApi extends AbstractApi {

    ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(3,
        new PrefixedThreadFactory("systemApi-scheduler-"));

    /**
     * 1024 * 3072 = 3,145,728 bytes, so memory counts as low when under 3 MB of heap headroom
     * remains.
     */
    long lowMemoryThreshold = 1024l * 3072;

    @Override
    public void destroy() {
        // shutdownNow interrupts running tasks and drops queued ones before the base class is torn
        // down.
        this.scheduler.shutdownNow();

        super.destroy();
    }

    public void freeMemory() {
        System.gc();
    }

    public boolean isLowMemory() {
        Runtime r = Runtime.getRuntime();
        // Headroom is free space in the current heap plus heap the JVM may still grow into; e.g.
        // max 64 MB, total 48 MB, free 2 MB gives 18 MB.
        long available = r.freeMemory() + (r.maxMemory() - r.totalMemory());

        return available < this.lowMemoryThreshold;
    }

    public boolean isLowMemoryGc() {
        // A GC runs only when memory is already low, then the check repeats, so true means memory
        // is still low after collecting.
        boolean low = isLowMemory();
        if (low) {
            cleanupMemory();
            low = isLowMemory();
        }
        return low;
    }

    public void cleanupMemory() {
        System.gc();
    }

    public ScheduledThreadPoolExecutor scheduler() {
        return this.scheduler;
    }

    public boolean isDebug() {
        return LangHelper.isAssert();
    }
}
