/*
 * Wraps a single pending run of exec on a ScheduledExecutorService. Every schedule call cancels
 * the previous future first, so each wrapper has at most one pending run.
 */
package com.cm.gfarm.api.zoo.model.offers;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import lorvario.common.api.time.model.Task;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Callable;

public abstract class ScheduledFutureWrapper extends AbstractEntity implements Runnable {

    public ScheduledFuture future;

    public Callable.CR<ScheduledExecutorService> serviceFactory;

    public ScheduledFutureWrapper() {
    }

    public ScheduledFutureWrapper(Callable.CR<ScheduledExecutorService> serviceFactory) {
        this.serviceFactory = serviceFactory;
    }

    @Override
    public final void run() {
        // The future is cleared before exec, so exec can schedule again and a later cancel does
        // not target the run that has already finished.
        future = null;
        exec();
    }

    public abstract void exec();

    public void cancel() {
        future = Task.cancelSafe(future);
    }

    public void schedule() {
        schedule(0);
    }

    /** delay is in seconds */
    public void schedule(int delay) {
        // The service comes from serviceFactory, which must be set, for example through the second
        // constructor.
        schedule(serviceFactory.call(), delay);
    }

    public void schedule(ScheduledExecutorService executorService) {
        schedule(executorService, 0);
    }

    public void schedule(ScheduledExecutorService executorService, int delay) {
        cancel();
        future = executorService.schedule(this, delay, TimeUnit.SECONDS);
    }

}
