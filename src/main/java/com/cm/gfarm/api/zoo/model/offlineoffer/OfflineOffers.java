/*
 * Runs timed discount offers that start when the player taps an obstacle building on a magic spot.
 * Zoo events drive it: loading the zoo or buying a sector attaches tap handlers, and cancelled or
 * failed purchases can restore an offer. A tap goes through activateOffer, which sets the single
 * active offer and starts the timeout timer, then viewCurrentOffer, which fetches store SKUs.
 * purchase moves the offer into startedPurchase and drops it as active, and consumeReward grants
 * resources. The three id lists, the active offer and the timer are the persisted state, and save
 * and load handle them in the same order.
 */
package com.cm.gfarm.api.zoo.model.offlineoffer;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.player.model.Resources;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.events.common.time.SystemTimeScheduler;
import com.cm.gfarm.api.zoo.model.sectors.Sector;
import com.cm.gfarm.billing.SkuFetcher;
import com.cm.gfarm.billing.ZooSku;

import lorvario.common.api.billing.model.SkuInfo;
import lorvario.common.api.info.model.InfoSet;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.value.MBooleanHolder;

public class OfflineOffers extends ZooAdapter {

    @Info("offlineOffers")
    public InfoSet<OfflineOfferInfo> info;
    @Autowired
    public SkuFetcher skuFetcher;

    /**
     * Kept in step with activateOffer by setActiveOffer: true exactly when an offer is held.
     */
    public MBooleanHolder isOfferAvailable = LangHelper.booleanHolder();

    @Bind(".systemTimeTaskManager")
    public final SystemTimeScheduler timeOutTask = new SystemTimeScheduler() {
        @Override
        public void exec() {
            if (activateOffer.isNotNull()) {
                onTimeout(activateOffer.get());
            }
        }
    };

    /**
     * At most one offer is active at a time. activateOffer ends the previous one before setting a
     * new one.
     */
    public final Holder<OfflineOffer> activateOffer = LangHelper.holder();
    /**
     * Offer ids that were ever tapped. activateOffer refuses an id already listed here, so each
     * offer activates once.
     */
    public final Array<String> activatedOffers = new Array<String>();
    /**
     * Ids whose reward was granted. consumeReward checks this list so a reward is not granted
     * twice.
     */
    public final Array<String> consumed = new Array<String>();
    /**
     * Ids whose billing purchase began but has not been consumed. onCancel needs this list to
     * decide whether to restore the offer.
     */
    public final Array<String> startedPurchase = new Array<String>();

