/*
 * Pausable script that reads a price kind, an integer amount and a resource type from its
 * parameters; pause flags are handled by the base class.
 */
package com.cm.gfarm.api.zoo.model.scripts;

import com.cm.gfarm.api.player.model.ResourceType;

import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.context.annotations.Autowired;

public class SetPriceScript extends PausableScript {

    protected static final String PARAM_PRICE_TYPE = "priceType";
    protected static final String PARAM_PRICE = "price";
    protected static final String PARAM_RESOURCE_TYPE = "resourceType";

    public ResourceType resourceType;
    public PriceType priceType;
    public int amount;

    @Autowired
    public ScreenApi screenApi;

    public enum PriceType {
		constructionSpeedUp,
		upgrade,
		labExperiment,
		babyStateChange;
	}

	@Override
	public ScriptParser.ScriptType gettype() {
		return ScriptParser.ScriptType.setPrice;
	}

	@Override
    public boolean applyParameter(String name, String value) {
    	// The three checks are independent ifs. valueOf throws for a name outside the enum or for
    	// a non-integer amount, which aborts the call before super runs.
    	if (PARAM_PRICE_TYPE.equals(name)) {
    		priceType = PriceType.valueOf(value);
    	}

    	if (PARAM_PRICE.equals(name)) {
    		amount = Integer.valueOf(value);
    	}

    	if (PARAM_RESOURCE_TYPE.equals(name)) {
    		resourceType = ResourceType.valueOf(value);
    	}
    	return super.applyParameter(name, value);
    }
}
