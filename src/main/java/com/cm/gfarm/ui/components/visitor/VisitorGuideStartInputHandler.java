/*
 * Starts visitor guidance from a tap. Nothing is handled while a controller is open; otherwise the
 * hit objects are checked in order, and the first visitor whose select() returns true consumes the
 * tap.
 */
package com.cm.gfarm.ui.components.visitor;

import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.visitors.Visitor;
import com.cm.gfarm.input.ZooGestureEvent;
import com.cm.gfarm.input.handlers.AbstractZooInputHandler;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.gdx.util.actor.GestureType;
import lorvario.context.annotations.Autowired;

public class VisitorGuideStartInputHandler extends AbstractZooInputHandler {

	@Autowired
	public ZooControllerManager zooControllerManager;

	@Override
	public boolean handle(ZooGestureEvent event) {
		// A non-null controller means another screen owns input, so the event passes on.
		if (zooControllerManager.controller.get() != null)
			return false;
		for (int i = 0; i < event.hitObjs.size; i++) {
			Obj obj = event.hitObjs.get(i);
			if (event.type == GestureType.TAP) {
				// a tap on a visitor tries to select it
				switch (obj.type) {
					case VISITOR:
						Visitor visitor = obj.find(Visitor.class);
						if (visitor != null && visitor.select()) {
							return true;
						}
						break;
					default:
						break;
				}
			}
		}
		return false;
	}
}
