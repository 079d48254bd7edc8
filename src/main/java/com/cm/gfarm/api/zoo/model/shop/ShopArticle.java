/*
 * Models one purchasable shop entry, which is a building, species, road or Easter table part, and
 * tracks whether it is currently limited. bindToShop attaches the price to the shop's resources
 * and binds the level and status locks to the zoo. It also registers one listener on both lock
 * flags plus either the building capacity or the species max-amount stats. unbindFromShop detaches
 * the same things, and reset calls it before clearing state so a pooled instance can be reused.
 * temporalUnlock and restoreOriginalLock are a pair: the first forces the locks open, the second
 * rebinds them.
 */
package com.cm.gfarm.api.zoo.model.shop;

import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.composite.BuildingPartInfo;
import com.cm.gfarm.api.zoo.model.common.AbstractAllocation;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.LevelLock;
import com.cm.gfarm.api.zoo.model.common.ObjDescriptor;
import com.cm.gfarm.api.zoo.model.common.ObjParamInt;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.StatusLock;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.roads.info.RoadTypeInfo;
import com.cm.gfarm.api.zoo.model.stats.BuildingStats;
import com.cm.gfarm.api.zoo.model.stats.SpeciesStats2;

import lorvario.common.api.pool.model.Poolable;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MBooleanHolder;

