package com.restfb.logging;

import org.slf4j.Logger;

/**
 * Each log method checks the level first, so String.valueOf is skipped when the level is off; a
 * null message is logged as "null".
 */
public class SLF4JLogger extends RestFBLogger {
    private Logger logger;

    @Override
    public void debug(Object message) {
        if (logger.isDebugEnabled()) {
            logger.debug(String.valueOf(message));
        }
    }

    @Override
    public boolean isDebugEnabled() {
        return logger.isDebugEnabled();
    }

    @Override
    public boolean isTraceEnabled() {
        return logger.isTraceEnabled();
    }

    @Override
    public void trace(Object message) {
        if (logger.isTraceEnabled()) {
            logger.trace(String.valueOf(message));
        }
    }

    @Override
    public void trace(Object message, Throwable throwable) {
        if (logger.isTraceEnabled()) {
            logger.trace(String.valueOf(message), throwable);
        }
    }

    @Override
    public void warn(Object message, Throwable throwable) {
        if (logger.isWarnEnabled()) {
            logger.warn(String.valueOf(message), throwable);
        }
    }
}
