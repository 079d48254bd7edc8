/*
 * Binds a visitor view to a unit's Marina component and takes the visitor info from it.
 */
package com.cm.gfarm.api.zooview.impl.islands;

import com.cm.gfarm.api.zoo.model.islands.tutor.Marina;
import com.cm.gfarm.api.zooview.impl.visitor.AbstractVisitorViewAdapter;

import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.api.unitview.model.UnitView;

public class MarinaViewAdapter extends AbstractVisitorViewAdapter {
	
	Marina maina;

	@Override
	public void onBind(UnitView model) {
		maina =  ((Unit) model.getModel()).get(Marina.class);
		// visitorInfo is assigned before super.onBind runs.
		visitorInfo = maina.info;
		super.onBind(model);
	}

}
