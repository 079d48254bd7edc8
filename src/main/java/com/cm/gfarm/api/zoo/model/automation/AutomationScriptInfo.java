package com.cm.gfarm.api.zoo.model.automation;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.scripts.PopupState;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;

import lorvario.util.lang.AbstractIdEntity;

/**
 * Info describing when and what automation script should be run.
 * Script is executed when particular ZooEvent occurs and condition is fulfilled, or when PopupState occurs.
 * Script is also looped in configured time [pollMin,pollMax>.
 */
public class AutomationScriptInfo extends AbstractIdEntity {

	/** event which triggers running of script */
	public ZooEventType zooEvent;

	/** alternatively popup type on which script will be triggered... */
	public PopupType popupType;
	/** ...followed by popup state */
	public PopupState popupState;

	/** polling range in seconds when this script should be executed, non-positive pollMax disables polling */
	public float pollMin;
	/**
	 * Upper bound of the random delay drawn by randomFloat(pollMin, pollMax); the defaults use
	 * 0.8..4.8 and 4.0..10.0.
	 */
	public float pollMax;
	/** optional delay in seconds before next execution when this script was previously executed, disabled when not positive */
	public float pollAfterExecution;

	/** condition string for filtering runnable script instances */
	public String condition;
	/** sequence of script commands to be executed */
	public String script;

	/**
	 * Leaves every field null or zero, so the script has no condition and is not pollable.
	 */
	public AutomationScriptInfo() {
	}

    /**
     * The defaults in Automation pass null event and popup values, so they run only by polling.
     */
    public AutomationScriptInfo(ZooEventType zooEventType, PopupType popupType, PopupState popupState, float pollMin,
			float pollMax, float pollAfterExecution, String condition, String script) {
		this.zooEvent = zooEventType;
		this.popupType = popupType;
		this.popupState = popupState;
		this.pollMin = pollMin;
		this.pollMax = pollMax;
		this.pollAfterExecution = pollAfterExecution;
		this.condition = condition;
		this.script = script;
	}
}
