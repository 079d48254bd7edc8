/*
 * Details panel for a warehouse slot holding a species. Settling allocates the slot. Setting free
 * asks the controller for confirmation, then sells the species and rebinds the panel. The set-free
 * button is disabled when the species' sell price is not reasonable.
 */
package com.cm.gfarm.ui.components.warehouse;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlotType;
import com.cm.gfarm.ui.components.common.SpeciesRarityView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.Callable;

@Layout
public class WarehouseSpeciesView extends WarehouseSlotDetailsAbstractView {

	@Autowired
	@Bind("species.info")
	public SpeciesRarityView rarityView;

	@Click
	@GdxButton
	@Bind("removable")
	public Button setFreeButton;

	@Click
	@GdxButton
	@Bind("settleEnabled")
	public Button settleButton;

	public void settleButtonClick() {
		model.allocate();
	}

	@Override
	protected void onBind(WarehouseSlot object) {
		super.onBind(object);
		// The button is re-enabled on every bind so a previous slot's state is not carried over; a
		// slot without species stays enabled.
		setFreeButton.setDisabled(false);
		if (object.species != null) {
			setFreeButton.setDisabled(!object.species.sellPrice.isReasonableSell());
		}
	}

	public void setFreeButtonClick() {
        controller.confirmSellLibrarySpecies(model.species, new Callable.CP<Boolean>() {
            @Override
            public void call(Boolean confirmed) {
                // The callback can run later, so the model is checked before selling and checked
                // again afterwards. Rebinding then refreshes the panel from the slot only if a
                // model is still bound.
                if (confirmed && getModel() != null) {
                    getModel().sellSpecies();
                    if (getModel() != null) {
                        rebind();
                    }
                }
            }
        });
	}

	@Override
	public WarehouseSlotType getSlotType() {
		return WarehouseSlotType.SPECIES;
	}

	@Override
	CharSequence getTitleText(WarehouseSlot model) {
		return model.species.info.getName();
	}

}
