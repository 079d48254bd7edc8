/*
 * Base analytics listener bound to a Zoo. Binding subscribes it to the zoo's event manager and
 * unbinding removes it. Each event that arrives is cast to a ZooEventType and passed to
 * onZooEvent. Here onZooEvent and the four-argument sendEvent have empty bodies, so subclasses
 * supply the behaviour. The shorter sendEvent overloads fill in a null label and a zero value.
 */
package com.cm.gfarm.api.zoo.model.analytics;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;

import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;

/**
 * @see ZooEventType
 * 
 */
public class AnalyticsAdapter extends BindableImpl<Zoo> implements Callable.CP<PayloadEvent> {

    // Superclass 

    @Override
    protected void onBind(Zoo model) {
        super.onBind(model);
        model.getEventManager().addListener(this);
    }

    @Override
    protected void onUnbind(Zoo model) {
        // Unbinding reverses onBind: the listener is removed first, then the superclass unbinds.
        model.getEventManager().removeListener(this);
        super.onUnbind(model);
    }

    @Override
    public void call(PayloadEvent event) {
        // Any event whose type is not a ZooEventType throws ClassCastException here.
        ZooEventType type = (ZooEventType) event.getType();
        onZooEvent(type, event);
    }

    // Event handling

    /**
     * Handle zoo event
     */
    public void onZooEvent(ZooEventType type, PayloadEvent e) {
    }

    // Action methods

    /**
     * @param value
     *            use value parameter, if there some integer value associated with this event
     */
    public void sendEvent(String category, Object action, Object label, long value) {
    }

    public void sendEvent(String category, Object action, Object label) {
        // Zero is the default when the event carries no integer value.
        sendEvent(category, action, label, 0);
    }

    public void sendEvent(String category, Object action) {
        sendEvent(category, action, null);
    }

    // Helper methods

    /**
     * @return model.status->statusValue
     */
    public int getStatus() {
        // getStatus and getLevel supply the common label and action values that subclasses report.
        return model.status.getStatusValue();
    }

    /**
     * @return model.metrics->levelValue
     */
    public int getLevel() {
        return model.metrics.getLevelValue();
    }

}
