/*
 * Base for the per-type detail panels of a warehouse slot. Each subclass names its slot type, and
 * on every update the panel shows itself only when the bound slot has that type. The name label's
 * text comes from getSlotNameText, which gives the subclass title only for a non-dummy slot of the
 * matching type. The parent field must be assigned before getSlotView is used.
 */
package com.cm.gfarm.ui.components.warehouse;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlotType;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

public abstract class WarehouseSlotDetailsAbstractView extends ModelAwareGdxView<WarehouseSlot> {

	@Autowired
	public ZooViewApi zooViewApi;
	@Autowired
	public ZooControllerManager controller;
	
	@Bind(".slotNameText")
	public Label name;

	@Bind("amount")
	@GdxLabel
	public Label amount;

	public WarehouseView parent;

	@Override
	protected void onUpdate(WarehouseSlot model) {
		super.onUpdate(model);
		// Several detail panels can share the same slot model, and only the one whose type matches
		// stays visible.
		setVisible(model != null && model.type == getSlotType());
		if (name != null) {
			// The name label is cleared on every update; it is null-checked because it is not
			// marked @GdxLabel.
			name.setText("");
		}
	}

	public final CharSequence getSlotNameText() {
		// Dummy slots and slots of another type get null, so getTitleText is never called for
		// them.
		if (model != null && !model.isDummy() && model.type == getSlotType()) {
			return getTitleText(model);
		}
		return null;
	}

	abstract CharSequence getTitleText(WarehouseSlot model);

	public abstract WarehouseSlotType getSlotType();

	protected WarehouseSlotView getSlotView(WarehouseSlot slot) {
		return parent.slots.getView(slot);
	}

}
