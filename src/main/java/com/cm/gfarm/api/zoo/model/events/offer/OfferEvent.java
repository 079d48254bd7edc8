/*
 * Runs a time-limited purchase offer as a festive zoo event. When adapters are created it builds
 * an Offer around the configured SKU and turns the configured reward entries into BaseReward
 * objects. Activation starts a popup loop: showOffer fires a show event and schedules
 * popupShowTask after the cooldown, and the task calls checkPopup, which shows the offer again or
 * retries in 10 seconds when the zoo is not local. A purchase routed to onPurchase grants every
 * reward, activates a discount, cancels the loop and passivates the event.
 */
package com.cm.gfarm.api.zoo.model.events.offer;

import com.badlogic.gdx.Gdx;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.common.BaseReward;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.SplashScreenPrefs;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.AbstractFestiveZooEventEx;
import com.cm.gfarm.api.zoo.model.events.ScheduledEventInfo;
import com.cm.gfarm.api.zoo.model.info.ZooEventId;
import com.cm.gfarm.api.zoo.model.offers.Offer;
import com.cm.gfarm.api.zoo.model.offers.OfferType;
import com.cm.gfarm.api.zoo.model.quests.SystemTimeTaskWrapper;

import lorvario.common.api.billing.PurchaseHandler;
import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.preferences.PreferencesApi;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.Registry;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class OfferEvent extends AbstractFestiveZooEventEx implements PurchaseHandler {

    public Offer offer;

    @Info
    public OfferEventInfo offerEventInfo;

    @Info
    public InfoSet<OfferEventReward> offerEventRewards;

    public final Registry<BaseReward> rewards = LangHelper.registry();

    /**
     * Built from the durable task factory and persisted by onSave and onLoad, so a pending popup
     * survives a reload; each firing re-enters the show loop through checkPopup.
     */
    public final SystemTimeTaskWrapper popupShowTask = new SystemTimeTaskWrapper(systemTimeTaskManagerDurableFactory) {
        @Override
        public void exec() {
            checkPopup();
        }
    };

    @Override
    protected void createAdapters() {
        // The offer is built only once; onClear nulls it so the next adapter creation rebuilds it.
        // The regular SKU and the discount SKU are both set to offerSku.
        if (offer == null) {
            Offer ofr = context.getBean(Offer.class);
            ofr.rewards.zoo = zoo;
            ofr.type = OfferType.event;
            ofr.task.managerFactory = systemTimeTaskManagerFactory;
            ofr.setSkuId(offerEventInfo.offerSku);
            ofr.sku.fetch();
            ofr.setDiscountSkuId(offerEventInfo.offerSku);
            // The Offer handles discount purchases itself until purchaseOffer switches the handler
            // to this event.
            ofr.discountSku.purchaseHandler = ofr;
            ofr.discountSku.executor = zoo.executor;
            ofr.discountSku.fetch();

            offer = ofr;
        }

        // Rewards are filled only when empty, so repeated adapter creation does not duplicate
        // them. Each entry resolves its decoration, species and habitat skin ids, and gets a
        // resource only when resourceType is set.
        if (rewards.size() == 0) {
            for (OfferEventReward eventReward : offerEventRewards) {
                BaseReward reward = new BaseReward();
                reward.decoration = zoo.buildingApi.buildings.findById(eventReward.decoration);
                reward.species = zoo.speciesApi.findSpeciesInfo(eventReward.species);
                reward.habitat = zoo.zooApi.habitatSkins.findById(eventReward.habitatSkin);
                if (eventReward.resourceType != null) {
                    reward.createResource(eventReward.resourceType, eventReward.resourceAmount);
                }
                rewards.add(reward);
            }
        }
    }

    @Override
    public ScheduledEventInfo getScheduledEventInfo() {
        return offerEventInfo;
    }

    @Override
    public ZooEventId getEventId() {
        return offerEventInfo.eventId;
    }

    @Override
    protected void onActivate() {
        showOffer();
    }

    @Override
    protected void onPassivate() {
        PreferencesApi preferencesApi = context.getBean(PreferencesApi.class);
        SplashScreenPrefs pref = preferencesApi.get(SplashScreenPrefs.class);
        pref.offerEventActive = false;
        pref.save();
    }

    @Override
    protected void onTimeout() {
        // On timeout the offer is shown one last time, then the event passivates.
        showOffer();
        passivate();
    }

    public void showOffer() {
        // The show event is deferred to the zoo's next run, but the cooldown timer starts at once.
        // With a cooldown of 3600 the offer shows now and again 3600 seconds later, unless
        // showThanks cancels the timer first.
        zoo.runNextTime(new Runnable() {
            @Override
            public void run() {
                fireEvent(ZooEventType.offerEventShow, OfferEvent.this);
            }
        });
        popupShowTask.scheduleAfterSecWithTotalDuration(offerEventInfo.cooldown);
    }

    public void showThanks() {
        // Cancelling the timer stops the repeating popup loop.
        popupShowTask.cancel();
        fireEvent(ZooEventType.offerEventThanks, this);
    }

    public void purchaseOffer() {
        // Redirects the purchase callback so that onPurchase here grants the event rewards instead
        // of the Offer's own handler.
        offer.discountSku.purchaseHandler = this;
        offer.discountSku.purchase();
    }

    @Override
    public void onPurchase() {
        for (BaseReward reward : rewards) {
            consumeReward(reward);
        }

        // Rewards are granted first, then the discount, the thanks popup and finally passivation,
        // whose onPassivate clears the splash-screen flag.
        activateDiscount();
        showThanks();
        passivate();
    }

    public void activateDiscount() {
        zoo.discounts.activateManually(offerEventInfo.activateDiscount);
    }

    /**
     * Only the first non-null field is granted, checked in the order decoration, species, habitat,
     * resource. A reward carrying both a decoration and a resource yields only the decoration.
     * Resources are credited as festiveEventStageReward income.
     */
    void consumeReward(BaseReward reward) {
        if (reward.decoration != null) {
            zoo.warehouse.storeBuilding(reward.decoration);
        } else if (reward.species != null) {
            zoo.warehouse.storeSpecies(reward.species, true);
        } else if (reward.habitat != null) {
            zoo.buildingSkins.buyBuildingSkin(reward.habitat);
        } else if (reward.resource != null) {
            ResourceType type = reward.resource.resourceType;
            int amount = reward.resource.amount.get();
            zoo.metrics.addResource(IncomeType.festiveEventStageReward, this, type, amount);
        }
    }

    public void checkPopup() {
        // When the zoo is not local the popup is not dropped; it is checked again after 10
        // seconds.
        if (zoo.isLocal()) {
            showOffer();
        } else {
            popupShowTask.scheduleAfterSecWithTotalDuration(10.0F);
        }

    }

    public void openUrl() {
        Gdx.net.openURI(offerEventInfo.infoUrl);
    }

    @Override
    protected void onSave(DataIO dataIO) {
        popupShowTask.saveWithDuration(dataIO);
    }

    @Override
    protected void onLoad(DataIO dataIO) {
        popupShowTask.loadWithDuration(dataIO);
    }

    @Override
    protected void onClear() {
        // Drops the offer, stops the popup timer and clears the rewards, so that createAdapters
        // rebuilds them from info.
        if (offer != null) {
            offer.reset();
            offer = null;
        }
        popupShowTask.cancel();

        rewards.clear();
    }

    // WEB SUPPORT

    @Override
    public void processRequest(HttpRequest req) {
        super.processRequest(req);

        req.get("id");
        String cmd = req.getParameter("cmd");

        // This debug command acts only while the event task is pending. It reschedules the timeout
        // and saves, so the change persists.
        if ("end10sec".equals(cmd)) {
            if (task.isPending()) {
                scheduleTimeout(0L, 10L);
                save();
            }
        }

        if ("showOffer".equals(cmd)) {
            showOffer();
        } else if ("showThanksPopup".equals(cmd)) {
            showThanks();
        }
    }

    @Override
    public void processResponse(HttpResponse resp, HtmlWriter out) {
        super.processResponse(resp, out);
        // Adds buttons for the three commands handled in processRequest.
        out.commandsForm("end10sec", "showOffer", "showThanksPopup");
        out.propertyTable("winning", isWinning(), "popup task", popupShowTask);
    }

}
