/*
 * Counts what the player spends on purchases during the event and rewards an animal once that sum
 * reaches the animal sku's price. processNextPurchase walks the player's billing purchase list one
 * entry at a time past lastPurchaseIndex, fetches each product's price, adds it to spentAmount and
 * saves. progress compares spentAmount with the animal sku price. When it reaches 1, the animal
 * screen is shown, and claimReward grants the reward object once. update keeps a HUD notification
 * present while the event is active and the reward is unclaimed.
 */
package com.cm.gfarm.api.zoo.model.events.blackFriday;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.hud.HudNotification;
import com.cm.gfarm.api.zoo.model.hud.HudNotificationType;
import com.cm.gfarm.api.zoo.model.hud.HudNotifications;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.billing.Purchase;

import lorvario.common.api.billing.Sku;
import lorvario.context.annotations.Autowired;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.ProgressFloat;
import lorvario.util.net.http.HttpResponse;

/**
 * Tracks the amount the player spends on purchases during the event and
 * rewards an animal once it reaches the price of the animal sku.
 */
public class BlackFridayAnimal extends BlackFridayAdapter {

    /**
     * Index of the last purchase already counted. On activation it becomes size - 1, so earlier
     * purchases are skipped: with 3 old purchases it is 2, and the purchase at index 3 is the
     * first one counted.
     */
    public int lastPurchaseIndex;

    @Autowired
    public Sku sku;

    public float spentAmount;

    /**
     * The maximum is NaN until the animal sku's fetch succeeds, so the price is only used once it
     * is known.
     */
    public final ProgressFloat progress = new ProgressFloat.Default() {
        @Override
        public float getProgressValue() {
            return spentAmount;
        }

        @Override
        public float getProgressMax() {
            return sku.isFetchOk() ? sku.info.price : Float.NaN;
        }
    };

    public boolean claimed;


    @Override
    public void onActivate() {
        super.onActivate();
        Player player = getZoo().player;

        if (player != null) {
            // With an empty purchase list this gives -1, so the player's first purchase at index 0
            // is counted.
            lastPurchaseIndex = player.billing.purchases.size - 1;
        }
    }

    @Override
    public void onPassivate() {
        // update is run before the base passivation so the HUD notification follows the event's
        // active state.
        update();
        super.onPassivate();
    }

    @Override
    public void onStart() {
        if (!claimed) {
            // The animal sku is configured and fetched only while unclaimed; processNextPurchase
            // then catches up on purchases made while the event was not started.
            sku.configure(model.info.animalSku, null, getZoo().executor);
            sku.fetch();
            processNextPurchase();
        }
        update();
    }

    @Override
    public void onClear() {
        // lastPurchaseIndex returns to 0 here; onActivate sets it from the purchase list when a
        // player exists.
        spentAmount = 0;
        claimed = false;
        lastPurchaseIndex = 0;
    }

    @Override
    public byte getVersion() {
        // Version 1 added lastPurchaseIndex to the saved data.
        return 1;
    }

    @Override
    public void save(DataIO dataIO) {
        // The write order must match load.
        dataIO.writeFloat(spentAmount);
        dataIO.writeBoolean(claimed);
        dataIO.writeInt(lastPurchaseIndex);
    }

    @Override
    public void load(DataIO dataIO, byte version) {
        spentAmount = dataIO.readFloat();
        claimed = dataIO.readBoolean();
        // Version 0 data has no index, so the field keeps its value from onClear or onActivate.
        if (version >= 1) {
            lastPurchaseIndex = dataIO.readInt();
        }
    }

    @Override
    public void onZooEvent(PayloadEvent event, ZooEventType type) {
        switch (type) {
            case billingPurchaseAdded: {
                // Every added purchase starts processing; processNextPurchase handles one entry
                // and continues only after that entry's price arrives.
                processNextPurchase();
                break;
            }
            case hudNotificationClick: {
                HudNotification payload = (HudNotification) event.getPayload();
                if (payload.type == HudNotificationType.BLACK_FRIDAY) {
                    show();
                }
                break;
            }
        }
    }

