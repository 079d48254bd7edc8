/*
 * Shows one purchasable resource SKU on the island purchase screen, as an energy or magic dust
 * entry. Booster SKUs get an "x" count label, and their amount shows the booster's total energy.
 */
package com.cm.gfarm.ui.components.islands.purchase;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.inapps.ResourceSku;
import com.cm.gfarm.ui.components.purchase.AbstractPurchaseSlotView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindVisible;

@Layout
public class IslandPurchaseItemView extends AbstractPurchaseSlotView {

    public Group energyBg;

    @GdxLabel
    @BindVisible(@Bind("booster"))
    public Label count;

    public Group magicDustBg;

    private String defaultNameText;

    @Override
    public void init() {
        super.init();
        // Captured once from the layout before any binding, so onUpdate can put the original name
        // back.
        defaultNameText = name.getText().toString();
    }

    @Override
    protected void onBind(ResourceSku e) {
        super.onBind(e);
        setVisible(energyBg, ResourceType.ENERGY);
        setVisible(magicDustBg, ResourceType.MAGIC_DUST);

        // The count label is visible only for boosters; an amount of 3 shows "x3".
        if (e.isBooster()) {
            int c = e.amountHolder.getInt();
            count.setText("x" + String.valueOf(c));
        }
    }

    @Override
    protected void onUpdate(ResourceSku resourceSku) {
        super.onUpdate(resourceSku);
        // For boosters, the amount label is replaced with the total energy, and the name is reset
        // to the layout text after the superclass update.
        if (resourceSku != null && resourceSku.isBooster()) {
            amount.setText(resourceSku.getEnergyBoosterTotalEnergy() + "");
            name.setText(defaultNameText);
        }
    }

}
