/*
 * Accepts a unit with a Visitor component whose askingForGuide value is true.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.filter;

import com.cm.gfarm.api.zoo.model.visitors.Visitor;

import lorvario.common.api.unit.model.Unit;

public class VisitorAskingForGuideFilter extends Filter {

	@Override
	public void dispose() {
	}	

	@Override
	public boolean accept(Unit unit) {
		boolean result = false;
		if (unit.containsComponent(Visitor.class)) {
			Visitor visitor = unit.get(Visitor.class);
			Boolean askingForGuide = visitor.askingForGuide.get();
			// The null check keeps a missing value from being unboxed; null counts as not asking.
			if (askingForGuide != null && askingForGuide) {
				result = true;
			}
		}
		return result;
	}
}
