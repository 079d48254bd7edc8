/*
 * Tracks the state of one repeatable asynchronous operation: whether it is running, how many times
 * it has finished, and the last result or error. begin() starts the work, and a later
 * onResult/onError call, possibly from another thread, closes the run. All state checks and
 * changes hold the instance lock.
 */
package lorvario.common.api.billing;

import com.badlogic.gdx.utils.Array;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;

public class AsyncOperation<T> extends AbstractEntity implements Runnable {
   
    public static <X> AsyncOperation<X> create(Runnable runnable) {
        AsyncOperation<X> aop = new AsyncOperation<X>();
        aop.runnable = runnable;
        return aop;
    }

    /**
     * By default this points at the empty run() below, so callers either override run() or use
     * create() to supply the work.
     */
    public transient Runnable runnable = this;

    public T result;

    public transient Throwable error;

    public int runCount;

    public boolean running;

    final Array<Callable.CP<T>> listeners = LangHelper.array();

    public synchronized boolean isFinishedOk() {
        // True after at least one completed run whose most recent error is null.
        return runCount > 0 && error == null;
    }

    public synchronized void onResult(T result, Throwable error) {
        this.result = result;
        this.error = error;
        // The completion count only grows, so isFinishedOk stays true after the first success
        // until a later onResult carries an error.
        runCount++;
        running = false;
    }

    public void onResult(T result) {
        onResult(result, null);
    }

    public void onError(Throwable error) {
        onResult(null, error);
    }

    @Override
    public void run() {       
    }

    /**
     * Returns false while a run is in flight. Otherwise it clears the previous outcome and runs
     * the work synchronously under the lock, and the work may call onResult before begin returns.
     */
    public synchronized boolean begin() {
        if (running) {
            return false;
        }
        result = null;
        error = null;
        running = true;
        runnable.run();
        return true;
    }    
    
    public synchronized boolean isInProgress() {
        return running;
    }

    @Override
    public String toString() {
        String string = super.toString();
        if (error != null) {
            string += "\nerror:" + StringHelper.stackTrace(error);
        }
        return string;
    }
    
}
