/*
 * Handles taps that collect finished income or consume tips, returning true on the first hit
 * object that yields something so the gesture goes no further. Buildings first try a completed
 * Profit component, then box office or fountain income by building type; any gesture other than
 * TAP is ignored.
 */
package com.cm.gfarm.input.handlers;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.zoo.model.buildings.components.BoxOffice;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.Fountain;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.profits.Profit;
import com.cm.gfarm.api.zoo.model.tips.Tip;
import com.cm.gfarm.input.ZooGestureEvent;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.gdx.util.actor.GestureType;
import lorvario.context.annotations.Autowired;

public class ConsumableInputHandler extends AbstractZooInputHandler {

	@Autowired
	public ZooControllerManager zooControllerManager;

	@Override
	public boolean handle(ZooGestureEvent event) {
		Array<Obj> hitObjs = event.hitObjs;
		// Walks hits from last to first, so the last listed hit object gets the first chance at
		// the tap.
		for (int i = hitObjs.size - 1; i >= 0; i--) {
			Obj obj = hitObjs.get(i);
			ObjType ot = obj.type;

			switch (ot) {
			case BUILDING:
				if (event.type == GestureType.TAP) {
					Building building = obj.get(Building.class);

					// Profit is optional here (find may give null); when it is absent or not
					// complete, the building type decides.
					Profit profit = obj.find(Profit.class);
					if (profit != null && profit.isCompleted()) {
						profit.collect();
						return true;
					} else {
						BuildingType bt = building.info.type;				
						
						switch (bt) {
						case BOX_OFFICE:
							BoxOffice office = obj.get(BoxOffice.class);
							if (office.completed.getBoolean()) {
								office.collectProfit();
								return true;
							}
							break;
						case FOUNTAIN:
							Fountain fountainComp = obj.get(Fountain.class);
							// A fountain is collectable only once its capacity no longer accepts
							// more, that is, when appendable is false.
							if (!fountainComp.capacity.appendable.getBoolean()) {
								fountainComp.collectProfit();
								return true;
							}
							break;
						}
					}
				}
				break;
			case TIP:
				if (event.type == GestureType.TAP) {
					Tip tip = obj.get(Tip.class);
					tip.consume();
					return true;
				}
				break;
			}
		}

		return false;
	}

}
