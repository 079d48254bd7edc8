/*
 * Base class for per-task behaviour bound to a regular event. Subclasses react to zoo events,
 * lifecycle callbacks and scheduling, and report progress through counterInc, which passes the
 * task to RegularEvents. Incoming PayloadEvents arrive through call, which casts their type to
 * ZooEventType and dispatches to onZooEvent. The public fields must be set before any callback
 * runs, because logging and the proxy methods dereference them. The defaults only log or do
 * nothing, and serialization stores no state at version 0.
 */
package com.cm.gfarm.api.zoo.model.events.common;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.RegularEvents;
import com.cm.gfarm.api.zoo.model.events.common.time.SystemTimeScheduler;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;

import lorvario.common.api.math.model.Randomizer;
import lorvario.common.api.time.model.SystemTimeTaskManager;
import lorvario.common.api.unit.AbstractUnitComponent;
import lorvario.common.api.unit.Unit;
import lorvario.common.api.unit.UnitManager;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.VersionedDataSerializer;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public abstract class EventTaskAdapter<E extends AbstractRegularEvent<?>, T extends EventTaskInfo>
        extends BindableImpl<E>
        implements VersionedDataSerializer, Callable.CP<PayloadEvent> {
    @Override
    public final void call(PayloadEvent rawEvent) {
        // The cast throws ClassCastException if the event type is not a ZooEventType.
        onZooEvent((ZooEventType) rawEvent.getType(), rawEvent);
    }

    /**
     * increment internal counter in RegularEvents
     */
    public boolean counterInc() {
        // The message is formatted only when debug logging is on; the result comes from
        // RegularEvents.counterInc for this adapter's task.
        if (log.isDebugEnabled()) {
            log.debug("counterInc: %s (%s)", getSimpleName(), info.id);
        }
        return events.counterInc(task);
    }

    public T info;

    public EventTask task;

    public RegularEvents events;

    public Zoo zoo;

    public SystemTimeTaskManager systemTimeTaskManager;

    public Randomizer rnd;

    public UnitManager unitManager;

    public void onCreate() {
        if (log.isDebugEnabled()) {
            log.debug("onCreate: %s (%s)", getSimpleName(), info.id);
        }
    }

    /**
     * Empty by default, so adapters that do not override it ignore every zoo event.
     */
    protected void onZooEvent(ZooEventType type, PayloadEvent payloadEvent) {

    }

    public void onActivate() {
        if (log.isDebugEnabled()) {
            log.debug("onActivate: %s (%s)", getSimpleName(), info.id);
        }
    }

    public void onFulfill() {
        if (log.isDebugEnabled()) {
            log.debug("onFulfill: %s (%s)", getSimpleName(), info.id);
        }
    }

    public void onPassivate() {
        if (log.isDebugEnabled()) {
            log.debug("onPassivate: %s (%s)", getSimpleName(), info.id);
        }
    }

    /**
     * Empty hooks; subclasses supply their own start and speedup behaviour.
     */
    public void start() {
    }

    public void speedup() {
    }

    public void initScheduler(SystemTimeScheduler scheduler, float[] p) {
        // The randomizer comes from unitManager rather than the rnd field, so unitManager must be
        // set first; p becomes the scheduler's period array as passed.
        scheduler.rnd = unitManager.getRandomizer();
        scheduler.period = p;
    }

    public final void save() {
        // Final, so every adapter persists through events.save.
        events.save();
    }

    /**
     * Defaults: no goto script and a speedup price of 0.
     */
    public ScriptBatch getGoto() {
        return null;
    }


    public int getSpeedupPrice() {
        return 0;
    }


    //
    //  proxy for events
    //

    public ScriptBatch getGotoStepsBase() {
        return events.getGotoStepsBase();
    }

    public ScriptBatch getGotoStepsUnit(Unit unit) {
        // Passes the unit on as its Obj component.
        return events.getGotoStepsUnit(unit.get(Obj.class));
    }

    public ScriptBatch getGotoStepsUnit(AbstractUnitComponent comp) {
        return events.getGotoStepsUnit(comp);
    }

    public ScriptBatch getGotoStepsPos(float tx, float ty) {
        return events.getGotoStepsPos(tx, ty);
    }

    public ZooCell getSpotCell() {
        // Returns the visitors spot cell from the zoo's cells.
        return zoo.cells.getVisitorsSpot();
    }

    public void fireZooEvent(ZooEventType type, Object data) {
        events.fireEvent(type, data);
    }

    //
    //  serialization of fields other than [task] and [info]
    //

    @Override
    public void save(DataIO dio) {
    }

    /**
     * Reads nothing by default, matching the empty save and version 0; a subclass that writes
     * fields in save reads them back here, using the version to tell formats apart.
     */
    @Override
    public void load(DataIO dio, byte version) {
    }

    @Override
    public byte getVersion() {
        return 0;
    }

    /**
     * The HTTP request and response hooks do nothing by default.
     */
    @Override
    public void processRequest(HttpRequest req) {
    }

    @Override
    public void processResponse(HttpResponse res, HtmlWriter html) {
    }

}
