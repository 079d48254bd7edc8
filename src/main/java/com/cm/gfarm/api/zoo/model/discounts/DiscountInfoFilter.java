/*
 * Decides which discount infos may be offered right now. Discounts fills the public fields (level,
 * status, offered list, cooldown state, purchase history) before listing infos through it. accept
 * applies its checks in a fixed order and returns at the first one that decides.
 */
package com.cm.gfarm.api.zoo.model.discounts;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.ZooApi;
import com.cm.gfarm.api.zoo.model.discounts.info.DiscountInfo;

import lorvario.context.annotations.Autowired;
import lorvario.util.lang.AbstractFilter;

public class DiscountInfoFilter extends AbstractFilter<DiscountInfo> {

	public Integer levelMin;
	public Integer statusMin;
	public Array<DiscountInfo> offered;
	public DiscountInfo lastDiscount;
	public boolean cooldownInProgress = false;
	public boolean hasPurchases;

	@Autowired
	public ZooApi zooApi;

	@Override
	public void reset() {
		super.reset();
		levelMin = null;
		statusMin = null;
		offered = null;
		lastDiscount = null;
		cooldownInProgress = false;		
		hasPurchases = false;
	}

	@Override
	public boolean accept(DiscountInfo param) {
		
		// During a cooldown only infos marked ignoreCooldown pass.
		if (cooldownInProgress && !param.ignoreCooldown) {
			return false;
		}		
		
		if (param.probability <= 0) {
			return false;
		}
		
		
		// Applies only to groups not offered yet: players with purchases are rejected, while info
		// "d1" at level 22 or higher is accepted at once, skipping the level, status and date
		// checks below.
		if (param.disableIfHasPurchases == true && findGroupInArray(offered, param.groupId) == null) {
			if (hasPurchases) {
				return false;
			} else {
				if ("d1".equals(param.id) && levelMin != null && levelMin >= 22) {
					return true;
				}
			}			
		}		
		
			// A single-offer group already in offered is never accepted again.
			if (param.singleOffer && findGroupInArray(offered, param.groupId) != null) {
				return false;
			}				
			
		if (levelMin != null) {
			if (levelMin < param.minLevel) {
				return false;
			}

			// A maxLevel of 0 or less means there is no upper level bound.
			if (param.maxLevel > 0 && levelMin > param.maxLevel) {
				return false;
			}
		}

		if (statusMin != null) {
			if (statusMin < param.status) {
				return false;
			}
		}

		if (!zooApi.dateInsideInterval(zooApi.getCalendar(), param.activationDate, param.durationDays)) {
			return false;
		}

		return true;
	}

	/**
	 * Returns the first entry with that group, or null when the array is null or has no such
	 * entry.
	 */
	DiscountInfo findGroupInArray(Array<DiscountInfo> array, int gropuId) {
		if (array != null) {
			for (DiscountInfo i : array) {
				if (i.groupId == gropuId) {
					return i;
				}
			}
		}
		return null;
	}
}
