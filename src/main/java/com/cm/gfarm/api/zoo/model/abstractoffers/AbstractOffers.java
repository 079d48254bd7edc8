/*
 * Keeps at most one current offer pack per zoo and runs its lifetime. It picks the pack by
 * weighted random choice among filtered infos. A timeout scheduler ends the pack, and an optional
 * auto-open task shows it a set time before the timeout. Network changes either re-request or
 * reset its SKU data. start() selects a pack and registers the network listener, and clear()
 * undoes all of it. Status and level-up events retry selection while no pack is current.
 * Subclasses supply the info set, the filter, pack creation and the hooks for open, activation,
 * passivation and timeout.
 */
package com.cm.gfarm.api.zoo.model.abstractoffers;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.abstractoffers.info.AbstractOfferInfo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.events.common.time.SystemTimeScheduler;
import com.cm.gfarm.api.zoo.model.quests.SystemTimeTaskWrapper;

import lorvario.common.api.billing.model.SkuInfo;
import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.platform.PlatformApi;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MBooleanHolder;

public abstract class AbstractOffers<T extends AbstractOffer, I extends AbstractOfferInfo> extends ZooAdapter {

    @Autowired
    public PlatformApi                       platformApi;
    /**
     * Null while no pack is active, and selection only happens in that state.
     */
    public final Holder<T>                   current       = LangHelper.holder();
    public final MBooleanHolder              viewed        = new MBooleanHolder();
    /**
     * True between an auto-triggered open() and the matching dialogShown(), which turns it into
     * autoOpened. It is transient, so save() never writes it.
     */
    public transient boolean                 autoOpeningInProgress = false;
    public boolean                           autoOpened    = false;
    /**
     * Every info ever selected, including void ones. The filter reads this list to block
     * single-offer groups.
     */
    public final Array<I>                    offered      = LangHelper.array();
    @Bind(".systemTimeTaskManager")
    public final SystemTimeScheduler         timeout       = new SystemTimeScheduler() {

                                                               @Override
                                                               public void exec() {
                                                                   T offer = current.get();
                                                                   if (offer != null) {
                                                                       handleOfferTimeout(offer);
                                                                   }
                                                               }
                                                           };

    public final SystemTimeTaskWrapper                      autoOpen = new SystemTimeTaskWrapper() {

        @Override
        public void exec() {
            if (current.isNotNull()) {
                autoOpen();
            }
        }
    };

    private boolean                          connectedListenerAdded = false;
    /**
     * Set by load() when the saved current id hash matches no info in the info set.
     */
    protected boolean currentNotFound = false;
    
