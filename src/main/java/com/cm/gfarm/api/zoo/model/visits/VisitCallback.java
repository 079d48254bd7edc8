/*
 * Reusable blocking callback: the caller sends a request with it, then waitForResult holds that
 * thread until call or onError stores the outcome and sets finished. reset clears the result, the
 * error and the flag so that one instance can serve several attempts.
 */
package com.cm.gfarm.api.zoo.model.visits;

import com.cm.gfarm.net.ZooNetCallback;
import com.cm.gfarm.thrift.api.ZooInfo;

import lorvario.common.api.pool.model.Poolable;
import lorvario.util.lang.LangHelper;

public class VisitCallback extends ZooNetCallback<ZooInfo> implements Poolable {

    public Exception error;
    public ZooInfo result;

    public boolean finished;

    private void finished() {
        finished = true;
        synchronized (this) {
            this.notifyAll();
        }
    }

    @Override
    public void call(ZooInfo res) {
        this.result = res;
        finished();
    }

    @Override
    public void onError(Exception ex) {
        error = ex;
        finished();
    }

    public void waitForResult() {
        synchronized (this) {
            // The loop handles spurious wakeups, and it returns at once if finished was already
            // set before waiting began.
            while (!finished) {
                LangHelper.wait(this);
            }
        }
    }

    @Override
    public void reset() {
        result = null;
        error = null;
        finished = false;
    }

}
