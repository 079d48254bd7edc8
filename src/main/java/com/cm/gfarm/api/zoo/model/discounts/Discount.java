/*
 * Represents one activated discount: its info, the owning Discounts, a registry of discounted
 * items, and boolean flags per resource type that say whether any item targets that resource.
 * getResourceDiscountFlag creates the flags lazily, and updateFlags recomputes them after items
 * change.
 */
package com.cm.gfarm.api.zoo.model.discounts;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.discounts.info.DiscountInfo;
import com.cm.gfarm.api.zoo.model.inapps.ResourceSku;

import java.util.Map;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.value.MBooleanHolder;

public class Discount extends AbstractEntity implements IdAware<String> {

	public DiscountInfo info;

	public transient Discounts parent;

	public final RegistryMap<DiscountItem, String> items = LangHelper.registryMap();

	/**
	 * One holder per resource type requested so far; holders are kept and updated in place rather
	 * than replaced.
	 */
	public final Map<ResourceType, MBooleanHolder> resourceDiscountFlags = LangHelper.createMap();

	@Override
	public String getId() {
		return info.id;
	}

	@Override
	public void reset() {
		super.reset();
		parent = null;
		info = null;
		items.clear();
	}

	public DiscountItem findOffer(ResourceSku sku) {
		return items.findByKey(sku.sku.id);
	}

	/**
	 * Only refreshes types already in the map; a type never requested through
	 * getResourceDiscountFlag gets no entry here.
	 */
	public void updateFlags() {
		for (Map.Entry<ResourceType, MBooleanHolder> e : resourceDiscountFlags.entrySet()) {
			ResourceType resourceType = e.getKey();
			MBooleanHolder value = e.getValue();
			value.setBoolean(getItemCount(resourceType) > 0);
		}
	}
	
	/**
	 * Counts the items whose original inapp has the given resource type.
	 */
	int getItemCount(ResourceType resourceType) {
		int count = 0;
		for (DiscountItem item : items) {
			if (item.inapp.info.resourceType == resourceType) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * On first request this computes the initial value at once, so the returned holder is correct
	 * without a later updateFlags call.
	 */
	public MBooleanHolder getResourceDiscountFlag(ResourceType resourceType) {
		MBooleanHolder flag = resourceDiscountFlags.get(resourceType);
		if (flag == null) {
			flag = LangHelper.booleanHolder(); 
			resourceDiscountFlags.put(resourceType, flag);
			flag.setBoolean(getItemCount(resourceType) > 0);
		}
		return flag;
	}
	
}
