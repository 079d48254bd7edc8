/*
 * Content of the confirmation dialog for selling a building kept in a warehouse slot. It shows the
 * sell price, the building and a prompt worded by building type. "Yes" sells through the slot and
 * closes the dialog, while "no" only closes it. While a slot is bound, the view watches the slot's
 * valid flag and unbinds itself as soon as that flag turns false.
 */
package com.cm.gfarm.ui.components.warehouse;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.ui.components.buildings.SellBuildingView;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.common.PriceAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;

/**
 * Reuses the layout declared for SellBuildingView rather than a layout of its own.
 */
@Layout(type = SellBuildingView.class)
public class SellWarehouseBuildingView extends ClosableView<WarehouseSlot> {
	@Autowired
	@Bind("buildingSellPrice")
	public PriceAdapter award;

	@Autowired
	@Bind("buildingInfo")
	public ObjView objView;

	@Bind(transform = ".promptText")
	public Label prompt;

	@Click
	@GdxButton
	public Button yesButton;

	@Click
	@GdxButton
	public Button noButton;

	public void noButtonClick() {
		hideParentDialog();
	}

	/**
	 * The sale runs on the bound slot before the dialog is hidden, so the model is still in place
	 * when sellBuilding is called.
	 */
	public void yesButtonClick() {
		model.sellBuilding();
		hideParentDialog();
	}

	@Override
	protected void onBind(WarehouseSlot object) {
		super.onBind(object);
		// Registered after the base binding, and removed in onUnbind before the base unbinding, so
		// the listener is attached exactly while this slot is bound.
		object.valid.addListener(validListener);
	}

	@Override
	protected void onUnbind(WarehouseSlot object) {
		object.valid.removeListener(validListener);
		super.onUnbind(object);
	}

	/**
	 * Calling unbind here leads to onUnbind, which removes this same listener from the slot.
	 */
	final HolderListener<MBoolean> validListener = new HolderListener.Adapter<MBoolean>() {
		@Override
		public void afterSet(HolderView<MBoolean> view, MBoolean newValue, MBoolean oldValue) {
			if (!newValue.value) {// unbind once the slot becomes invalid
				SellWarehouseBuildingView.this.unbind();
			}
		}
	};

	/**
	 * Attraction and habitat prompts pass the upgrade level and then the name. For example, a
	 * HABITAT at level 3 formats promptHabitat with (3, name). Mall and decoration-like types pass
	 * only the name, and any other type yields null.
	 */
	public CharSequence getPromptText() {
		BuildingInfo buildingInfo = model.buildingInfo;
		String name = buildingInfo.getName();
		int buildingUpgradeLevel = model.buildingUpgradeLevel;
		switch (buildingInfo.type) {
		case ATTRACTION:
			return getComponentMessageFormatted("promptAttraction", buildingUpgradeLevel, name);
		case HABITAT:
			return getComponentMessageFormatted("promptHabitat", buildingUpgradeLevel, name);
		case MALL:
			return getComponentMessageFormatted("promptMall", name);
		case DECORATION:
		case NYA_DECORATION:
		case XMAS_TREE:
		case PIRATE_SHIP:
			return getComponentMessageFormatted("promptDecoration", name);
		}
		return null;
	}
}
