/*
 * Waits until the currently selected incubator reaches a given state. onStart subscribes a
 * listener to that incubator's state holder and remembers the incubator. The listener completes
 * the step when a newly set value equals the wanted state. onStop unsubscribes from the remembered
 * incubator, and force pushes the selected incubator toward the wanted state through the
 * Incubators API so the listener can complete the step.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.cm.gfarm.api.zoo.model.incubators.Incubator;
import com.cm.gfarm.api.zoo.model.incubators.IncubatorState;
import com.cm.gfarm.api.zoo.model.incubators.Incubators;

import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

public class WaitForIncubatorStateStep extends PausableStep {
	protected static final String PARAM_INCUBATOR_STATE = "state";
	
	private IncubatorState incubatorState;
	
	/**
	 * Kept so onStop removes the listener from the incubator it was added to, even if the
	 * selection changed meanwhile.
	 */
	private Incubator listenedIncubator;
	
	private HolderListener<IncubatorState> incubatorStateListener = new HolderListener.Adapter<IncubatorState>() {
		@Override
		public void afterSet(HolderView<IncubatorState> holder, IncubatorState newValue, IncubatorState oldValue) {
			// Only the value being set is checked; the old value is ignored.
			if (WaitForIncubatorStateStep.this.incubatorState == newValue) {				
				mySequence.goToUtil.stepComplete(WaitForIncubatorStateStep.this);				
			}
		}
	};

	@Override
	protected GoToStepParser.GoToStepType gettype() {
		return GoToStepParser.GoToStepType.waitForIncubatorState;
	}
	
	@Override
    public boolean applyParameter(String key, String value, Object model) {
        // Accepts either state=NAME or a bare NAME with an empty value; names that are not
        // IncubatorState constants throw IllegalArgumentException.
        if (PARAM_INCUBATOR_STATE.equals(key)) {
        	incubatorState = IncubatorState.valueOf(value);
        } else if (value == null || value.isEmpty()) {
            incubatorState = IncubatorState.valueOf(key);
        }
        return super.applyParameter(key, value, model);
    }
	
	@Override
	public boolean onStart() {
		Incubator incubator = (Incubator) mySequence.goToUtil.getZoo().getIncubators().getSelectedIncubator().get();
		// With no selected incubator, the step fails to start and no listener is added.
		if (incubator == null) {
			return false;
		}
		listenedIncubator = incubator;
		incubator.state.addListener(incubatorStateListener, true);
		return super.onStart();
	}
	
	@Override
	public void onStop() {
		// The listener is removed from the incubator it was added to at start.
		Incubator lastIncubator = listenedIncubator;
		if (lastIncubator != null) {
			lastIncubator.state.removeListener(incubatorStateListener);
			listenedIncubator = null;
		}
		super.onStop();
	}
	
	@Override
	public void onCleanUp() {
		super.onCleanUp();
		incubatorState = null;
	}

	
	@Override
	public String toString() {
		return super.toString()+", incubatorState="+incubatorState;
	}
	
	@Override
    public boolean isForceable() {
        return true;
    }
    
	/**
	 * Does not complete the step itself; it only changes the incubator, and completion comes from
	 * the state listener.
	 */
	@Override
	public void force(ForceStepCallback callback) {
		
		Incubators incubatorList = mySequence.goToUtil.getZoo().getIncubators();
		Incubator incubator = (Incubator) incubatorList.getSelectedIncubator().get();
		if (incubator != null) {		
			switch (incubatorState) {
			// For EMPTY, an unmounted incubator is bought; an incubator in any other condition is
			// left as it is.
			case EMPTY:
				if (incubator.isUnmounted()) {
					incubatorList.buyInubator(incubator);
				}
				break;
				
			// For FINISHED, a running incubation is completed instantly.
			case FINISHED:
				if (incubator.isIncubating()) {
					incubatorList.instantComplete(incubator);
				}
				break;

			// Other target states are not forced and are ignored.
			default:
				break;
			}			
		}
	}
}
