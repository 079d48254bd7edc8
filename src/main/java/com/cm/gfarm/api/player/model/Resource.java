/*
 * Pairs one resource type with a secured long amount. The type doubles as the id, which is how
 * Resources keys its registry.
 */
package com.cm.gfarm.api.player.model;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Holder;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.value.MLongHolder;

public class Resource extends AbstractEntity implements IdAware<ResourceType> {
	public final Holder<ResourceType> type = Holder.Impl.create();
	public final MLongHolder amount = MLongHolder.secured();
        
        protected Resources resources;

	public Resource() {
	}

	public Resource(ResourceType type, long amount) {
		this.type.set(type);
		this.amount.setLong(amount);
	}

	@Override
	public ResourceType getId() {
		return type.get();
	}

	public ResourceType getType() {
		return type.get();
	}

	public long getAmount() {
		return amount.getLong();
	}

	public MLongHolder getHolder() {
		return amount;
	}

	/**
	 * Stores the current amount plus delta through setLong, so a negative delta lowers it.
	 */
	public void add(int delta) {
		long a = amount.getLong() + delta;
		amount.setLong(a);
	}

	public void add(long delta) {
		long a = amount.getLong() + delta;
		amount.setLong(a);
	}

	public void set(long amount) {
		this.amount.setLong(amount);
	}
        
        /**
         * Unlike the other setters, replaces a negative amount with Integer.MAX_VALUE, so
         * set(MONEY, -5) stores 2147483647.
         */
        public void set(ResourceType type, long amount) {
                this.type.set(type);
                if (amount < 0) {
                    amount = Integer.MAX_VALUE;
                }
                this.amount.setLong(amount);
	}


	@Override
	public void reset() {
		super.reset();
		type.set(null);
		amount.get().setValue(0);
	}

	@Override
	public String toString() {
		return "Resource [type=" + type + ", amount=" + amount + "]";
	}

	/**
	 * True after reset, since reset clears the type.
	 */
	public boolean isNothing() {
		return type.isNull();
	}

	/**
	 * Builds new holders, so the copy shares neither values nor listeners with this resource.
	 */
	public Resource copy() {
		return new Resource(type.get(), amount.getLong());
	}
}
