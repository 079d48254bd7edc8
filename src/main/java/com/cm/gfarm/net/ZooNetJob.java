/*
 * Poolable unit of network work that holds the call to run, its callbacks, and the result or
 * error. Running it hands the job to its ZooNetAdapter, and does nothing when no adapter is set.
 * reset clears the adapter, call, callbacks, result and error, and starts a new disposal
 * allocation.
 */
package com.cm.gfarm.net;

import lorvario.common.api.pool.model.Poolable;
import lorvario.util.lang.Allocation;
import lorvario.util.lang.Callable;

public class ZooNetJob<T> implements Runnable, Poolable {

    Callable.CR<T> call;
    Callable.CP<T> callback;
    ZooNetCallback<T> zooNetCallback;
    public Exception error;

    T result;

    /**
     * reset leaves this flag unchanged, so a reused job keeps its previous value.
     */
    boolean callbackRunNextTime;

    Allocation allocDispose;
    Allocation alloc = Allocation.$();
    ZooNetAdapter zooNetAdapter;

    @Override
    public void run() {
        if (zooNetAdapter != null) zooNetAdapter.jobRun(this);
    }

    @Override
    public void reset() {
        zooNetAdapter = null;
        result = null;
        call = null;
        callback = null;
        zooNetCallback = null;
        error = null;
        allocDispose = Allocation.$();
    }

}
