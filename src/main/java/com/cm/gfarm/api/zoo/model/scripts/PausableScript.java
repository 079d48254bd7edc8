/*
 * Abstract base that turns pause parameters into six boolean flags, all false by default, and
 * passes every parameter on to Script. Subclasses inherit the flag handling and add their own
 * parameters before calling this method.
 */
package com.cm.gfarm.api.zoo.model.scripts;

public abstract class PausableScript extends Script {

	protected static final String PARAM_PAUSE_ALL = "pauseGame";
	protected static final String PARAM_PAUSE_CONSTRUCTION = "pauseConstruction";
	protected static final String PARAM_PAUSE_PROFIT = "pauseProfit";
	protected static final String PARAM_PAUSE_TIPS = "pauseTips";
	protected static final String PARAM_PAUSE_VISITORS = "pauseVisitors";
	protected static final String PARAM_PAUSE_GUIDANCE = "pauseGuidance";
	protected static final String PARAM_PAUSE_BABY = "pauseBaby";

	public boolean pauseConstruction = false;
	public boolean pauseProfit = false;
	public boolean pauseTips = false;
	public boolean pauseVisitors = false;
	public boolean pauseGuidance = false;
	public boolean pauseBaby = false;


	@Override
	public boolean applyParameter(String name, String value) {
    	// pauseGame sets all six flags to one value. Each flag keeps whichever value was applied
    	// last, so pauseGame=true followed by pauseTips=false leaves only tips unpaused.
    	if (PARAM_PAUSE_ALL.equals(name)) {
    		this.pauseConstruction = this.pauseProfit = this.pauseTips = this.pauseGuidance =
    			this.pauseVisitors = this.pauseBaby = getBooleanValue(value);
    	}
    	else if (PARAM_PAUSE_CONSTRUCTION.equals(name)) {
    		pauseConstruction = getBooleanValue(value);
    	}
    	else if (PARAM_PAUSE_PROFIT.equals(name)) {
    		pauseProfit = getBooleanValue(value);
    	}
    	else if (PARAM_PAUSE_TIPS.equals(name)) {
    		pauseTips = getBooleanValue(value);
    	}
    	else if (PARAM_PAUSE_VISITORS.equals(name)) {
    		pauseVisitors = getBooleanValue(value);
    	}
    	else if (PARAM_PAUSE_GUIDANCE.equals(name)) {
    		pauseGuidance = getBooleanValue(value);
    	}
    	else if (PARAM_PAUSE_BABY.equals(name)) {
    		pauseBaby = getBooleanValue(value);
    	}
    	return super.applyParameter(name, value);
    }

	@Override
	public String toString() {
		// Only two of the six flags appear in the text.
		return super.toString() + ", pauseConstruction=" + this.pauseConstruction + " pauseProfit=" + this.pauseProfit;
	}

}
