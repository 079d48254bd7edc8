/*
 * Creates and binds the bubble view class matching the bubble's type when bound, and fades it out
 * on unbind; the fade also disposes the view.
 */
package com.cm.gfarm.ui.components.islands.bubble;

import com.cm.gfarm.api.zoo.model.islands.bubbles.IslandBubble;
import com.cm.gfarm.api.zoo.model.islands.bubbles.IslandBubbleType;
import com.cm.gfarm.api.zooview.impl.common.ZooUnitViewAdapter;
import com.cm.gfarm.ui.components.PlayerZooView;

import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.api.unitview.model.UnitView;

public class IslandBubbleViewAdapter extends ZooUnitViewAdapter {

	AbstractIslandBubbleView abstractZooView;

	@Override
	protected void onBind(UnitView modelView) {
		super.onBind(modelView);
		PlayerZooView gdxView = PlayerZooView.CURRENT_INSTANCE;
		Unit model = modelView.getUnit();
		IslandBubble bubble = model.get(IslandBubble.class);
		IslandBubbleType type = bubble.type;
		Class<? extends AbstractIslandBubbleView> cls = null;
		// Maps the action, seed and help types to their view classes.
		switch (type) {
		case action:
			cls = IslandBubbleActions.class;
			break;

		case seed:
			cls = IslandBubbleSeed.class;
			break;
		case help:
			cls = IslandBubbleHelp.class;
			break;
		default:
			break;
		}
		abstractZooView = (AbstractIslandBubbleView) gdxView.gdxViewApi.createView(cls);
		abstractZooView.bind(modelView);
	}

	@Override
	protected void onUnbind(UnitView modelView) {
		// fadeOut unbinds and later disposes the view itself, so the adapter only drops its
		// reference.
		abstractZooView.fadeOut();
		abstractZooView = null;
		super.onUnbind(modelView);
	}

}
