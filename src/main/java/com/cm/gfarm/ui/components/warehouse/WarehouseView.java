/*
 * Closable panel bound to a Warehouse model that lists the slots of one selected type in a
 * two-row, horizontally scrolling strip and shows species, habitat and building detail views for
 * the selected slot. Three toolbar buttons only change the model's selected type. Binding defaults
 * that type to BUILDING and registers updates on the type and the selected slot. Each update
 * toggles the upgrade group and raises the selected slot's actor above its siblings, and the same
 * raise runs again whenever the scroll adapter rebuilds its layout. Unbinding removes the listener
 * and registrations that binding added.
 */
package com.cm.gfarm.ui.components.warehouse;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.gfarm.api.zoo.model.warehouse.Warehouse;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlotType;
import com.cm.gfarm.ui.components.buildings.adapters.UpgradeSelectionAdapter;
import com.cm.gfarm.ui.components.common.CapacityAdapter;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.common.gdx.api.view.model.RegistryScrollEvent;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindChecked;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;

@Layout
public class WarehouseView extends ClosableView<Warehouse> implements Callable.CP<PayloadEvent> {

	@Autowired
	@Bind("selectedTypeSlots")
	public RegistryScrollAdapter<WarehouseSlot, WarehouseSlotView> slots;

	@Autowired
	@Bind("selectedSlot")
	public WarehouseSpeciesView speciesView;

	@Autowired
	@Bind("selectedSlot")
	public WarehouseHabitatView habitatView;

	@Autowired
	@Bind("selectedSlot")
	public WarehouseBuildingView buildingView;

	@Autowired
	@Bind("upgradeSelection")
	public UpgradeSelectionAdapter upgrade;

	@Autowired
	@Bind("speciesCapacity")
	public CapacityAdapter capacity;

	@Click
	@GdxButton(checkedUntouchable = true, style = "toolbarButton")
	@BindChecked(@Bind(transform = "selectedSpecies", value = "selectedType"))
	public Button speciesButton;

	@Click
	@GdxButton(checkedUntouchable = true, style = "toolbarButton")
	@BindChecked(@Bind(transform = "selectedHabitats", value = "selectedType"))
	public Button habitatsButton;

	@Click
	@GdxButton(checkedUntouchable = true, style = "toolbarButton")
	@BindChecked(@Bind(transform = "selectedBuildings", value = "selectedType"))
	public Button buildingsButton;

	public Image rightPanel;
	public Image staffIcon;

	public Group upgradeGroup;

	@Override
	public void init() {
		super.init();

		slots.viewType = WarehouseSlotView.class;
		buildingView.parent = this;
		speciesView.parent = this;

		// Touchable.disabled makes these images ignore hits, so touches reach the actors beneath
		// them.
		staffIcon.setTouchable(Touchable.disabled);
		rightPanel.setTouchable(Touchable.disabled);

		// Two rows filled column by column; scrolling is disabled only on the vertical axis, and
		// with clipping off slot actors may draw outside the pane bounds.
		slots.rows = 2;
		slots.scroll.setScrollingDisabled(false, true);
		slots.scroll.clip = false;
		slots.fillPreference = RegistryScrollAdapter.FillPreference.PREFER_FILL_COLUMN;
	}

	@Override
	protected void onBind(Warehouse model) {
		super.onBind(model);

		// With no type selected yet, the building tab is shown first.
		if (model.selectedType.isNull()) {
			model.selectType(WarehouseSlotType.BUILDING);
		}

		// Changes to the selected type or selected slot trigger onUpdate.
		registerUpdate(model.selectedType);

		upgrade.upgradableUnitSelection = model.getUpgradableUnitSelection();

		registerUpdate(model.getSelectedSlot());

		// Lets call() raise the selected slot again after each layout rebuild of the slot list.
		slots.events.addListener(this);

		if (model.getSelectedSlot().isNotNull()) {
			// The scroll is posted to the next frame; the runnable rechecks binding and selection
			// because the view may be unbound or the selection cleared by then.
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					if (isBound() && getModel().getSelectedSlot().isNotNull()) {
						slots.scrollX(getModel().getSelectedSlot().get());
					}
				}
			});
		}
	}

	@Override
	protected void onUnbind(Warehouse model) {
		// Reverses onBind: listener, both update registrations and the upgrade selection are
		// dropped before the superclass unbinds.
		slots.events.removeListener(this);

		unregisterUpdate(model.getSelectedSlot());
		unregisterUpdate(model.selectedType);

		upgrade.upgradableUnitSelection = null;

		super.onUnbind(model);
	}

	@Override
	protected void onUpdate(Warehouse model) {
		super.onUpdate(model);
		if (model != null) {
			WarehouseSlotType type = model.selectedType.get();
			// Upgrade controls are shown only on the species tab.
			upgradeGroup.setVisible(type == WarehouseSlotType.SPECIES);

			moveSelectedSlotToFront();
		}
	}

	/**
	 * Finds the view built for the selected slot and sets its z-index to the slot count, which
	 * puts it after every sibling; with 5 slots it gets index 5, above indices 0 to 4. Does
	 * nothing when no slot is selected or no view exists for it yet.
	 */
	private void moveSelectedSlotToFront() {
		WarehouseSlot selectedSlot = model.getSelectedSlot().get();
		if (selectedSlot != null) {
			WarehouseSlotView selectedView = slots.views.findByKey(selectedSlot);

			if (selectedView != null) {
				// Assumes each slot view's actor is a Group.
				Group selectedActor = (Group)selectedView.getView();

				ActorHelper.centerOrigin(selectedActor);
				selectedActor.setZIndex(model.getSelectedTypeSlots().size());
			}
		}
	}

	@Override
	public void call(PayloadEvent event) {
		// Only layout rebuilds matter here; every other scroll event is ignored.
		if (event.type == RegistryScrollEvent.afterBuildLayout) {
			moveSelectedSlotToFront();
		}
	}

	/**
	 * Each handler only changes the model's type; the update registered on selectedType then
	 * refreshes this view.
	 */
	public void speciesButtonClick() {
		model.selectType(WarehouseSlotType.SPECIES);
	}

	public void buildingsButtonClick() {
		model.selectType(WarehouseSlotType.BUILDING);
	}

	public void habitatsButtonClick() {
		model.selectType(WarehouseSlotType.HABITATS);
	}
}
