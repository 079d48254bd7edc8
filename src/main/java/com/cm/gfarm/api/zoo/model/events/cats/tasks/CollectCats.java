/*
 * Builds the list of buyable cats for a cats-event task from its info's parallel id and price
 * arrays, and completes purchases made through a CatPurchaseItem. onActivate rebuilds the registry
 * and sets the task counter to the number of cats the zoo already has unlocked. purchaseCat
 * records the bought cat, unlocks its visitor, fires two zoo events and advances the counter.
 * Visitor info is looked up by the item's name, which is set to its id.
 */
package com.cm.gfarm.api.zoo.model.events.cats.tasks;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.cats.CatsEvent;
import com.cm.gfarm.api.zoo.model.events.cats.CatsEventTask;
import com.cm.gfarm.api.zoo.model.events.cats.CatsEventTaskInfo;
import com.cm.gfarm.api.zoo.model.metrics.ZooResources;

import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;

@SuppressWarnings("all")
public class CollectCats extends CatsEventTask {

    public final Registry<CatPurchaseItem> cats = new RegistryImpl<CatPurchaseItem>();

    public int lastUnlockedCatPrice;

    public int lastUnlockedCatOrderNum;

	@Override
	public void onActivate() {
		super.onActivate();
		
		// Clearing first makes reactivation rebuild the items instead of appending duplicates.
		// catsPrices must be at least as long as catsIds.
		cats.clear();
		// number of cats already unlocked
		int x = 0;
		for (int i = 0; i < info.catsIds.length; i++) {
			String catId = info.catsIds[i];
			int price = info.catsPrices[i];
			
			CatPurchaseItem item = new CatPurchaseItem();
			item.setId(catId);
			// orderNum is one-based: the first id in catsIds gets 1.
			item.orderNum = i + 1;
			item.name = catId;
			item.price = price;
			item.resourceType = ResourceType.PEARL;
			item.collectCats = this;
			cats.add(item);
			if (model.zoo.visitors.isUnlockedVisitor(catId)) {
				item.unlocked.setBoolean(true);
				x++;
			}
		}

		// The counter starts at the cats already unlocked, so earlier unlocks count toward
		// progress; with 2 of 5 cats unlocked it starts at 2.
		task.counter.setInt(x);
		save();		
	}

	public ZooResources getResources() {
		return model.zoo.getResources();
	}

	/**
	 * Called by CatPurchaseItem.purchaseCat after its charge succeeds. The last price and order
	 * number are stored before the events below fire, so listeners can read them.
	 */
	public void purchaseCat(CatPurchaseItem item) {
		lastUnlockedCatPrice = item.price;
		lastUnlockedCatOrderNum = item.orderNum;
		VisitorInfo catVisitorInfo = getCatVisitorInfo(item);
		model.zoo.visitors.unlockVisitor(catVisitorInfo, true);

		fireEvent(ZooEventType.catsEventBoughCat, this);
		fireEvent(ZooEventType.eventRewardVisitorUnlocked, catVisitorInfo);
		counterInc();
	}

	public VisitorInfo getCatVisitorInfo(CatPurchaseItem item) {
		return model.zoo.visitors.visitorApi.visitors.getById(item.name);
	}


}
