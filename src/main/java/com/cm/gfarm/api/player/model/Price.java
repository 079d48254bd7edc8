/*
 * Describes a cost or reward of one resource type and amount, bound to a ZooResources model. While
 * bound, listeners on the type and amount holders recompute availability whenever either changes,
 * and calculateAvailable decides it against the model's current resources. The other methods
 * compare the player's stock of the same type with this amount, and sub and add pass the price to
 * the model to spend or grant it.
 */
package com.cm.gfarm.api.player.model;

import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.metrics.ZooResources;

import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MLong;
import lorvario.util.lang.value.MLongHolder;
import lorvario.util.lang.value.SecuredInt;

public class Price extends AbstractPrice {

    /**
     * Backing entity; amount and type below are its own holders, so writing either one updates
     * resource as well.
     */
    public final Resource resource = new Resource();
    public final MLongHolder amount = resource.amount;
    public final Holder<ResourceType> type = resource.type;
    
    public Callable.CP<Price> callback;
    
    final HolderListener<ResourceType> typeListener = new HolderListener.Adapter<ResourceType>() {
        @Override
        public void afterSet(HolderView<ResourceType> view, ResourceType newValue, ResourceType oldValue) {
            updateAvailable();
        }
    };
    
    final HolderListener<MLong> amountListener = new HolderListener.Adapter<MLong>() {
        @Override
        public void afterSet(HolderView<MLong> view, MLong newValue, MLong oldValue) {
            updateAvailable();
        }            
    };

    /**
     * Listeners are attached only while bound, and availability is computed once right away, so a
     * price that was set before binding starts with the right value.
     */
    @Override
    protected void onBind(ZooResources who) {
        super.onBind(who);
        amount.addListener(amountListener);
        type.addListener(typeListener);
        updateAvailable();
    }

    /**
     * Listeners come off before the base unbind, so later changes to type or amount no longer call
     * updateAvailable.
     */
    @Override
    protected void onUnbind(ZooResources who) {
        amount.removeListener(amountListener);
        type.removeListener(typeListener);        
        super.onUnbind(who);
    }
    
    public void set(ResourceType type, long amount) {
        this.type.set(type);
        this.amount.setLong(amount);
    }

    public void set(ResourceType type, SecuredInt amount) {
        set(type, SecuredInt.get(amount));
    }
    
    @Override
    public String toString() {
        return String.format("type=%s, amount=%d, available=%s, availableFilter=%s",
                type.get(), amount.getLong(), available.getBoolean(), availableFilter.getBoolean());
    }

    @Override
    protected boolean calculateAvailable() {
        if (type.isNot(ResourceType.NYA) && type.isNot(ResourceType.HINT)) {
            return true;
        }
        
        ResourceType rt = type.get();
        long amountVal = amount.getLong();
        Resources resources = model.resources;
        return resources.isEnough(rt, amountVal);
    }            
    
    public void setAmount(long amount) {
        this.amount.setLong(amount);
    }    
    
    public void setType(ResourceType type) {
        this.type.set(type);
    }    

    /**
     * Sets each non-zero slot in turn, using the index as the ResourceType ordinal, so the last
     * non-zero entry wins: {0,5,0,7} ends as XP 7.
     */
    public void set(int[] amounts) {
        for (int i = 0; i < amounts.length; i++) {
            int a = amounts[i];
            if (a != 0) {
                set(ResourceType.values()[i], a);
            }
        }
    }

    /**
     * Adds the amount, truncated to int, into the slot at the type's ordinal; the array must be
     * long enough to reach that ordinal.
     */
    public void addTo(int[] amounts) {
        int type = this.type.get().ordinal();
        long v = amount.getLong();
        amounts[type] += (int)v;
    }

    /**
     * Also drops the callback, so a reused price keeps no earlier handler.
     */
    @Override
    public void reset() {
        super.reset();
        amount.reset();
        type.reset();
        resource.reset();
        
        callback = null;
    }

    public long getAmountValue() {
        return amount.getLong();
    }

    /**
     * Returns the player's stock of this type, not the price amount.
     */
    public long getTotalValue() {
        return model.resources.getAmount(type.get());
    }    

    public MLongHolder getTotalHolder() {
        return model.resources.get(type.get()).amount;
    }    
    
    public boolean isEnough() {
        return model.resources.isEnough(this);
    }

    public boolean checkEnough() {
        return model.checkEnough(this);
    }

    /**
     * A positive result is a shortfall and zero or negative is a surplus: a price of 100 with 30
     * held gives 70.
     */
    public long getMissingAmount() {
        ResourceType rt = type.get();
        long amountVal = model.resources.getAmount(rt);
        return this.amount.getLong() - amountVal;
    }

    public ResourceType getTypeValue() {
        return type.get();
    }

    @Override
    public long getAmountValue(ResourceType type) {
        // Returns 0 for any other type, since a price holds only one type.
        return this.type.is(type) ? amount.getLong() : 0;
    }

    @Override
    public boolean sub(ExpenseType expenseType, Object purpose) {
        return model.sub(expenseType, purpose, this);
    }

    @Override
    public void add(IncomeType type, Object purpose) {
        model.add(type, purpose, getTypeValue(), getAmountValue());
    }

    public void set(Price price) {
        set(price.getTypeValue(), price.getAmountValue());
    }

    public long getAvailable() {
        return model.resources.getAmount(getTypeValue());
    }

    public boolean isReasonableSell() {
        return getAmountValue() != 0;
    }

    public String toShortString() {
        return amount.getLong() + " " + type.get();
    }

}
