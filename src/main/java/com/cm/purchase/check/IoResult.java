/*
 * Holds the outcome of one wrapped network call, pairing a response with the
 * PurchaseCheckException raised in getting it. IoCallWrapper builds one per execute and reads it
 * back in call. Either field may be null, and the no-argument constructor leaves both null.
 */
package com.cm.purchase.check;

import com.cm.purchase.check.exception.PurchaseCheckException;

public final class IoResult<T> {

    private T result;

    private PurchaseCheckException exception;

    // --------------------------------------------------------------------------
    // Constructor
    // --------------------------------------------------------------------------

    public IoResult() {
    }

    /**
     * Both values are stored as given. The exception may be set even when a result from an earlier
     * attempt is also present.
     */
    public IoResult(T result, PurchaseCheckException exc) {
        this.result = result;
        this.exception = exc;
    }

    // --------------------------------------------------------------------------
    // API
    // --------------------------------------------------------------------------

    public final PurchaseCheckException getException() {
        return exception;
    }

    public final T getResult() {
        return result;
    }

    // --------------------------------------------------------------------------
    // toString
    // --------------------------------------------------------------------------

    @Override
    public final String toString() {
        // Reports both fields, so a null result or exception shows as "null".
        return "IoResult [result=" + result + ", exception=" + exception + "]";
    }

}
