/*
 * Counts an amount against a limit for one day: update stores the limit and zeroes amount when the
 * passed day differs from the stored one, inc adds to amount and returns the new total, and
 * isFulfilled compares amount with limit.
 */
package com.cm.gfarm.api.zoo.model.common;

import lorvario.util.io.DataSerializer;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.AbstractEntity;

/**
 * Three int values in one - check {@link #inc}
 */
public class DailyQuota extends AbstractEntity implements DataSerializer {

	public int amount;
	
	public int day;
	
	public int limit;
	
	/**
	 * Sets the limit and resets the amount when the day changes.
	 */
	public boolean update(int limit, int currentDay) {
		this.limit = limit;

		if (currentDay != day) {
			day = currentDay;
			amount = 0;
		}
		
		return false;
	}
	
	public boolean isFulfilled() {
		// With limit 3, an amount of 3 is fulfilled and 2 is not; a limit of 0 is met at once.
		return amount >= limit;
	}
	
	public int inc(int value) {
		return amount += value;
	}
	
	public void clear() {
		day = 0;
		limit = 0;
		amount = 0;		
	}
	
	@Override
	public void save(DataIO io) {
		// load reads these three ints in this same order, so the two methods must change together.
		io.writeInt(amount);
		io.writeInt(day);
		io.writeInt(limit);
	}
	
	@Override
	public void load(DataIO io) {
		amount = io.readInt();
		day = io.readInt();
		limit = io.readInt();
	}
	
	@Override
	public String toString() {
		return "DailyQuota [amount=" + amount + ", limit=" + limit + ", day=" + day + "]";
	}

	@Override
	public String toShortString() {
		return amount + "/" + limit + "/" + day;
	}
	
}
