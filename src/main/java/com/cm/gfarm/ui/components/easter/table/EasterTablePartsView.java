/*
 * Lays out every part of the Easter table's composite building as a non-scrolling grid with five
 * columns. On binding it fills a private registry with the building's parts and binds the scroll
 * adapter to it. On unbinding it empties the registry. Scroll adapter events give each created
 * cell the current Easter model, and take it away again when the cell is removed. A
 * buildingPartActivated event for this building refreshes only the cell of the part that was
 * activated.
 */
package com.cm.gfarm.ui.components.easter.table;

import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.composite.BuildingPartInfo;
import com.cm.gfarm.api.zoo.model.buildings.composite.CompositeBuilding;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.easter.Easter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.common.gdx.api.view.model.RegistryScrollEvent;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.Registry;

@Layout
public class EasterTablePartsView extends ModelAwareGdxView<Easter> implements Callable.CP<PayloadEvent>{

	@Autowired
	public RegistryScrollAdapter<BuildingPartInfo, EasterTablePartView> items;
	
	final Registry<BuildingPartInfo> registry = LangHelper.registry();

	@Override
	public void init() {
		super.init();
		// The view itself listens for cell creation and removal; see call().
		items.events.addListener(this);
		items.columns = 5;
	}
	
	@Override
	protected void onBind(Easter model) {
		items.disableScroll();
		super.onBind(model);
		Building building = model.getBuilding();
		// When there is no building, the registry stays empty and items is left unbound.
		if (building != null) {
			CompositeBuilding cb = building.get(CompositeBuilding.class);
			registry.addAll(cb.parts);
			items.bind(registry);
		}
		
	}
	
	@Override
	protected void onUnbind(Easter model) {
		registry.removeAll();
		super.onUnbind(model);
	}

	@BindMethodEvents(@Bind("eventManager"))
	public void onZooEvent(PayloadEvent event) {
		ZooEventType type = event.getType();
		switch (type) {
		case buildingPartActivated:
			CompositeBuilding cb = event.getPayload();
			if (model.getBuilding() == cb.building) {
				// The registry holds the building parts, so cb.activated is used to look up that
				// part's cell view.
				items.views.get(cb.activated).update();
			}
			break;
		}
	}
	
	@Override
	public void call(PayloadEvent event) {
		RegistryScrollEvent type = event.getType();
		switch (type) {
		case viewCreated:
			// eventView is the cell the event refers to. The Easter model is set on creation,
			// which comes before the cell's onUpdate reads it.
			items.eventView.easter = model;
			break;
		case viewRemoveBegin:
			items.eventView.easter = null;
			break;
		}
	}

}
