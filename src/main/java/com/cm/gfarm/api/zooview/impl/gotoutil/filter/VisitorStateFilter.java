/*
 * Accepts a unit with a Visitor component whose state equals the VisitorState named by the filter
 * argument.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.filter;

import com.cm.gfarm.api.zoo.model.visitors.Visitor;
import com.cm.gfarm.api.zoo.model.visitors.VisitorState;

import lorvario.common.api.unit.model.Unit;

public class VisitorStateFilter extends Filter {
	
	private VisitorState visitorState;

	@Override
	public void dispose() {
		visitorState = null;
	}	
	
	@Override
	public boolean setArgument(String keyword) {
		boolean result = false;
		try {
			visitorState = VisitorState.valueOf(keyword);
			result = true;
		} catch (IllegalArgumentException e) {
		}
		return result;
	}

	@Override
	public boolean accept(Unit unit) {
		boolean result = false;
		if (unit.containsComponent(Visitor.class)) {
			Visitor visitor = unit.get(Visitor.class);
			if (visitor.state.get() == visitorState) {
				result = true;
			}
		}
		return result;
	}

}
