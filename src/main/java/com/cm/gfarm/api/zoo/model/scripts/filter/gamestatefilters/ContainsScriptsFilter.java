/*
 * Reports true while the zoo's script parser holds any pending script batch or a running one, and
 * false only when both are absent.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter.gamestatefilters;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.scripts.filter.Criterion;

public class ContainsScriptsFilter extends Criterion {

	@Override
	public Boolean accept(Zoo zoo) {
		return zoo.scriptParser.pendingScriptBatches.size() > 0 || zoo.scriptParser.runningScriptBatch != null;
	}

	@Override
	public Object parseRawValue(String value) {
		return Boolean.valueOf(value);
	}

}
