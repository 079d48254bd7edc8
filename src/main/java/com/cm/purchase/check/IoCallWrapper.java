/*
 * Runs one blocking network call and gives its result back to the caller. A subclass puts the call
 * itself in invoke. call either runs execute inline or hands it to the NetworkClient's executor,
 * and waits on a one-count latch for the result. execute retries only on transport errors, and
 * only while the client reports a successful reconnect. After the loop it always resets the
 * client, then packs the response and any error into an IoResult. call then rethrows that error or
 * returns the response.
 */
package com.cm.purchase.check;

import com.cm.purchase.check.exception.PurchaseCheckException;
import com.cm.purchase.check.thrift.ErrorCode;
import com.cm.purchase.check.thrift.ThriftServerException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.thrift.TException;

abstract class IoCallWrapper<T> {

    /**
     * Thrift server errors are reported to the caller without retry, while transport errors may
     * cause a reconnect and a new invoke.
     */
    abstract T invoke() throws TException, ThriftServerException;

    private ExecutorService es;

    private NetworkClient networkClient;

    // --------------------------------------------------------------------------
    // Constructor
    // --------------------------------------------------------------------------

    public IoCallWrapper(NetworkClient networkClient) {
        if (networkClient == null) {
            throw new IllegalArgumentException("Argument can not be null");
        }
        this.networkClient = networkClient;
        // The executor is fetched once here and kept. If the client has none, construction fails
        // with IllegalStateException instead of failing later in call.
        ExecutorService es = networkClient.getExecutorService();
        if (es == null) {
            throw new IllegalStateException("ExecutorService can not be null");
        }
        this.es = es;
    }

    // --------------------------------------------------------------------------
    // privates
    // --------------------------------------------------------------------------

    private IoResult<T> execute() {
        T response = null;
        PurchaseCheckException exc = null;
        boolean reconnect;
        do {
            // exc is cleared on each pass, so only the error from the last attempt is returned.
            exc = null;
            try {
                response = invoke();
                reconnect = false;
            } catch (ThriftServerException tsx) {
                // The server's error code and message are carried over into the
                // PurchaseCheckException.
                exc = new PurchaseCheckException(tsx.getErrorCode(), tsx.getErrorMessage());
                reconnect = false;
            } catch (TException etx) {
                exc = new PurchaseCheckException("Transport Exception", etx);
                // reconnect returning true runs invoke again. Returning false ends the loop and
                // keeps this transport error.
                reconnect = networkClient.reconnect();
            }
        } while (reconnect);

        // reset runs after every execute, whether it succeeded or failed.
        networkClient.reset();

        return new IoResult<T>(response, exc);
    }

    // --------------------------------------------------------------------------
    // API, method call
    // --------------------------------------------------------------------------

    /**
     * The subclass overrides the invoke method to call the
     * method that will be executed async.
     */

    public T call() throws PurchaseCheckException {

        T result = null;
        final CountDownLatch callLatch = new CountDownLatch(1);
        final List<IoResult<T>> container = new ArrayList<IoResult<T>>();

        // On the UI thread the call runs on the executor. On any other thread it runs inline, so
        // the latch is already at zero before await.
        if (PurchaseCheckUtil.isUiThread()) {
            es.execute(new Runnable() {
                public void run() {
                    IoResult<T> ioResult = execute();
                    container.add(ioResult);
                    callLatch.countDown();
                }
            });
        } else {
            IoResult<T> ioResult = execute();
            container.add(ioResult);
            callLatch.countDown();
        }

        try {
            callLatch.await(30L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // An interrupt while waiting becomes a PurchaseCheckException with
            // CLIENT_APPLICATION_EXCEPTION.
            throw new PurchaseCheckException(ErrorCode.CLIENT_APPLICATION_EXCEPTION, "Call timeout!", e);
        }

        if (container.size() > 0) {
            IoResult<T> ioResult = container.get(0);
            if (ioResult != null) {
                result = ioResult.getResult();
                PurchaseCheckException pcx = ioResult.getException();
                // A stored error is thrown in place of the result.
                if (pcx != null) {
                    throw pcx;
                }
            }
        }

        return result;
    }

}