    @Override
    protected void onZooEvent(PayloadEvent event, ZooEventType type) {
        switch (type) {
            case sectorBuy:
                Sector sector = event.getPayload();
                setupClick(sector);
                break;
            // A null sector means only cells already bought get tap handlers.
            case zooLoadEnd:
                refreshBuildingsOnMap();
                setupClick(null);

                break;
            case resourcePurchaseBillingDisabledError:
            case resourcePurchaseNetworkDisconnectedError:
            case resourcePurchaseCanceled:
            case resourcePurchaseClear:
                // Only offline-offer SKUs carrying an OfflineOfferInfo are handled. postOrRun
                // moves the restore onto the main thread or runs it directly.
                final ZooSku sku = event.getPayload();
                if (sku instanceof OfflineOfferSku) {
                    AbstractIdEntity offerInfo = sku.getInfo();
                    if (offerInfo instanceof OfflineOfferInfo) {
                        GdxHelper.postOrRun(new Runnable() {
                            @Override
                            public void run() {
                                onCancel((OfflineOfferInfo) offerInfo);
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Restores the offer only when a purchase was started, the offer was activated and its reward
     * was not consumed. removeValue returns true only if the id was present, so repeated cancel
     * events restore once. The timer is not rescheduled here.
     */
    private void onCancel(OfflineOfferInfo ii) {
        if (startedPurchase.removeValue(ii.id, false)) {
            if (activatedOffers.contains(ii.id, false)) {
                if (!consumed.contains(ii.id, false)) {
                    // ok we still have it
                    setActiveOffer(ii);
                    save();
                }
            }
        }
    }

    private void refreshBuildingsOnMap() {
        // Re-posts itself onto the zoo working thread when called from any other thread, and does
        // nothing more on this call.
        if (!zoo.isWorkingThreadCurrent()) {
            zoo.runNextTime(new Runnable() {
                @Override
                public void run() {
                    refreshBuildingsOnMap();
                }
            });
            return;
        }

        // Turns every offer's obstacle static into a building first. The second pass then removes
        // the buildings of activated offers, so tapped obstacles stay gone after a load.
        for (OfflineOfferInfo o : info) {
            zoo.statiks.staticToBuilding(o.obstacleId, true);
        }

        for (OfflineOfferInfo o : info) {
            final ZooCell e = zoo.cells.findMagicSpot(o.magicSpotType);
            if (e == null) {
                continue;
            }
            if (activatedOffers.contains(o.id, false)) {
                zoo.buildings.removeBuilding(o.obstacleId, e.x, e.y);
            } else {

                if (e.getBuilding() != null) {
                    if (!e.isBought()) {
                        assert e.getBuilding().info.type == BuildingType.STATIC_CLICKABLE : e.getBuilding().info.type;
                    }
                }

            }

        }
    }

    /**
     * The first pass collects offers that are in none of the processed lists. It also hooks the
     * building on each offer's magic spot when that building is the offer's obstacle and its cell
     * is bought or lies in the just-bought sector. The second pass gives leftover unused offers to
     * other bought clickable statics.
     */
    private void setupClick(Sector sector) {

        Array<OfflineOfferInfo> notUsedInfo = new Array<OfflineOfferInfo>();
        for (final OfflineOfferInfo o : info) {
            if (!containsInProcessed(o)) {
                notUsedInfo.add(o);
            }

            final ZooCell e = zoo.cells.findMagicSpot(o.magicSpotType);
            if (e == null) continue;

            Building building = e.getBuilding();
            if (building == null) continue;
            if (building.info.getId().equals(o.obstacleId)) {
                // && binds tighter than ||. The condition holds for a bought cell, or when a
                // sector was passed and it contains the cell.
                if (building.getCell().isBought() || sector != null && sector == zoo.sectors.findContainingSector(building.getCell())) {
                    // assign handler
                    if (log.isDebugEnabled()) {
                        log.debug("setupClick() " + o.id + " " + building.getCell());
                    }
                    building.getObj().tapHandler = new Callable.CRP2<Boolean, Obj, Boolean>() {
                        @Override
                        public Boolean call(Obj p1, Boolean p2) {
                            activateOffer(o);
                            return true;
                        }
                    };
                }
            }
        }

        if (notUsedInfo.size > 0) {
            Array<Building> findBuildings = zoo.buildings.findBuildings(BuildingType.STATIC_CLICKABLE);
            for (final Building b : findBuildings) {
                // Buildings hooked in the first pass keep that handler.
                if (b.getObj().tapHandler != null) continue;

                if (b.getCell().isBought()) {
                    final OfflineOfferInfo o = findInfo(notUsedInfo, b);
                    if (o != null) {
                        b.getObj().tapHandler = new Callable.CRP2<Boolean, Obj, Boolean>() {
                            @Override
                            public Boolean call(Obj p1, Boolean p2) {
                                activateOffer(o);
                                // This handler also removes the tapped building and saves from the
                                // working thread, unlike the first-pass handler.
                                zoo.buildings.removeBuilding(b, true);
                                saveInWorkingThread();
                                return true;
                            }
                        };
                        // Each unused offer is bound to at most one building.
                        notUsedInfo.removeValue(o, true);
                    }
                }
            }

        }

    }

    /**
     * Linear search on obstacle id. Returns the first match, or null when none matches.
     */
    public OfflineOfferInfo findInfo(Array<OfflineOfferInfo> notUsedInfo, Building b) {
        final String id = b.info.id;
        OfflineOfferInfo o = null;
        for (OfflineOfferInfo i : notUsedInfo) {
            if (i.obstacleId.equals(id)) {
                return i;
            }
        }
        return o;
    }

    /**
     * True if the id appears in any of the activated, consumed or started-purchase lists.
     */
    public boolean containsInProcessed(OfflineOfferInfo o) {
        return activatedOffers.contains(o.id, false) || consumed.contains(o.id, false) || startedPurchase.contains(o.id, false);
    }

    public void activateOffer(OfflineOfferInfo o) {
        if (activatedOffers.contains(o.id, false)) {
            log.debug("Already activatedOffers " + o.id);
            return;
        }
        log.debug("clicked with OfflineOfferInfo " + o.obstacleId);
        // Any prior active offer is ended as if timed out, which also saves.
        if (activateOffer.isNotNull()) {
            onTimeout(activateOffer.get());
        }
        activatedOffers.add(o.id);
        setActiveOffer(o);

        // Timeout is in seconds. For example, 60 gives 60000 ms and a deadline of systime()+60000.
        final long time = o.timeout * 1000L;
        timeOutTask.schedule(time, systime() + time);

        // save
        save();

        // view popup
        viewCurrentOffer();
    }

    /**
     * Null clears both the flag and the holder. Otherwise it wraps the info in a new OfflineOffer
     * and refreshes the map so the activated obstacle is removed.
     */
    private void setActiveOffer(OfflineOfferInfo info) {
        if (info == null) {
            isOfferAvailable.setFalse();
            activateOffer.setNull();
        } else {
            OfflineOffer offer = new OfflineOffer();
            offer.info = info;
            offer.offers = this;
            activateOffer.set(offer);

            isOfferAvailable.setTrue();
            refreshBuildingsOnMap();
        }

    }

    @Override
    public void clear() {
        super.clear();
        skuFetcher.cancel();

        activatedOffers.clear();
        consumed.clear();
        startedPurchase.clear();

        timeOutTask.cancel();
        activateOffer.setNull();
        // Also resets isOfferAvailable, which clearing the holder alone does not do.
        setActiveOffer(null);
    }

    @Override
    public void save(DataIO io) {
        io.writeArray(activatedOffers);
        io.writeArray(consumed);
        io.writeArray(startedPurchase);

        io.writeIdHash(activateOffer.isNull() ? null : activateOffer.get().info);
        timeOutTask.save(io);
    }

    @Override
    public void load(DataIO io) {
        io.readArray(activatedOffers);
        io.readArray(consumed);
        io.readArray(startedPurchase);

        OfflineOfferInfo readInfo = io.readIdHash(info, true);
        // A null id hash leaves no active offer. Otherwise the offer is restored without
        // rescheduling, since the timer state is loaded next.
        setActiveOffer(readInfo);
        timeOutTask.load(io);
    }

    public void onTimeout(OfflineOffer offer) {
        log.debug("onTimeout() " + offer.info.id);
        setActiveOffer(null);
        save();
    }

    public float getTimeLeftSec() {
        // Reports 0 when no offer is active, whatever the timer holds.
        return activateOffer.isNull() ? 0 : timeOutTask.getTimeLeftSec();
    }

    public void viewCurrentOffer() {
        if (isOfferAvailable.isTrue()) {
            final OfflineOffer offer = activateOffer.get();
            fireEvent(ZooEventType.offlineOfferViewed, offer);
            // Fetches both SKUs when either is unset. The callback fills both from the same result
            // map.
            if (offer.noDiscountSku.isNull() || offer.discountSku.isNull()) {
                // set skus
                skuFetcher.schedule(new String[]{offer.info.inApp, offer.info.inAppDiscount}, game.getAsyncExecutor(),
                        new Callable.CP<RegistryMap<SkuInfo, String>>() {
                            @Override
                            public void call(RegistryMap<SkuInfo, String> skus) {
                                SkuInfo noDiscount = skus.findByKey(offer.info.inApp);
                                offer.noDiscountSku.set(noDiscount);
                                SkuInfo discount = skus.findByKey(offer.info.inAppDiscount);
                                offer.discountSku.set(discount);
                            }
                        });
            }
        }
    }

    public void purchase(OfflineOfferInfo info) {
        // The id is recorded as started before the active offer is dropped, so a later cancel
        // event can restore it.
        startedPurchase.add(info.id);

        log.debug("purchase " + info.id + " consumed " + consumed);
        OfflineOfferSku sku = findSkuByProductId(info.inAppDiscount);
        setActiveOffer(null);// dont allow to buy twice.
        zoo.player.billing.purchase(sku);
        save();
    }

    /**
     * Prefers an offer with a started purchase that matches the discount product id. Otherwise it
     * falls back to any offer with that id. Returns null if none matches, and builds a new SKU on
     * each call.
     */
    public OfflineOfferSku findSkuByProductId(String productId) {
        for (OfflineOfferInfo i : info) {
            if (startedPurchase.contains(i.id, false)) {
                if (i.inAppDiscount.equals(productId)) {
                    OfflineOfferSku sku = new OfflineOfferSku(i);
                    sku.info = i;
                    sku.offers = this;
                    return sku;
                }
            }
        }

        for (OfflineOfferInfo i : info) {
            if (i.inAppDiscount.equals(productId)) {
                OfflineOfferSku sku = new OfflineOfferSku(i);
                sku.info = i;
                sku.offers = this;
                return sku;
            }
        }
        return null;
    }

    /**
     * Consumed ids return early, so the reward is granted at most once per offer id. A successful
     * grant also clears the started-purchase mark.
     */
    public void consumeReward(OfflineOfferInfo info) {
        log.debug("consumeReward " + info.id + " consumed " + consumed);
        if (consumed.contains(info.id, false)) {
            return;// already consumed
        }
        Resources res = info.setTo(new Resources());
        zoo.metrics.resources.add(IncomeType.offlineOffer, this, res);
        consumed.add(info.id);
        startedPurchase.removeValue(info.id, false);
        log.debug("consumeReward done " + info.id + " res " + res);

        save();
    }
}
