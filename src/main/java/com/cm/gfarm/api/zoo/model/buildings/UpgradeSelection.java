/*
 * Bindable view model for an Upgrade. It shows which effects the next level changes, whether the
 * zoo status allows the upgrade, and what the upgrade costs. onBind registers one listener on
 * building state, upgradesEnabled, zoo status level and upgrade level, and any change through it
 * reruns update. update rebuilds the pooled effects list, zooStatusEnough, the composite price and
 * singlePrice. upgrade() pays, delegates to the model and recomputes once, and onUnbind removes
 * the listeners and returns the effects to the pool.
 */
package com.cm.gfarm.api.zoo.model.buildings;

import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.building.model.info.BuildingUpgradeInfo;
import com.cm.gfarm.api.player.model.CompositePrice;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingState;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.info.ZooInfo;
import com.cm.gfarm.api.zoo.model.status.StatusInfo;

import lorvario.common.api.pool.model.Pool;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.lang.value.MBooleanHolder;

public class UpgradeSelection extends BindableImpl<Upgrade> {

    /**
     * Building owning the bound upgrade; set in onBind and read by update, so it is only valid
     * while bound.
     */
    Building                   building;

    @Autowired
    public Pool<UpgradeEffect> effectPool;

    /**
     * description of effects upgrade has on zoo
     */
    public final Registry<UpgradeEffect>   effects           = RegistryImpl.create();

    @Autowired
    public CompositePrice                  price;

    @Info
    public ZooInfo                         zooInfo;

    /**
     * One shared instance is added to every watched holder, so any change reruns update. The same
     * instance must be passed to removeListener on unbind.
     */
    final HolderListener                   holderListener    = new HolderListener.Adapter() {
                                                                 @Override
                                                                 public void afterSet(HolderView holder, Object newValue,
                                                                                Object oldValue) {
                                                                     update();
                                                                 };
                                                             };
    /**
     * Set by upgrade() so that listener callbacks fired while it pays and upgrades do not rebuild
     * effects and price midway.
     */
    private boolean                        upgradeMethodInProgress = false;

    public final MBooleanHolder            zooStatusEnough   = new MBooleanHolder();
    /**
     * First price in list order with a positive amount, or null when none has one.
     */
    public final Holder<Price>             singlePrice       = Holder.Impl.create();

    public Upgrade getUpgrade() {
        return model;
    }

    public int getLevel() {
        // During an upgrade the stored level is already the target, so one is subtracted: level 3
        // while upgrading reports 2.
        int level = model.level.getInt();
        if(isUpgrading()) {
            level--;
        }
        return level;
    }

    /**
     * @return true if last available level already achieved
     */
    public boolean isMaxLevel() {
        return isUpgrading() ? false : model.isMaxLevel();
    }

    private boolean isUpgrading() {
        // A unit without a Building component counts as not upgrading.
        Building b = getModel().getUnit().find(Building.class);
        return b != null && b.state.get() == BuildingState.UPGRADING;
    }

    @Override
    protected void onBind(Upgrade upgrade) {
        super.onBind(upgrade);

        // The building must be set before listeners are added and update runs, since both read it.
        this.building = upgrade.component.building;

        this.price.bind(building.getZoo().getResources());

        building.state.addListener(holderListener);
        building.buildings.upgradesEnabled.addListener(holderListener);
        building.buildings.getZoo().status.level.addListener(holderListener);

        upgrade.level.addListener(holderListener);

        // Initial computation so that all exposed fields are valid right after binding.
        update();
    }

    @Override
    protected void onUnbind(Upgrade model) {

        this.building.buildings.getZoo().status.level.removeListener(holderListener);
        // Effects go back to effectPool rather than being dropped, since update takes them from
        // that pool.
        this.effects.clear(this.effectPool);

        this.building.state.removeListener(holderListener);
        this.building.buildings.upgradesEnabled.removeListener(holderListener);
        this.building.findUpgrade().level.removeListener(holderListener);

        this.singlePrice.setNull();

        this.price.unbind();
        this.building = null;

        super.onUnbind(model);
    }

