/*
 * Adapts RestFB's logger interface to an SLF4J logger and forwards each level call to the matching
 * SLF4J method. Each forwarding method checks that SLF4J level first, so String.valueOf on the
 * message only runs when the level is on. A null message is logged as the text "null". Both fatal
 * methods go through the error methods, so they share error's level check.
 */
package com.restfb.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SLF4JLogger extends RestFBLogger {
    /**
     * Set once by the constructor and never reassigned; every level method and level check
     * delegates to it.
     */
    private Logger logger;

    /**
     * RestFBLogger.getLoggerInstance creates it by reflection with the logger name.
     */
    public SLF4JLogger(String logName) {
        // LoggerFactory picks the logger from whatever SLF4J binding is on the classpath, so
        // output follows that binding's configuration for this name.
        logger = LoggerFactory.getLogger(logName);
    }

    @Override
    public void debug(Object message, Throwable throwable) {
        if (logger.isDebugEnabled()) {
            // The throwable goes to SLF4J unchanged, so the binding can print its stack trace
            // after the message.
            logger.debug(String.valueOf(message), throwable);
        }
    }

    @Override
    public void info(Object message) {
        if (logger.isInfoEnabled()) {
            logger.info(String.valueOf(message));
        }
    }

    @Override
    public void info(Object message, Throwable throwable) {
        if (logger.isInfoEnabled()) {
            logger.info(String.valueOf(message), throwable);
        }
    }

    @Override
    public void warn(Object message) {
        if (logger.isWarnEnabled()) {
            logger.warn(String.valueOf(message));
        }
    }

    @Override
    public void error(Object message) {
        if (logger.isErrorEnabled()) {
            logger.error(String.valueOf(message));
        }
    }

    @Override
    public void error(Object message, Throwable throwable) {
        if (logger.isErrorEnabled()) {
            logger.error(String.valueOf(message), throwable);
        }
    }

    /**
     * SLF4J has no fatal level; fatal goes to error.
     */
    @Override
    public void fatal(Object message) {
        error(message);
    }

    @Override
    public void fatal(Object message, Throwable throwable) {
        error(message, throwable);
    }

    @Override
    public boolean isInfoEnabled() {
        return logger.isInfoEnabled();
    }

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
