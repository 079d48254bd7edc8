/*
 * Visitor view for NPC units; it takes the visitor info from the unit's Npc component before the
 * base visitor binding runs.
 */
package com.cm.gfarm.api.zooview.impl.islands;

import com.cm.gfarm.api.zoo.model.common.npc.Npc;
import com.cm.gfarm.api.zooview.impl.visitor.AbstractVisitorViewAdapter;

import lorvario.common.gdx.api.unitview.model.UnitView;

public class NpcViewAdapter extends AbstractVisitorViewAdapter {

	@Override
	public void onBind(UnitView

	view) {
		visitorInfo = view.getModel().get(Npc.class).info;
		super.onBind(view);
	}
}
