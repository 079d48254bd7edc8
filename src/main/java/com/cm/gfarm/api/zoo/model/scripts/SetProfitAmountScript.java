/*
 * Unit-based script that reads an integer profit amount and a maxAmount flag, which is false
 * unless given.
 */
package com.cm.gfarm.api.zoo.model.scripts;

public class SetProfitAmountScript extends UnitBasedScript {


    protected static final String PARAM_AMOUNT = "amount";
    protected static final String PARAM_MAX_AMOUNT = "maxAmount";

	public int profitAmount;
	public boolean maxAmount = false;

	public ScriptType gettype() {
		return ScriptType.setProfitAmount;
	}


    @Override
    public boolean applyParameter(String name, String value) {
        if (PARAM_AMOUNT.equals(name)) {
        	// Integer.valueOf throws on non-numeric text, so super is not reached in that case.
        	profitAmount = Integer.valueOf(value);
        }
        else if (PARAM_MAX_AMOUNT.equals(name)) {
        	maxAmount = getBooleanValue(value);
        }
        return super.applyParameter(name, value);
    }


}