/** @goal article */
public class ShopArticle extends AbstractEntity implements
		ObjDescriptor, Poolable, IdAware<String> {

	public ObjInfo info;

	public transient BuildingInfo buildingInfo;
	public transient SpeciesInfo speciesInfo;
	public transient RoadTypeInfo roadTypeInfo;
	public transient BuildingPartInfo easterPartInfo;
	
	public transient ShopSection section;

	public transient Shop shop;
	
	@Autowired
	public Price price;

	@Autowired
	public LevelLock levelLock;

	@Autowired
	public StatusLock statusLock;

	public BuildingStats buildingStats;
	public SpeciesStats2 speciesStats;

	/**
	 * Cached result of isLimitedByAnyReason that the listener compares against to detect
	 * transitions; set on bind and cleared on reset.
	 */
	private boolean limitedByAnyReason = false;
	
	public boolean showStars;

	public final MBooleanHolder viewed = new MBooleanHolder();
	
	/**
	 * Passed to price.sub by charge; setExpenseType maps null back to this default.
	 */
	private ExpenseType expenseType = ExpenseType.shopArticleBuy;
	/**
	 * When null, charge passes the article itself as the expense payload.
	 */
	private Object expensePayload;
	
	public ShopArticle() {
	}
	

	/**
	 * re-evaluates limits on lock/capacity changes and marks the article
	 * unviewed once it becomes unlimited
	 */
	private HolderListener<MBoolean> limitedListener = new HolderListener.Adapter<MBoolean>() {

		@Override
		public void afterSet(HolderView<MBoolean> source,
				MBoolean newValue, MBoolean oldValue) {
			// Events arriving while the zoo is visiting, loading or not started are ignored, so
			// the cached flag keeps its old value until a later event.
			if (shop.zoo.isVisiting()) {
				return;
			}
			if (shop.zoo.loading.isTrue()) {
				return;
			}
			if (shop.zoo.started.isFalse()) {
				return;
			}
			boolean limited = isLimitedByAnyReason();
			// Only transitions act: if a level unlock makes the recomputed value false while the
			// cache holds true, the cache becomes false and the article is unviewed.
			if (limited != limitedByAnyReason) {
				limitedByAnyReason = limited;
				if (!limitedByAnyReason) {
					// During a species allocation commit the cache is still updated, but
					// unviewArticle is skipped.
					if (shop.zoo.habitats.getSpeciesAllocation().commiting) {
						return;
					}
					shop.unviewArticle(ShopArticle.this);
				}
			}
		}
	};

	public void bindToShop(Shop s) {
		// Unbinding first keeps the listener from being registered twice on the old locks and
		// stats.
		if (shop != null) {
			unbindFromShop();
		}
		shop = s;
		price.bind(s.resources);

		levelLock.bind(s.zoo);
		statusLock.bind(s.zoo);

		levelLock.locked.addListener(limitedListener);
		statusLock.locked.addListener(limitedListener);

		// Only one stats source is attached; if both building and species info are set, the
		// building wins.
		if (buildingInfo != null) {
			buildingStats = s.zoo.stats.getBuildingStats(buildingInfo.id);
			buildingStats.capacity.appendable.addListener(limitedListener);
		} else if (speciesInfo != null) {
			speciesStats = s.zoo.stats.getSpeciesStats(speciesInfo);
			speciesStats.maxAmountReached.addListener(limitedListener);
		}

		// Seeds the cache so the first listener event compares against the real state at bind
		// time.
		limitedByAnyReason = isLimitedByAnyReason();
	}

	public void unbindFromShop() {
		if (shop == null) {
			return;
		}
		shop = null;
		price.unbindSafe();
		levelLock.unbindSafe();
		statusLock.unbindSafe();
		levelLock.locked.removeListener(limitedListener);
		statusLock.locked.removeListener(limitedListener);

		// Mirrors the else-if in bindToShop so only the stats source that was attached is
		// detached.
		if (buildingStats != null) {
			buildingStats.capacity.appendable
					.removeListener(limitedListener);
			buildingStats = null;
		} else if (speciesStats != null) {
			speciesStats.maxAmountReached.removeListener(limitedListener);
			speciesStats = null;
		}
	}

	@Override
	public void reset() {
		unbindFromShop();

		price.reset();
		expenseType = ExpenseType.shopArticleBuy;
		expensePayload = null;

		// A reused article starts out viewed.
		viewed.setTrue();
		
		limitedByAnyReason = false;
		showStars = false;
		originallyLocked = false;
	}

	public boolean isLocked() {
		return levelLock.isLocked() || statusLock.isLocked();
	}

	@Override
	public String getId() {
		return info == null ? null : info.id;
	}

	public ObjType getObjType() {
		return info == null ? null : info.getObjType();
	}

	public boolean isBuilding() {
		return buildingInfo != null;
	}

	public boolean isSpecies() {
		return speciesInfo != null;
	}

	public boolean isRoad() {
		return roadTypeInfo != null;
	}
	
	public boolean isEaster() {
		return easterPartInfo != null;
	}
	
	public boolean isAvailable() {
		return (info != null &&
				price.available.getBoolean()
				&& !isLocked());
	}
	
	public boolean isPremium() {
		return price.type.get() == ResourceType.TOKEN;
	}
	
	public AbstractAllocation<?> allocate() {
		return shop.allocate(this);
	}
	
	/**
	 * Only building capacity counts here; species limits are checked separately through
	 * canBuySpecies.
	 */
	public boolean isLimited() {
		if (isBuilding()) {
			if (buildingStats != null) {
				return !buildingStats.capacity.appendable.getBoolean();
			}
		}
		return false;
	}

	public boolean isAttraction() {
		return (buildingInfo != null
				&& buildingInfo.type == BuildingType.ATTRACTION);
	}
	
	public void setExpenseType(ExpenseType expenseType) {
		this.expenseType = expenseType == null ? ExpenseType.shopArticleBuy : expenseType;
	}
	
	public boolean charge() {
		return price.sub(expenseType, expensePayload == null ? this : expensePayload);
	}
	
	public boolean isPriceGrows() {
		// Growth requires the building type's priceGrows flag and a price resource other than
		// PEARL or TOKEN.
		return buildingInfo != null && buildingInfo.type.priceGrows
				&& buildingInfo.priceType != ResourceType.PEARL
				&& buildingInfo.priceType != ResourceType.TOKEN;
	}
	
	public boolean canBuySpecies() {
		return speciesStats != null && !isLocked() &&  !speciesStats.maxAmountReached.getBoolean();
	}

	@Override
	public String getObjId() {
		return getId();
	}

	@Override
	public int getObjInt(ObjParamInt key) {
		switch (key) {
		
		case UNLOCK_LEVEL:
			// Values are cast to int; any other key, or SPECIES_RARITY without species info, falls
			// through to 0.
			return (int)levelLock.unlockLevel;
			
		case SPECIES_RARITY:
		    if (speciesInfo != null) {
		        return speciesInfo.rarity.ordinal();
		    }
		    break;
		    
		case SHOP_PRICE:
			return (int)price.getAmountValue();
			
		}
		return 0;
	}

	@Override
	public <T extends Enum<?>> T getObjEnum(ObjParamInt key) {
		// Only SPECIES_RARITY yields an enum, which is returned through an unchecked cast to the
		// caller's type.
		switch (key) {
		case SPECIES_RARITY:
		    if (speciesInfo != null) {
		        return (T)speciesInfo.rarity;
		    }
		    break;
		}
		return null;
	}
	
	public void setExpensePayload(Object payload) {
		this.expensePayload = payload;
	}
	
	public boolean isShopSpecialOffer() {
		// Reads info directly, so info must be set.
		return info.durationDays > 0; 
	}

	public int getSpeciesProfitRate() {
		if (speciesInfo == null) {
			return 0;
		}
		return shop.getZoo().library.getSpeciesProfitRate(speciesInfo);
	}
	
	public Zoo getZoo() {
		return shop == null ? null : shop.getZoo();
	}
	
	/**
	 * Checks run in order: locks, building capacity, species purchasability, then Easter parts
	 * stay limited until the post-Easter sale opens. The Easter check needs a bound shop because
	 * getZoo returns null otherwise.
	 */
	public boolean isLimitedByAnyReason() {
		if (isLocked()) {
			return true;
		}		
		if (isLimited()) {
			return true;
		}	
		if (speciesInfo != null) {
			if (!canBuySpecies()) {
				return true;
			}	
		}
		
		return isEaster() && getZoo().easter.isPostEasterSaleOpen.isFalse();
	}
	
	public boolean isAnyOwnByPlayer() {
		if (isSpecies()) {
			// speciesStats is only set while bound, so species articles need a bound shop here.
			return speciesStats.isSettled() || shop.zoo.warehouse.hasSpecies(speciesInfo); 
		}
		
		if (isBuilding()) {
			if (shop.zoo.warehouse.findBuildingSlot(buildingInfo.getId()) != null) {
				return true;
			}
			if (shop.zoo.buildings.findBuilding(buildingInfo.getId()) != null) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * special for Easter
	 */
	public boolean isEasterPartCollected() {
		if (isEaster()) {
			return getZoo().easter.isTablePartActive(easterPartInfo);
		}
		return false;
	}

	
	/**
	 * remembers the current lock state and unlocks the article
	 * 
	 * @param removeFromViewed
	 */
	public void temporalUnlock(boolean removeFromViewed) {
		// Binding first makes the lock flags reflect the zoo before they are read.
		if (!levelLock.isBound()) {
			
			levelLock.bind(shop.zoo);
			statusLock.bind(shop.zoo);
		}
		
		originallyLocked = levelLock.locked.getBoolean() || statusLock.locked.getBoolean();
		
		// Each lock is unbound before its flag is cleared, so the zoo no longer drives the flag
		// that is forced to false.
		levelLock.unbindSafe();
		levelLock.locked.setFalse();
		statusLock.unbindSafe();
		statusLock.locked.setFalse();
		
		// Only an article that was locked and is now fully unlimited is unviewed; removeFromViewed
		// also drops its id hash from the shop's viewed set.
		if (originallyLocked && !isLimitedByAnyReason()) {
			shop.unviewArticle(this);
			
			if (removeFromViewed) {
				shop.viewedArticles.removeValue(info.id.hashCode());
			}
		}
	}

	/**
	 * Set by temporalUnlock, read by ShopSection.findArticleWithTemporalUnlock and cleared by
	 * reset.
	 */
	public boolean originallyLocked = false;
	
	public void restoreOriginalLock() {
		// Rebinding lets the zoo drive the lock flags again; if the article is still locked, its
		// id hash is dropped from the viewed set.
		levelLock.bind(shop.zoo);
		statusLock.bind(shop.zoo);
		
		if (isLocked()) {
			shop.viewedArticles.removeValue(info.id.hashCode());
		}
	}
}
