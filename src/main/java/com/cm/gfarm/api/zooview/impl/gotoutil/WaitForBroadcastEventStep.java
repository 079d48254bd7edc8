/*
 * Waits for a given number of unit manager events of a named type. The listener is added on start
 * and removed on stop. Each matching event lowers the counter, and the step completes when the
 * counter reaches zero. Cleanup clears the name and resets the count to one.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;

import lorvario.common.api.unit.model.UnitManager;
import lorvario.common.api.unit.model.UnitManagerEvent;
import lorvario.common.api.unit.model.UnitManagerEventListener;

/**
 * Waiting for the specified unit manager event.
 */
public class WaitForBroadcastEventStep extends PausableStep implements UnitManagerEventListener {
    protected static final String PARAM_EVENT_ID = "event";

    protected static final String PARAM_EVENT_COUNT = "count";

    public String eventId;

    private int eventCount = 1;

    @Override
    protected GoToStepParser.GoToStepType gettype() {
        return GoToStepParser.GoToStepType.waitForEvent;
    }

    /**
     * Any key other than count that has an empty or null value is taken as the event name, so a
     * bare "speciesAllocationBeforeCommit" works like event=speciesAllocationBeforeCommit.
     */
    @Override
    public boolean applyParameter(String key, String value, Object model) {
        if (PARAM_EVENT_ID.equals(key)) {
            eventId = value;
        }
        if(PARAM_EVENT_COUNT.equals(key)){
        	// Parsed as an integer; with count=3, the third matching event completes the step.
        	eventCount = Integer.valueOf(value);
        } else {
        	if(value==null || value.isEmpty()){
        		eventId = key;
        	}
        }
        return super.applyParameter(key, value, model);
    }

    @Override
    public boolean onStart() {
        mySequence.goToUtil.getZoo().getUnitManager().getEventListeners().add(this);
        return super.onStart();
    }

    @Override
    public void onStop() {
        mySequence.goToUtil.getZoo().getUnitManager().getEventListeners().remove(this);
        super.onStop();
    }

    @Override
    public void onCleanUp() {
        super.onCleanUp();
        eventId = null;
        eventCount = 1;
    }

    @Override
    public void unitManagerEvent(UnitManager manager, UnitManagerEvent e) {
        ZooEventType et = (ZooEventType) e.getType();
        // Matches by enum constant name, so eventId must be spelled exactly like the ZooEventType
        // constant.
        if (et.name().equals(eventId)) {
        	--eventCount;
        	if(eventCount<=0){
        		mySequence.goToUtil.stepComplete(this);
        	}
        }
    }
    
    @Override
	public String toString() {
		return super.toString()+ ", eventId="+eventId;
	}

}