    void processNextPurchase() {
        if (claimed) {
            return;
        }

        Player player = getZoo().player;

        if (player == null) {
            return;
        }

        Array<Purchase> purchases = player.billing.purchases;

        int idx = purchases.size - 1;
        // Nothing is pending when the last list index is not past lastPurchaseIndex.
        if (idx <= lastPurchaseIndex) {
            return;
        }

        // Only the next purchase is taken; the following ones are reached through the recursive
        // call after its price is fetched, which keeps them in order and counts each once.
        idx = lastPurchaseIndex + 1;
        Purchase purchase = purchases.get(idx);

        Sku skuTemp = context.getBean(Sku.class);
        final Zoo zoo = getZoo();

        String productId = purchase.productId;
        if (productId == null) {
            //invalid purchase, suppress it
            lastPurchaseIndex++;
            save();
            processNextPurchase();
            return;
        }

        skuTemp.configure(productId, null, zoo.executor);
        final Sku usedSku = skuTemp;
        // The listener ignores results once the adapter is destroyed or detached. Only a
        // successful fetch advances the index, so a failed one is tried again on the next
        // billingPurchaseAdded or start.
        usedSku.ready.addListener(new HolderListener.Adapter<MBoolean>() {
            @Override
            public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
                if (!destroyed && model != null) {

                    BlackFridayAnimal self = BlackFridayAnimal.this;
                    // Checks that the price callback runs on the zoo's working thread before
                    // shared state is changed.
                    self.validate(self.getZoo().isWorkingThreadCurrent());
                    if (usedSku.isFetchOk()) {
                        lastPurchaseIndex++;
                        spentAmount += usedSku.info.price;
                        save();

                        // The next purchase is started before the progress check, so a run of
                        // purchases keeps being counted.
                        processNextPurchase();

                        if (!claimed && progress.getProgressNormal() >= 1) {
                            // The animal screen is shown now if the zoo has started, otherwise on
                            // the zoo's next run.
                            if (zoo.isStarted()) {
                                show();
                            } else {
                                zoo.runNextTime(new Runnable() {
                                    @Override
                                    public void run() {
                                        show();
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });
        usedSku.fetch();
    }

    public ObjInfo getRewardInfo() {
        return model.zoo.zooApi.getObjInfo(model.info.rewardObjId);
    }

    public CharSequence getSpentAmountText() {
        // For example, spentAmount 12.5 gives "12.50", followed by "/" and the sku price once the
        // sku is ready.
        String str = fmt("%.2f", spentAmount);
        StringBuilder sb = StringHelper.clearSB();
        sb.append(str);

        if (sku.ready.getBoolean()) {
            sb.append('/');
            sb.append(sku.getPrice());
        }

        return sb;

    }

    public boolean isClaimable() {
        // Claiming needs an unclaimed reward, a ready animal sku and progress of at least 1.
        return !claimed && sku.ready.getBoolean() && progress.getProgressNormal() >= 1;
    }

    public void show() {
        model.zoo.fireEvent(ZooEventType.blackFridayAnimalShow, this);
    }

    public void claimReward() {
        // claimReward requires isClaimable; it grants the reward as blackFridayAnimal income,
        // marks it claimed, fires the event, saves, and lets update remove the HUD notification.
        validate(isClaimable());
        model.zoo.consumeReward(getRewardInfo(), IncomeType.blackFridayAnimal, this);
        claimed = true;
        fireEvent(ZooEventType.blackFridayAnimalClaimed, this);
        save();

        update();
    }

    void update() {
        Zoo zoo = getZoo();
        HudNotifications hudNotifications = zoo.hudNotifications;
        // A notification is added only when none of this type exists, and all are removed
        // otherwise, so repeated calls never stack duplicates.
        boolean enabled = !claimed && model.isActive();
        HudNotificationType type = HudNotificationType.BLACK_FRIDAY;
        boolean hasNotification = hudNotifications.containsNotifications(type);

        if (enabled && !hasNotification) {
            HudNotification notification = hudNotifications.obtainNotification(type);
            hudNotifications.addNotification(notification);
        } else if (!enabled && hasNotification) {
            hudNotifications.removeNotifications(type);
        }
    }

    @Override
    public void processResponse(HttpResponse response, HtmlWriter out) {
        out.h2(getSimpleName());
        out.propertyTable("sku", sku, "spentAmount", spentAmount, "progress", progress, "claimed", claimed, "lastPurchaseIndex", lastPurchaseIndex);
    }
}
