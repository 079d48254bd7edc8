/*
 * Unchecked exception for a zoo state judged broken; it can be thrown with or without a message,
 * and callers need not declare it.
 */
package com.cm.gfarm.api.zoo;

/**
 * The state of zoo is broken
 */
public class BrokenZooStateException extends RuntimeException {

    private static final long serialVersionUID = -5968474086474096190L;

    public BrokenZooStateException() {
        super();
    }
    
    public BrokenZooStateException(String message) {
        super(message);
    }
}
