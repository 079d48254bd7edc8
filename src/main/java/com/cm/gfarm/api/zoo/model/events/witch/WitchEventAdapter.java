/*
 * Base class for the witch event's components, bound to a WitchEvent as their model. On bind it
 * caches the unit manager, its randomizer, the zoo and the regular-events model, and it subscribes
 * to zoo events. Those events are forwarded to onZooEvent only while the component is bound.
 * Lifecycle hooks, clear, persistence and the HTTP debug hooks default to no-ops with data version
 * 0, so subclasses override only what they need.
 */
package com.cm.gfarm.api.zoo.model.events.witch;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.RegularEvents;

import lorvario.common.api.math.model.Randomizer;
import lorvario.common.api.unit.UnitManager;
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

public class WitchEventAdapter
        extends
            BindableImpl<WitchEvent>
        implements
            VersionedDataSerializer,
            HttpProcessor {
    
    /**
     * rnd, unitManager and zoo are set in onBind and nulled in onUnbind, so they are usable only
     * while bound.
     */
    public Randomizer rnd;
    public UnitManager unitManager;
    public Zoo zoo;
    public RegularEvents events;
    
    @Info
    public WitchEventInfo eventInfo;
    
    protected void onZooEvent(ZooEventType type, PayloadEvent event) {
        
    }
    
    /**
     * The bound check drops events that arrive after unbinding, before onZooEvent could see nulled
     * fields.
     */
    final Callable.CP<PayloadEvent> zooEventListener = new Callable.CP<PayloadEvent>() {
        
        @Override
        public void call(PayloadEvent payload) {
            if (isBound()) {
                ZooEventType type = (ZooEventType) payload.getType();
                onZooEvent(type, payload);
            }
        }
    };
    
    @Override
    protected void onBind(WitchEvent model) {
        if (log.isDebugEnabled()) {
            log.debug("onBind: %s", getSimpleName());
        }
        super.onBind(model);
        unitManager = model.getModel().unitManager;
        rnd = unitManager.getRandomizer();
        zoo = model.getModel().zoo;
        zoo.getEventManager().addListener(zooEventListener);
        events = model.getModel();
    }
    
    @Override
    protected void onUnbind(WitchEvent model) {
        if (log.isDebugEnabled()) {
            log.debug("onUnbind: %s", getSimpleName());
        }
        // The listener is removed before zoo is nulled, since zoo is needed to reach its event
        // manager.
        zoo.getEventManager().removeListener(zooEventListener);
        
        unitManager = null;
        rnd = null;
        zoo = null;
        super.onUnbind(model);
    }
    
    public final void save() {
        // Persists through the owning event, which writes every component in its own fixed order.
        model.save();
    }
    
    public void fireEvent(ZooEventType eventType, Object payload) {
        // Both fireEvent and fireZooEvent dispatch through the regular-events model rather than
        // the zoo manager directly.
        fireZooEvent(eventType, payload);
    }
    
    public void clear() {
        // do nothing
    }
    
    public void fireZooEvent(ZooEventType eventType, Object payload) {
        events.fireEvent(eventType, payload);
    }
    
    public GenericPayloadEventManager<ZooEventType> getEventManager() {
        return zoo.getEventManager();
    }
    
    @Override
    public void save(DataIO dio) {
        
    }
    
    @Override
    public void load(DataIO dio, byte version) {
        
    }
    
    @Override
    public byte getVersion() {
        // Version 0 matches the empty save and load; subclasses that write data override all three
        // together.
        return 0;
    }
    
    @Override
    public void processRequest(HttpRequest request) {
    }
    
    @Override
    public void processResponse(HttpResponse response, HtmlWriter wr) {
    }
    
    public void start() {
        
    }
    
    public void onEventStart() {
        
    }
    
    public void onEventFinish() {
        
    }
    
}