    /**
     * On connect, asks for the current pack's SKU data again. On disconnect, drops the pack's SKU
     * data so it is fetched anew later.
     */
    private HolderListener<MBoolean> connectedListener = new HolderListener.Adapter<MBoolean>() {
        @Override
        public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
            T csp = current.get();
            if (csp != null) {
                if (newValue.value) {
                    fireEvent(ZooEventType.abstractOfferInitSku, csp);
                } else {
                    csp.resetSku();
                }
            }
        }
    };

    @Override
    public void init() {
        super.init();
        getOfferInfoFilter().reset = true;
    }

    @Override
    public void start() {
        super.start();
        // Selection runs before the listener is added, so a pack chosen here gets its SKU request
        // from open() rather than from the listener.
        activatePack();
        platformApi.networkConnected.addListener(connectedListener);
        connectedListenerAdded = true;
    }

    @Override
    public void clear() {
        super.clear();
        if (connectedListenerAdded) {
            platformApi.networkConnected.removeListener(connectedListener);
            connectedListenerAdded = false;
        }
    	current.setNull();
        timeout.cancel();
        autoOpen.cancel();
        autoOpened = false;
        autoOpeningInProgress = false;
        viewed.setFalse();
        offered.clear();
    }

    @Override
    public void save(DataIO io) {
        io.writeIdHashArray(offered);

        // load() reads the timer, viewed and autoOpened only when the stored current hash is
        // nonzero, so both methods must keep this layout in step.
        if (io.writeIdHashHolder(current)) {
            timeout.save(io);
            io.writeHolder(viewed);
            io.writeBoolean(autoOpened);
        }
    }

    @Override
    public void load(DataIO io) {
        io.readIdHashArraySafe(getOfferInfoSet(), offered);

        int currentIdHash = io.readInt();
        currentNotFound = false;
        if (currentIdHash != 0) {
            I currentInfo = getOfferInfoSet().findByIdHash(currentIdHash);
            currentNotFound = (currentInfo == null);
            if (currentInfo != null) {
                activatePack(currentInfo);
                // The saved timer is restored using the info's timeout, converted from seconds to
                // milliseconds.
                timeout.load(io, (long)(currentInfo.timeout * 1000f));
                float timeLeft = timeout.getTimeLeftSec();
                if (timeLeft > 0f && currentInfo.pushNotificationTimeBeforeTimeout > 0f) {
                    // The auto-open fires pushNotificationTimeBeforeTimeout seconds before expiry.
                    // For example, 3600 s left and a value of 600 gives a delay of 3,000,000 ms.
                    long delay = (long)((timeLeft - currentInfo.pushNotificationTimeBeforeTimeout)*1000f);
                    autoOpen.scheduleAfter(systemTimeTaskManager, delay, delay);
                }
                io.readHolder(viewed);
                autoOpened = false;

                // autoOpened is stored only from data version 1 on, so older saves default to
                // false.
                if (version > 0) {
                    autoOpened = io.readBoolean();
                }
            } else {
                // The info no longer exists, but its saved fields are still read and discarded so
                // the stream stays aligned for whatever follows.
                io.readLong();//dummy
                io.readBoolean(); //dummy
                if (version > 0) {
                    io.readBoolean(); //dummy
                }
            }
        }
    }


    @Override
    protected void onZooEvent(PayloadEvent event, ZooEventType type) {
        switch (type) {
            case statusClaimed:
            case playerLevelUpClaimed: {
                activatePack();
            }
            break;

        }
    }

    public abstract InfoSet<I> getOfferInfoSet();

    /**
     * filter that is used to find appropriate CSP from factory
     */
    public abstract AbstractOfferInfoFilter<I> getOfferInfoFilter();

    /**
     * filter can be customized here
     */
    public abstract void initOfferInfoFilter(AbstractOfferInfoFilter<I> filter);

    /**
     * handle when no available pack was found
     */
    public abstract void handleNoOfferFound();

    /**
     * do actual selection of pack
     */
    protected void activatePack() {

        // Does nothing while a pack is current, so events and start() never replace an active
        // pack.
        if (!current.isNotNull()) {

            AbstractOfferInfoFilter<I> f = getOfferInfoFilter();
            f.setLevel(getLevelValue());
            f.setStatus(getStatusValue());
            f.setOffered(offered);

            initOfferInfoFilter(f);
            
            // Without a player the filter treats the user as having no consumed purchases.
            f.hasPurchases = zoo.player != null ? zoo.player.billing.hasConsumedPurchases() : false;

            Registry<I> tmp = RegistryImpl.create();
            f.list(getOfferInfoSet(), tmp);

            if (tmp.size() > 0) {
                // Candidates are first cut down to one group, so the weighted draw only chooses
                // among packs of that group.
                shrinkToSingleGroup(tmp);

                // sum of probabilities of all candidate packs
                float maxProbability = 0f;
                for (I offerInfo : tmp) {
                    maxProbability += offerInfo.probability;
                }
                // This is a weighted draw. With probabilities 1 and 3 the sum is 4. A draw of 2.5
                // leaves 1.5 after the first info and -1.5 after the second, so the second info is
                // picked.
                float probability = randomizer.randomFloat(maxProbability);
                I selectedOfferInfo = null;
                for (int i = 0; i < tmp.size(); i++) {
                    I offerInfo = tmp.get(i);

                    probability -= offerInfo.probability;
                    if (probability <= 0) {
                        selectedOfferInfo = offerInfo;
                        break;
                    }
                }

                // activate CSP pack
                firstActivateOffer(selectedOfferInfo);

                // Saves right after selection so the chosen pack and the offered list survive a
                // restart.
                save();
            } else {
                // Runs whenever the filter leaves no candidates, which also happens on every later
                // event until a pack qualifies.
                handleNoOfferFound();
            }
            
            
        }
    }

    protected void firstActivateOffer(I selectedOfferInfo) {
        assert selectedOfferInfo != null;


        beforeFirstActivateOffer(selectedOfferInfo);

        // Membership is checked by identity, so the same info object is recorded only once.
        if (!offered.contains(selectedOfferInfo, true)) {
            offered.add(selectedOfferInfo);
        }

        // A void info is recorded in offered but creates no pack, so current stays null and later
        // events can select again.
        if (!selectedOfferInfo.isVoid()) {
            T pack = activatePack(selectedOfferInfo);
            afterFirstActivateOffer(pack);

            autoOpeningInProgress = false;
            autoOpened = false;
            open();

            // The pack's timer was just scheduled by activatePack(), so its time left is the full
            // timeout when the auto-open delay is computed here.
            if (selectedOfferInfo.pushNotificationTimeBeforeTimeout > 0f) {
                long delay = (long)((timeout.getTimeLeftSec() - selectedOfferInfo.pushNotificationTimeBeforeTimeout)*1000f);
                autoOpen.scheduleAfter(systemTimeTaskManager, delay, delay);
            }
        }
    }

    public abstract void beforeFirstActivateOffer(I selectedOfferInfo);

    /**
     * The first high-priority candidate's group wins. Without one, the first candidate's group
     * wins. All infos of other groups are removed. For example, groups [2, 5, 5(high)] keep only
     * the two 5s.
     */
    private void shrinkToSingleGroup(Registry<I> tmp) {
        int groupId = 0;
        for (int i = 0; i < tmp.size(); i++) {
            I offerInfo = tmp.get(i);
            //priority mode
            if (offerInfo.highPriority) {
                groupId = offerInfo.groupId;
                break;
            }
        }
        for (int i = 0; i < tmp.size(); i++) {
            I offerInfo = tmp.get(i);
            //standard mode
            if (groupId == 0) {
                groupId = offerInfo.groupId;
            } else
                //priority mode
                if (offerInfo.groupId != groupId) {
                    // Decrementing i after removal makes the loop recheck the element that shifted
                    // into this slot.
                    tmp.remove(i--);
            }
        }
    }

    protected T activatePack(I packInfo) {
        T pack = createPack(packInfo);

        // Both new and reloaded packs start their timer here. On load the timer is then replaced
        // by the saved state in timeout.load().
        timeout.scheduleAfter(packInfo.timeout);

        current.set(pack);
        // A newly activated or reloaded pack counts as unseen until dialogShown(). On load, viewed
        // is then read back from the save.
        viewed.setFalse();

        afterActivateOffer(pack);

        save();

        return pack;
    }

    /**
     * Also sets current, so current already holds the pack before activatePack() sets it again.
     */
    T createPack(I packInfo) {
        T pack = createNewOffer(packInfo);
        current.set(pack);
        return pack;
    }

    protected SingleOffer calculateSingleOffer(SkuInfo discountSku, SkuInfo noDiscountSku) {
        assert discountSku != null && noDiscountSku != null;
        float priceDiscount = discountSku.price;
        float priceNoDiscount = noDiscountSku.price;
        // A negative number means a discount. For example, 7.99 against 9.99 gives (0.7998 - 1) *
        // 100 = -20.02, which floors to -21 and becomes "-21%".
        int discountPercent = (int)Math.floor(((priceDiscount / priceNoDiscount) - 1f) * 100f);
        SingleOffer so = new SingleOffer();
        so.discountSkuId = discountSku.id;
        so.originalSkuId = noDiscountSku.id;
        so.discountPercent = discountPercent+"%";
        so.price = noDiscountSku.priceText;
        so.priceDiscount = discountSku.priceText;
        return so;
    }

    public abstract T createNewOffer(I offerInfo);

    public abstract void afterFirstActivateOffer(T pack);

    public abstract void afterActivateOffer(T pack);

    public abstract void onPassivateOffer(T pack);

    /**
     * @param activateNextPack - true: activate next pack after clearing; false: only clear
     */
    protected void clearCurrent(boolean activateNextPack) {

        // Fails validation if no pack is current, so callers must only clear an active pack.
        T pack = current.get();
        validate(pack != null);
        // The passivation hook runs while current still holds the pack.
        onPassivateOffer(pack);

        current.setNull();
        timeout.cancel();
        // Both timers are cancelled before any new selection, so the next pack's freshly scheduled
        // tasks are not cancelled by mistake.
        autoOpen.cancel();

        if (activateNextPack) {
            activatePack();
        }

        save();
    }

    public abstract void onOfferOpen(T currentPack);

    protected void open() {

        T pack = current.get();
        // open() requires a current pack. The SKU request is fired before the subclass hook shows
        // the pack.
        validate(pack != null);
        initSku();
        onOfferOpen(pack);
    }

    public void initSku() {
        T pack = current.get();
        // SKU data is requested only once per pack while it is uninitialized, and only when
        // online. Otherwise the network listener requests it on reconnect.
        if (pack != null && !pack.isSkuInitialized() && platformApi.isNetworkConnected()) {
            fireEvent(ZooEventType.abstractOfferInitSku, pack);
        }
    }

    public void autoOpen() {
        // Each pack auto-opens at most once. autoOpened is reset when a new pack is first
        // activated.
        if (!autoOpened) {
            autoOpeningInProgress = true;
            open();
        }
    }

    /**
     * Called when the offer dialog is shown. It saves only when a flag actually changes.
     */
    public void dialogShown() {
        if (!viewed.getBoolean()) {
            viewed.setTrue();
            save();
        }
        // Only an open started by autoOpen() marks the pack as auto-opened. A manual open leaves
        // autoOpened unchanged.
        if (autoOpeningInProgress) {
            autoOpeningInProgress = false;
            autoOpened = true;
            save();
        }
    }



    public abstract void handleOfferTimeout(T offer);



    public void forceTimeout() {
        //force timeout handler
        if (timeout.isPending()) {
            timeout.cancel();
            T offer = current.get();
            if (offer != null) {
                handleOfferTimeout(offer);
            }
        }
    }
}