    /**
     * @param info
     *            building info. is required parameter
     * @param usage
     *            upgrade info. can be null. if null - will use zooInfo
     *            values
     * @return amount of effect for specified effect type
     */
    int getUpgradeEffectAmount(UpgradeEffectType type, BuildingInfo info, BuildingUpgradeInfo usage, boolean absolute) {

        // Kept as a float and truncated to int on return.
        float amount = 0;

        switch(type) {
        case FOUNTAIN_CAPACITY:
        case NURSERY_CAPACITY:
        case WAREHOUSE_CAPACITY:
            // Capacity counts only when the building type matches the effect; otherwise it stays
            // 0. A null usage falls back to the base values in zooInfo (fountain and warehouse;
            // other types stay 0).
            if(info.type == type.buildingType) {
                if(usage != null) {
                    amount = usage.capacity;
                } else {
                    switch(info.type) {
                    case FOUNTAIN:
                        amount = this.zooInfo.fountainCapacity;
                        break;
                    case WAREHOUSE:
                        amount = this.zooInfo.warehouseSpeciesCapacity;
                        break;
                    default:
                        return (int) amount;
                    }
                }
            }
            break;
        case PROFIT_LIMIT:
            // Absolute profit comes from Buildings.getProfit. Otherwise the boost fraction becomes
            // a percentage, e.g. 0.25 gives 25, and a null row gives 0.
            if(absolute) {
                amount = Buildings.getProfit(info, usage);
            } else {
                if(usage != null) {
                    amount = usage.profitLimitBoost * 100;
                }
            }
            break;
        case PIRATE_SHIP_BEAUTY:
            if(info.type == type.buildingType) {
                // Base beauty from the building info, replaced by the row's beautyPoints when a
                // row exists.
                amount = info.beautyPoints  ;
                if(usage != null) {
                    amount = usage.beautyPoints ;
                }
            }
            break;
        default:
            break;
        }

        return (int) amount;
    }

    protected void update() {
        if(upgradeMethodInProgress) {
            return;
        }
        // Earlier effects are returned to the pool before recomputing.
        this.effects.removeAll(this.effectPool);

        BuildingInfo buildingInfo = this.building.info;
        BuildingUpgradeInfo prevInfo = this.model.info.get();
        BuildingUpgradeInfo nextInfo = this.model.nextInfo.get();

        BuildingUpgradeInfo prev;
        BuildingUpgradeInfo next;
        // While upgrading, the level being left is compared with info, the target level. For
        // example, stored level 3 compares row 2 with row 3. Otherwise the current row is compared
        // with the next one.
        if(isUpgrading()) {
            prev = model.buildingUpgrades.find(getLevel());
            next = prevInfo;
        } else {
            prev = prevInfo;
            next = nextInfo;
        }

        UpgradeEffectType types[] = UpgradeEffectType.values();
        for(UpgradeEffectType type : types) {

            // Profit is shown as an absolute value only for attractions and fountains; every other
            // case uses the percentage boost.
            boolean absoluteProfit = type == UpgradeEffectType.PROFIT_LIMIT
                    && (buildingInfo.type == BuildingType.ATTRACTION || buildingInfo.type == BuildingType.FOUNTAIN);

            int prevAmount = getUpgradeEffectAmount(type, this.building.info, prev, absoluteProfit);
            int nextAmount = getUpgradeEffectAmount(type, this.building.info, next, absoluteProfit);

            // Only changed amounts become effects: fountain capacity 10 to 15 adds one, while
            // unchanged types add nothing.
            if(prevAmount != nextAmount) {
                UpgradeEffect effect = this.effectPool.get();
                effect.type = type;
                effect.absolute = absoluteProfit;
                effect.prevAmount = prevAmount;
                effect.nextAmount = nextAmount;

                this.effects.add(effect);
            }
        }

        StatusInfo requiredStatus = getRequiredStatus();
        boolean zooStatusEnoughVal = requiredStatus == null || this.building.buildings.getZoo().status.isObtained(requiredStatus);
        this.zooStatusEnough.setBoolean(zooStatusEnoughVal);

        // True only when status suffices, a next level exists, the building is ready and upgrades
        // are enabled; this is passed to price.setFilter.
        boolean priceFilter = zooStatusEnoughVal && next != null && this.building.isReady() && this.building.buildings.upgradesEnabled.getBoolean();
        this.price.setFilter(priceFilter);

        this.singlePrice.setNull();
        if(null == next) {
            this.price.clear();

        } else {
            this.price.set(next.resources);
        }

        Registry<Price> ps = this.price.prices;
        int size = ps.size();
        // Walking backwards makes the last assignment the lowest index with a positive amount.
        for(int i = size - 1; i >= 0; i--) {
            Price price = ps.get(i);
            if(price.getAmountValue() > 0) {
                this.singlePrice.set(price);
            }
        }

    }

    public StatusInfo getRequiredStatus() {
        // Once an upgrade is running, no status requirement is reported.
        return isUpgrading() ? null : model.getRequiredStatus();
    }

    public void upgrade() {

        this.upgradeMethodInProgress = true;
        // Pays the price last computed by update before the model upgrade runs; the flag keeps
        // listener calls from recomputing it in between.
        this.price.sub(ExpenseType.buildingUpgrade, this.building);
        model.upgrade();
        this.upgradeMethodInProgress = false;
        // A single recompute once the upgrade call has returned and the flag is cleared.
        this.update();

    }

}
