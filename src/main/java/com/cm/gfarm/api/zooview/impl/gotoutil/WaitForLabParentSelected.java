/*
 * Waits until the chosen lab slot's species holder gets a non-null species. It then may also wait
 * for a species list view to stop scrolling and for the lab start price to become available before
 * completing. Parameters pick the slot, the name of the list actor and the breeding requirement.
 * The species listener and the polling run method share scrollingCheckTask, which onStop cancels;
 * run schedules itself again every 0.1 seconds until its conditions hold. force selects the first
 * selectable species in the slot's list.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.zoo.model.lab.Lab;
import com.cm.gfarm.api.zoo.model.lab.LabSlot;
import com.cm.gfarm.api.zoo.model.lab.LabSpecies;
import com.cm.gfarm.ui.components.lab.LabSlotSpeciesListView;

import lorvario.common.api.time.model.TimeTask;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

public class WaitForLabParentSelected extends PausableStep implements Runnable
{
    protected static final String PARAM_SLOT = "slot";

    protected static final String PARAM_SLOT_LIST_ACTOR = "actor";
	
    protected static final String PARAM_MUST_ENABLE_BREEDING = "mustEnableBreeding";

    
    private String slotId;
    
    private String slotActorName;
    
    private LabSlot slot;
    
    private LabSlotSpeciesListView labSlotSpeciesListView;
    
    private boolean mustEnableBreeding = false;
    
    private TimeTask scrollingCheckTask; 

	@Override
	protected GoToStepParser.GoToStepType gettype()
	{
		return GoToStepParser.GoToStepType.waitForLabParentSelected;
	}

	@Override
    public boolean applyParameter(String paramName, String paramValue, Object model) 
    {
    	if (PARAM_SLOT.equals(paramName)) {
    		slotId = paramValue;
    		
    	} else if (PARAM_SLOT_LIST_ACTOR.equals(paramName)) {
    		slotActorName = paramValue;
    		
    	} else if (PARAM_MUST_ENABLE_BREEDING.equals(paramName)) {
    		mustEnableBreeding = getBooleanValue(paramValue);
    	}
    	return super.applyParameter(paramName, paramValue, model);
    }
    
	@Override
    public boolean onStart() {
        Lab laboratory = mySequence.goToUtil.getZoo().getLab();
        
        // Any slotId other than "slot2", including null when no slot parameter was given, falls
        // back to slot 1.
        if ("slot2".equals(slotId)) {
        	slot = laboratory.getSlot2();
        	
        } else {
        	slot = laboratory.getSlot1();
        }
        
        slot.species.addListener(slotSpeciesListener, true);
        return super.onStart();
    }
    
    @Override
    public void onStop() {
    	if (slot != null) {
    		slot.species.removeListener(slotSpeciesListener);
    	}
    	if (scrollingCheckTask != null) {
    		scrollingCheckTask.cancel();
    		scrollingCheckTask = null;
    	}
    	slot = null;
    	super.onStop();
    }
	
    /**
     * Resets every field set by applyParameter plus the cached slot and list view;
     * scrollingCheckTask is cleared by onStop instead.
     */
    public void onCleanUp()
    {
    	super.onCleanUp();
    	
    	slotId = null;
    	slotActorName = null;
    	slot = null;
    	labSlotSpeciesListView = null;
    	mustEnableBreeding = false;
    }
    
    private HolderListener<LabSpecies> slotSpeciesListener = new HolderListener.Adapter<LabSpecies>() {
        @Override
        public void afterSet(HolderView<LabSpecies> holder, LabSpecies newValue, LabSpecies oldValue) 
        {
            if (newValue != null) {
            	if (slotActorName != null) {
            		Actor actor = mySequence.goToUtil.actorPathParser.findActorByName(slotActorName);
            		// Completion is deferred to run only when the named actor carries a
            		// LabSlotSpeciesListView; otherwise, or with no actor name, the step completes
            		// at once.
            		if (actor.getUserObject() instanceof LabSlotSpeciesListView) {
            			labSlotSpeciesListView = (LabSlotSpeciesListView) actor.getUserObject();

            			// must wait until scrolling is finished
            			scrollingCheckTask = mySequence.goToUtil.getModel().getModel().getUnitManager().getTimeTaskManager().addAfter(WaitForLabParentSelected.this, 0.1f);
            				
            			return;
            		}
            	}
            	mySequence.goToUtil.stepComplete(WaitForLabParentSelected.this);
            }
        }
    };

	@Override
	public void run() {
		// Cleared first because this task has already fired; every branch below either completes
		// or stores a fresh task.
		scrollingCheckTask = null;

    	if (labSlotSpeciesListView != null && labSlotSpeciesListView.scrolling) {
			scrollingCheckTask = mySequence.goToUtil.getModel().getModel().getUnitManager().getTimeTaskManager().addAfter(this, 0.1f);
    	
    	} else if (!mustEnableBreeding || this.mySequence.goToUtil.getZoo().getLab().getStartPrice().isAvailable()) {
			mySequence.goToUtil.stepComplete(WaitForLabParentSelected.this);
    	} else {
			scrollingCheckTask = mySequence.goToUtil.getModel().getModel().getUnitManager().getTimeTaskManager().addAfter(this, 0.1f);
    	}
	}

	@Override
	public boolean isForceable() {
		return true;
	}

	@Override
	public void force(ForceStepCallback callback) {
		// Picks the first species whose selectible flag is true; if none is, nothing is selected.
		// slot is set only in onStart and cleared in onStop.
		for (LabSpecies species : slot.list) {
			if (species.selectible.getBoolean()) {
				slot.selectSpecies(species);
				break;
			}
		}
	}

}
