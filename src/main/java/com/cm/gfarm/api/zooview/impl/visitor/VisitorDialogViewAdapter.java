/*
 * Places a visitor's dialog bubble at the visitor unit's centre, shifted by the offsets in the
 * visitor's info.
 */
package com.cm.gfarm.api.zooview.impl.visitor;

import com.cm.gfarm.api.zoo.model.visitors.Visitor;
import com.cm.gfarm.api.zooview.impl.bubble.BubbleRendererAdapter;
import com.cm.gfarm.api.zooview.impl.common.DialogViewAdapter;

import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.util.GdxAffineTransform;

public class VisitorDialogViewAdapter extends DialogViewAdapter {

	Visitor visitor;
	
	@Override
	protected void onBind(UnitView model) {
		// The visitor is read before super.onBind, so it is already set while the parent's bind
		// runs.
		visitor = model.getModel().get(Visitor.class);
		super.onBind(model);
	}

	@Override
	protected void onUnbind(UnitView model) {
		super.onUnbind(model);
		// The visitor is cleared only after the parent's unbind, so it stays available throughout
		// it.
		visitor = null;
	}

	////////////////////////////////////////////////////////////////////////
	// Getter/setters
	////////////////////////////////////////////////////////////////////////

	
	
	@Override
	public void bubbleAdded(BubbleRendererAdapter bubble) {
		GdxAffineTransform tx = zooView.centerRenderer(bubble.spineRenderer, unit);
		// The per-visitor offsets are applied after centring.
		tx.translate(visitor.info.bubbleOffsetX, visitor.info.bubbleOffsetY);
	}

}
