/*
 * One cat the player can buy in the cats event task. It holds the cat's id, position and pearl
 * price, and passes visitor lookup and unlocking to its owning CollectCats. purchaseCat charges
 * through catPrice as getCatPurchasePrice last set it, so that call has to come first.
 */
package com.cm.gfarm.api.zoo.model.events.cats.tasks;

import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.value.MBooleanHolder;

@SuppressWarnings("all")
public class CatPurchaseItem extends AbstractIdEntity {

    public transient CollectCats collectCats;
    
    public java.lang.String name;
    
    public int orderNum;
    
    public int price;
    
    public ResourceType resourceType;
    
    public final Price catPrice = new Price();
    
    public final MBooleanHolder unlocked = new MBooleanHolder(false);


	public VisitorInfo getCatVisitorInfo() {
		return collectCats.getCatVisitorInfo(this);
	}

	/**
	 * The single catPrice object is reused. Each call rebinds it to the zoo's current resources
	 * and reloads this item's amount in pearls.
	 */
	public Price getCatPurchasePrice() {
		catPrice.bind(collectCats.getResources());
		catPrice.set(resourceType, price);
		return catPrice;
	}

	/**
	 * Only when sub reports success is the item marked unlocked and the owner notified, so a
	 * failed charge neither unlocks nor notifies.
	 */
	public void purchaseCat() {
		if (catPrice.sub(ExpenseType.witchCatPurchased, this)) {
			unlocked.setBoolean(true);
			collectCats.purchaseCat(this);
		}
	}


}
