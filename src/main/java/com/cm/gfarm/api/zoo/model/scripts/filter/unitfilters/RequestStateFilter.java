/*
 * Gives the state of a unit's Request component, or null for units without one, and parses script
 * text into a RequestState.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter.unitfilters;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.requests.Request;
import com.cm.gfarm.api.zoo.model.requests.RequestState;
import com.cm.gfarm.api.zoo.model.scripts.filter.Criterion;

import lorvario.common.api.unit.Unit;

public class RequestStateFilter extends Criterion {

	@Override
	public RequestState accept(Zoo zoo, Unit unit) {
		Request request = unit.find(Request.class);
		if (request == null) {
			return null;
		}
		return request.state.get();
	}
	
	@Override
	public Object parseRawValue(String value) {
		// An unknown name makes valueOf throw IllegalArgumentException, and the catch turns it
		// into null.
		try {
			return RequestState.valueOf(value);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

}
