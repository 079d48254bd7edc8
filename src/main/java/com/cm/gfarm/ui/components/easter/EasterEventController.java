/*
 * Opens the Easter table-part purchase dialog when a zoo event asks for it. The controller listens
 * to events from the bound "eventManager", and on easterTablePartPurchaseShow it passes the bound
 * Easter model's easterPurchase to the injected manager's dialogs.
 */
package com.cm.gfarm.ui.components.easter;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.easter.Easter;
import com.cm.gfarm.ui.components.common.ZooControllerManager;
import com.cm.gfarm.ui.components.easter.table.EasterTablePartPurchaseView;

import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.event.PayloadEvent;

public class EasterEventController extends BindableImpl<Easter> {

	@Autowired
	public ZooControllerManager master;

	@BindMethodEvents(@Bind("eventManager"))
	public void onZooEvent(PayloadEvent event) {
		ZooEventType type = (ZooEventType) event.getType();
		// Only easterTablePartPurchaseShow is handled; every other ZooEventType falls through the
		// switch with no effect.
		switch (type) {

		case easterTablePartPurchaseShow: {
			master.dialogs.showDialog(model.easterPurchase, EasterTablePartPurchaseView.class);
			break;
		}

		}
	}

}
