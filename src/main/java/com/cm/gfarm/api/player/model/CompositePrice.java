/*
 * A price made of one Price per resource type, taken from a pool and returned to it. addPrice
 * merges amounts into an existing entry of the same type, so filling it only through addPrice
 * keeps at most one entry per type. The availability and isEnough checks need every part to pass,
 * and sub and add are passed on to every part.
 */
package com.cm.gfarm.api.player.model;

import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.metrics.ZooResources;

import lorvario.common.api.pool.model.Pool;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;

/**
 * Combines multiple resource prices.
 * 
 * @see lorvario.common.api.pool.model.Poolable
 */
public class CompositePrice extends AbstractPrice {

	@Autowired
	public Pool<Price> pricePool;

	public final Registry<Price> prices = RegistryImpl.create();

	@Override
	protected void onBind(ZooResources m) {
		super.onBind(m);
		for (Price p : prices) {
			p.bind(m);
		}
		updateAvailable();
	}

	@Override
	protected void onUnbind(ZooResources m) {
		// Unbinding also clears the registry back into the pool, so the parts do not survive an
		// unbind.
		for (Price p : prices) {
			p.unbind();
		}
		prices.clear(pricePool);
		super.onUnbind(m);
	}

	public void clear() {
		prices.clear(pricePool);
		updateAvailable();
	}

	/**
	 * @param values
	 */
	public void set(int[] values) {
		// Existing entries are set to zero but kept, then each non-zero value is added to the
		// entry whose resource type has the same ordinal. For example, values {0, 5} leaves the
		// first type's entry at 0 and gives the second type 5.
		for (Price p : prices) {
			p.setAmount(0);
		}

		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				int a = values[i];
				if (a != 0) {
					ResourceType r = ResourceType.values()[i];
					addPrice(r, a);
				}
			}
		}
	}

	/**
	 * @param type
	 * @param amount
	 * @return
	 */
	public Price addPrice(ResourceType type, int amount) {
		Price price = getPrice(type);
		if (price == null) {
			price = pricePool.get();
			price.set(type, amount);
			// A new part is bound at once only if this composite is already bound; otherwise
			// onBind binds it later.
			if (isBound()) {
				price.bind(model);
			}
			prices.add(price);
		} else {
			price.amount.add(amount);
		}
		updateAvailable();
		return price;
	}

	/**
	 * Adds a price only for a non-null type and a positive amount. A safer version of
	 * {@link #addPrice(ResourceType, int)}
	 * 
	 * @param type
	 * @param amount
	 * @return
	 */
	public Price addPriceSafe(ResourceType type, int amount) {
		if (amount > 0 && type != null) {
			return addPrice(type, amount);
		}
		return null;
	}

	/**
	 * @param type
	 * @return
	 */
	public Price getPrice(ResourceType type) {
		// Searches from the newest entry backwards and returns null when no part has the type.
		for (int i = prices.size() - 1; i >= 0; i--) {
			Price price = prices.get(i);
			if (price.type.is(type)) {
				return price;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		StringBuilder bld = new StringBuilder();
		bld.append(String.format("available=%s, availableFilter=%s, [", available.getBoolean(), availableFilter.getBoolean()));
		for (Price p : prices) {
			bld.append(p.toString());
			bld.append(", ");
		}
		bld.append("]");
		return bld.toString();
	}

	/**
	 * True if all the resources available in the same time.
	 */
	@Override
	protected boolean calculateAvailable() {
		// An empty composite counts as available. The &= operator evaluates every part instead of
		// stopping at the first failure.
		boolean a = true;
		for (Price p : prices) {
			a &= p.calculateAvailable();
		}
		return a;
	}

	public long getAmountValue(ResourceType type) {
		Price price = getPrice(type);
		if (price == null) {
			return 0;
		}
		return price.getAmountValue();
	}

	@Override
	public boolean sub(ExpenseType type, Object obj) {
		boolean changed = false;
		for (Price p : prices) {
			changed |= p.sub(type, obj);
		}
		return changed;
	}

	public void add(IncomeType type, Object obj) {
		for (Price p : prices) {
			p.add(type, obj);
		}
	}

	/**
	 * True if ALL resources available in enough amount.
	 * 
	 * @return
	 */
	public boolean isEnough() {
		boolean e = true;
		for (Price p : prices) {
			e &= p.isEnough();
		}
		return e;
	}

}
