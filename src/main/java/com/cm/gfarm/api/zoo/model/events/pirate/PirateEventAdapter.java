/*
 * Serves as the base for components bound to a PirateEvent. On bind it stores the zoo and the
 * RegularEvents model and registers a listener that forwards zoo events to onZooEvent only while
 * bound. Unbind removes the listener. The lifecycle, serialization and web hooks do nothing here
 * and are meant to be overridden, and fired events go out through RegularEvents.
 */
package com.cm.gfarm.api.zoo.model.events.pirate;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.RegularEvents;

import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.VersionedDataSerializer;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.GenericPayloadEventManager;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.net.http.HttpProcessor;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class PirateEventAdapter extends BindableImpl<PirateEvent>
        implements HttpProcessor, VersionedDataSerializer {
    public Zoo zoo;
    public RegularEvents events;

    @Info("pirateEventInfo")
    public PirateEventInfo pirateEventInfo;

    /**
     * The isBound check drops events that arrive while no PirateEvent is bound.
     */
    final Callable.CP<PayloadEvent> zooEventListener = new Callable.CP<PayloadEvent>() {
        @Override
        public void call(PayloadEvent event) {
            if (isBound()) {
                ZooEventType type = (ZooEventType) event.getType();
                onZooEvent(type, event);
            }
        }
    };

    @Override
    protected void onBind(PirateEvent pirate) {
        if (log.isDebugEnabled()) {
            log.debug("onBind: %s", getSimpleName());
        }
        super.onBind(pirate);

        // zoo must be set before the listener is added, because the event manager is reached
        // through it.
        zoo = pirate.getModel().zoo;
        zoo.getEventManager().addListener(zooEventListener);
        events = pirate.getModel();
    }

    @Override
    protected void onUnbind(PirateEvent event) {
        if (log.isDebugEnabled()) {
            log.debug("onUnbind: %s", getSimpleName());
        }
        // The listener is removed before zoo is nulled, since removal needs zoo to reach the event
        // manager.
        zoo.getEventManager().removeListener(zooEventListener);
        zoo = null;
        super.onUnbind(event);
    }

    protected void onZooEvent(ZooEventType zooEventType, PayloadEvent PayloadEvent) {

    }

    public void clear() {

    }

    public void fireEvent(ZooEventType type, Object payload) {
        fireZooEvent(type, payload);
    }

    /**
     * Saving is delegated to the bound PirateEvent.
     */
    public final void save() {
        model.save();
    }

    public GenericPayloadEventManager<ZooEventType> getEventManager() {
        return zoo.getEventManager();
    }

    /**
     * Events go through RegularEvents.fireEvent rather than straight to the zoo's event manager.
     */
    public void fireZooEvent(ZooEventType type, Object payload) {
        events.fireEvent(type, payload);
    }

    public void start() {

    }

    public void onEventStart() {

    }

    public void onEventFinish() {

    }

    /**
     * Version 0 pairs with the empty load and save; subclasses that persist data override all
     * three.
     */
    @Override
    public byte getVersion() {
        return 0;
    }

    @Override
    public void load(DataIO io, byte version) {

    }

    @Override
    public void save(DataIO io) {

    }

    @Override
    public void processRequest(HttpRequest req) {

    }

    @Override
    public void processResponse(HttpResponse resp, HtmlWriter out) {

    }
}
