/*
 * Totals zoo beauty points from ready buildings inside the zoo and unlocks threshold effects.
 * update rebuilds per-building-info items, then updatePoints splits premium points from normal
 * points. Normal points are capped by the current status's beautyPoints. updateThresholds then
 * flags the thresholds whose level is within the total. modifyAmount and getEffectValue sum the
 * effects of the fulfilled thresholds. Zoo events re-run this chain, and while the status lock is
 * locked no items are counted.
 */
package com.cm.gfarm.api.zoo.model.beauty;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.StatusLock;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.status.StatusInfo;

import java.util.Comparator;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.pool.model.Pool;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.lang.registry.impl.RegistryMapImpl;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MIntHolder;

public class Beauty extends ZooAdapter {

// =========================  beauty =========================


	static final Comparator<BeautyItem> BEAUTY_ITEM_COMPARATOR = new Comparator<BeautyItem>() {
		@Override
		public int compare(BeautyItem o1, BeautyItem o2) {
			int premium1 = o1.isPremium() ? 0 : 1;
			int premium2 = o2.isPremium() ? 0 : 1;

			int result = premium1 - premium2;

			if (result == 0) {
				result = o1.points.getInt() - o2.points.getInt();
			}

			return result;
		}
	};
	
	
	/**
	 * Sorts thresholds from highest to lowest, so index 0 is the hardest to reach and the last
	 * index the easiest.
	 */
	static final Comparator<BeautyThreshold> BEAUTY_THRESHOLD_COMPARATOR = new Comparator<BeautyThreshold>() {

		@Override
		public int compare(BeautyThreshold o1, BeautyThreshold o2) {
			return o2.info.threshold - o1.info.threshold;
		}
	};

	
	@Info
	public BeautyInfo info;


	@Info
	public InfoSet<BeautyThresholdInfo> beautyThresholds;

	
	@Autowired
	@Bind
	public StatusLock statusLock;


	@Autowired
	public Pool<BeautyItem> itemPool;
	
	
	@Info
	public InfoSet<StatusInfo> statuses;
	
	
	/*
	 * Points from premium buildings
	 */
	public final MIntHolder pointsPremium = new MIntHolder(0);
	
	/*
	 * Separate counter for normal points, capped by the limit
	 */
	public final MIntHolder pointsNormal = new MIntHolder(0);
	
	/**
	 * Normal points before the status limit is applied.
	 */
	public final MIntHolder pointsNormalUnlimited = new MIntHolder(0);
	
	/*
	 * Total count
	 */
	public final MIntHolder points = new MIntHolder(0);
	
	/**
	 * Equals the current status's beautyPoints, or 0 when there is no status.
	 */
	public final MIntHolder limit = new MIntHolder(0);
	
	
	public final Holder<BeautyThresholdInfo> currentThreshold = Holder.Impl.create();

	
	// temp variables 
	public transient BuildingInfo lastBuildingInfo;
	
	public final RegistryMap<BeautyItem, String> items = RegistryMapImpl.createMap();
	
	public final Registry<BeautyThreshold> thresholds = RegistryImpl.create();
	
	public final MBooleanHolder showTresholds=LangHelper.booleanHolder(true);

	@Override
	public void init() {
		super.init();
		// The beauty feature unlocks at the status level taken from BeautyInfo.unlockStatus.
		statusLock.unlockLevel = info.unlockStatus;
		
		items.setComparator(BEAUTY_ITEM_COMPARATOR);
		
		for (BeautyThresholdInfo thresholdInfo : beautyThresholds) {
			BeautyThreshold thereshold = new BeautyThreshold();
			thereshold.beauty = this;
			thereshold.info = thresholdInfo;
			
			// Links a threshold to the status that follows the one whose beautyPoints equals it.
			// The last status is never matched, and if several match the last one wins. With no
			// match, statusInfo stays null.
			for (int i=0; i<statuses.size()-1; i++) {
				if (statuses.getByIndex(i).beautyPoints == thereshold.info.threshold) {
					thereshold.statusInfo = statuses.getByIndex(i+1);
				}
			}
			
			thresholds.add(thereshold);
		}
		
		// Sorting here sets the order that getIndex and getLastFulfulled rely on.
		thresholds.sort(BEAUTY_THRESHOLD_COMPARATOR);
		
	}

	@Override
	public void start() {
		super.start();
		
		update(true);
	}

	
	@Override
	public void clear() {
		super.clear();

		pointsNormal.reset();
		pointsNormalUnlimited.reset();
		pointsPremium.reset();
		items.clear(itemPool);

		currentThreshold.setNull();
		
		statusLock.clear();
	}


	@Override
	protected void onZooEvent(PayloadEvent event, ZooEventType eventId) {
		switch (eventId) {
			case buildingPartActivated:
			case buildingCreate:
			case buildingRemove:
			case buildingUpgrade:
			case buildingStatusChange: {
				update(false);
				break;
			}
			case lockStatusChange: {
				if (statusLock.isMe(event)) {
					update(false);
				}
				break;
			}

			// Recomputes totals against the new status limit from the items already counted,
			// without rescanning buildings.
			case statusClaimed: {
				updatePoints();
				updateThresholds();
				break;
			}

			default:
				break;
		}
	}
	
