/*
 * Visitor view adapter whose visitor info comes from the bound unit's Request.
 */
package com.cm.gfarm.api.zooview.impl.visitor;

import com.cm.gfarm.api.zoo.model.requests.Request;

import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.api.unitview.model.UnitView;

public class RequestDialogViewAdapter extends AbstractVisitorViewAdapter {

	@Override
	protected void onBind(UnitView view) {
		Unit unit = view.getModel();
		final Request request = unit.get(Request.class);
		if (request != null) {
			visitorInfo = request.info;
		}
		// Runs last so the base bind sees the request's info; without a Request, visitorInfo is
		// left unchanged.
		super.onBind(view);
	}

}
