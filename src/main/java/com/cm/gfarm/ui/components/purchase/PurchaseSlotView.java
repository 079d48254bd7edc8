/*
 * Binds one resource SKU into a shop slot and picks its backgrounds by the SKU's resource type.
 * The inherited binding runs first, then each resource background group is paired with its type
 * through the inherited setVisible helper. Rubies SKUs also swap the generic badge backgrounds for
 * rubies variants.
 */
package com.cm.gfarm.ui.components.purchase;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.inapps.ResourceSku;

import lorvario.common.api.layout.Layout;

@Layout
public class PurchaseSlotView extends AbstractPurchaseSlotView {
	
	public Group moneyBg;
	public Group tokenBg;
	public Group rubiBg;
	public Group pearlsBg;
	public Actor mostProfitableRubiesBg;
	public Actor mostPopularRubiesBg;
	
	
	@Override
	protected void onBind(ResourceSku sku) {
		super.onBind(sku);
		setVisible(moneyBg, ResourceType.MONEY);
		setVisible(tokenBg, ResourceType.TOKEN);
		setVisible(rubiBg, ResourceType.RUBIES);
		setVisible(pearlsBg, ResourceType.PEARL);


        // Exactly one of each badge pair is visible: rubies SKUs show the rubies variants, and
        // every other type shows the inherited generic ones.
        if (sku.info.resourceType == ResourceType.RUBIES) {
            mostProfitableRubiesBg.setVisible(true);
            mostProfitableBg.setVisible(false);
            mostPopularRubiesBg.setVisible(true);
            mostPopularBg.setVisible(false);
        } else {
            mostProfitableRubiesBg.setVisible(false);
            mostProfitableBg.setVisible(true);
            mostPopularRubiesBg.setVisible(false);
            mostPopularBg.setVisible(true);
        }
	}
}