	/**
	 * Walks from the lowest threshold upward, marking each one fulfilled when its threshold is at
	 * most the current total. An update event fires only when setBoolean returns true and silent
	 * is false.
	 */
	void updateThresholds(boolean silent) {
		int points = this.points.getInt();
		int i = thresholds.size();
		
		while (--i >= 0) {
			BeautyThreshold beautyThreshold = thresholds.get(i);
			boolean value = beautyThreshold.info.threshold <= points;
			if (beautyThreshold.fulfilled.setBoolean(value)) {
				if (!silent) {
					fireEvent(ZooEventType.beautyThresholdFulfilledUpdate, beautyThreshold);
				}
			}
		};
	}

	void updateThresholds() {
		updateThresholds(false);
	}
	
	/**
	 * Finds the item keyed by the building info id, or takes one from the pool and registers it.
	 */
	BeautyItem getItem(BuildingInfo buildingInfo) {
		BeautyItem item = items.findByKey(buildingInfo.id);
		if (item == null) {
			item = itemPool.get();
			item.info = buildingInfo;
			items.add(item);
		}
		return item;
	}

	
	/**
	 * Items and the current threshold are dropped first. While locked, the totals are therefore
	 * recomputed over no items and the thresholds are refreshed silently.
	 */
	public void update(boolean silent) {
		items.clear(itemPool);
		currentThreshold.setNull();
		
		if (statusLock.isLocked()) {
			updatePoints();
			updateThresholds(true);
			return;
		}
		
		Array<Building> buildings = getComponents(Building.class);
		Building b;
		for (int i = buildings.size - 1; i >= 0; i--) {
			b = buildings.get(i);
			// Buildings outside the zoo, not ready, removed or with no positive beauty points are
			// skipped.
			if (!b.isInsideZoo() || !b.isReady()) {
				continue;
			}
			int p = b.getBeautyPoints();
			
			if (b.isRemoved() || p <= 0) 
				continue;

			BeautyItem item = getItem(b.info);
			
			item.count.add(1);
			
			int _p = item.points.add(p);
			item.points.setInt(_p);

		}
		
		updatePoints();
		
		updateThresholds(silent);
	}


	void updatePoints() {
		StatusInfo status = zoo.status.current;
		limit.setInt(status == null ? 0 : status.beautyPoints);
		
		int premium = calculateBeautyPoints(true);
		pointsPremium.setInt(premium);
		
		int unlimited = calculateBeautyPoints(false);
		pointsNormalUnlimited.setInt(unlimited);
		
		// Only normal points are capped. For example, 150 unlimited with a limit of 100 and 40
		// premium gives 100 normal and 140 in total.
		int normal = Math.min(unlimited, limit.getInt());
		
		pointsNormal.setInt(normal);
		
		
		// beautyPointsChanged fires only when setInt returns true.
		if (points.setInt(normal+premium)) {
			fireEvent(ZooEventType.beautyPointsChanged, this);
		}
	}
	
	/**
	 * null sums every item; true or false sums only premium or only non-premium items.
	 */
	public int calculateBeautyPoints(Boolean premium) {
		int points = 0;
		for (int i = items.size() - 1; i >= 0; i--) {
			BeautyItem item = items.get(i);
			if (premium == null || premium.booleanValue() == item.isPremium()) {
				points += item.points.getInt();
			}
		}
		return points;
	}
	

	
	
	// beauty effects 


	/**
	 * @return initial amount modified by all fulfilled effects of provided type
	 */
	public int modifyAmount(int inititalAmount, BeautyEffectType type) {
		int value = getEffectValue(type);
		
		// Percent effects add value percent of the amount, rounded up: 50 with a 15% effect gives
		// 750/100 = 7.5, so 8 is added and the result is 58. Flat effects add the value directly.
		if (type.percent) {
			double d = (value * inititalAmount);
			int ceil = (int) Math.ceil(d / 100D);
			value = ceil; 
		}
		
		return inititalAmount + value; 
	}
	
	/**
	 * Adds up the values of all fulfilled thresholds with this effect type.
	 */
	public int getEffectValue(BeautyEffectType type) {
		int value = 0;
		for (BeautyThreshold threshold : thresholds) {
			if (threshold.info.effect == type && threshold.fulfilled.getBoolean()) {
				value += threshold.info.value;
			}
		}
		
		return value;
	}
	
	/**
	 * The first fulfilled threshold in descending order is the highest one reached. If none is
	 * reached, it returns the lowest threshold or null.
	 */
	public BeautyThreshold getLastFulfulled(boolean defaultToLast) {
		int size = thresholds.size();
		for (int i = 0; i < size; i++) {
			BeautyThreshold threshold = thresholds.get(i);
			if (threshold.fulfilled.getBoolean()) {
				return threshold;
			}
		}
		return defaultToLast ? thresholds.getLast() : null;
	}	

}
