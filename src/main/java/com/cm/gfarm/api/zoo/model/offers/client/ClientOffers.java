/*
 * Raises client offers in response to zoo events: an amazing lab species, a species built from
 * fragments, a species placed into a habitat, or the end of a pirate event. Each event runs a
 * check method that scans the ClientOfferInfo entries, filters them with accept and its own rules,
 * and builds a rewarded offer through createOffer and addOffer. The pirate path is delayed: the
 * event schedules priateOfferTask, whose exec later runs checkPirateEvent and saves. save and load
 * persist offeredHabitatSkins and the task state, and an HTTP debug page can add offers or reset
 * state by hand.
 */
package com.cm.gfarm.api.zoo.model.offers.client;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.buildingSkins.info.BuildingSkinInfo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.fragments.Fragment;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesAllocation;
import com.cm.gfarm.api.zoo.model.lab.Lab;
import com.cm.gfarm.api.zoo.model.offers.Offer;
import com.cm.gfarm.api.zoo.model.offers.OfferType;
import com.cm.gfarm.api.zoo.model.offers.OffersAdapter;
import com.cm.gfarm.api.zoo.model.quests.SystemTimeTaskWrapper;

import lorvario.common.api.info.model.InfoSet;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class ClientOffers extends OffersAdapter {

    @Info
    public InfoSet<ClientOfferInfo> clientOffers;
    
    @Info
    public ClientOffersInfo clientOffersInfo;
    
    /**
     * Species already given a habitat skin offer; checkHabitatSkin skips any species listed here.
     */
    public final Array<SpeciesInfo> offeredHabitatSkins = LangHelper.array();

    /**
     * Timer armed when a pirate event ends; when it fires, it looks for pirate offers and then
     * saves.
     */
    public SystemTimeTaskWrapper priateOfferTask = new SystemTimeTaskWrapper() {
        @Override
        public void exec() {
            checkPirateEvent();
            ClientOffers.this.save();
        }
    };
    
    @Override
    public OfferType getOfferType() {
        return OfferType.client;
    }

    @Override
    public void clear() {
        super.clear();
        offeredHabitatSkins.clear();
    }

    @Override
    public void save(DataIO out) {
        // The write order must match load: the task first, then the species id array.
        priateOfferTask.saveWithDuration(out);
        out.writeIdHashArray(offeredHabitatSkins);
    }

    @Override
    public void load(DataIO in) {
        // Restores the task against systemTimeTaskManager, so a pending pirate check is registered
        // again after a reload.
        priateOfferTask.loadWithDuration(in, systemTimeTaskManager);
        // Stored ids are resolved back to SpeciesInfo objects through speciesInfoSet.
        in.readIdHashArray(zoo.speciesApi.speciesInfoSet, offeredHabitatSkins);
    }
    
    @Override
    protected void onZooEvent(PayloadEvent event, ZooEventType type) {
        switch (type) {
        case labExperimentCompleted: 
            Lab lab = event.getPayload();
            SpeciesInfo speciesInfo = lab.experimentResultValue.child;
            // Only AMAZING lab results count here, while species built from fragments count at any
            // rarity; accept filters rarity further.
            if (speciesInfo.rarity == SpeciesRarity.AMAZING) {
                checkSpeciesFragments(speciesInfo);
            }
            break;
        case fragmentsSpeciesCreated:
            Fragment fragments = event.getPayload();
            checkSpeciesFragments(fragments.speciesInfo);
            break;
        case speciesAllocationCommitAfter: 
            SpeciesAllocation allocation = event.getPayload();
            // Only allocations that end with a habitat raise a skin offer.
            if (allocation.habitat.get() != null) {
                checkHabitatSkin(allocation.speciesInfo);
            }
            break;
        case pirateEventFinish: 
            // No offer is created yet; the task fires after pirateEventTaskTimeout seconds, and
            // save persists the scheduled task.
            priateOfferTask.scheduleAfterSecWithTotalDuration(systemTimeTaskManager, clientOffersInfo.pirateEventTaskTimeout);
            save();
            break;
        }
    }
    
    void checkPirateEvent() {
        if (!canAddOffer()) {
            return;
        }
        
        int level = getLevelValue();
        // coins is the number of pirate coins still missing; zero or less leaves nothing to offer.
        int coins = zoo.curiosity.getMissingPirateCoins();
        if (coins <= 0) {
            return;
        }
        
        // Every matching entry adds its own offer. For example, 40 missing coins pass an entry
        // with coinsMin 10 and coinsMax 0 (unlimited), but not one with coinsMax 30.
        for (ClientOfferInfo clientOfferInfo : clientOffers) {
            if (clientOfferInfo.accept(ClientOfferTrigger.pirate, level, null)) {
                if (clientOfferInfo.coinsMin <= coins) {
                    if (clientOfferInfo.coinsMax == 0 || clientOfferInfo.coinsMax >= coins) {
                        addPirateEvent(clientOfferInfo, coins);
                    }
                }
            }
        }
    }
    
    void addPirateEvent(ClientOfferInfo info, int coins) {
        Offer offer = createOffer(info);
        // The reward is exactly the number of missing coins.
        offer.rewards.addResource(coins, ResourceType.PIRATE_COIN);
        addOffer(offer);
    }

    void checkHabitatSkin(SpeciesInfo speciesInfo) {
        if (!canAddOffer()) {
            return;
        }
        
        int level = getLevelValue();
        for (ClientOfferInfo clientOfferInfo : clientOffers) {
            if (clientOfferInfo.accept(ClientOfferTrigger.habitatSkin, level, speciesInfo.rarity)) {
                // Skips species whose skin was already offered or that the zoo already has a skin
                // for.
                if (!offeredHabitatSkins.contains(speciesInfo, true)) {
                    if (zoo.buildingSkins.findSkin(speciesInfo) == null) {
                        addHabitatSkin(clientOfferInfo, speciesInfo);
                    }
                }
            }
        }        
    }

    public void addHabitatSkin(ClientOfferInfo theOffer, SpeciesInfo speciesInfo) {
        BuildingSkinInfo skin = zoo.buildingSkins.findHabitatSkin(speciesInfo);
        // With no habitat skin, or a skin flagged off, nothing is added; the species is recorded
        // and state saved only after an offer is added.
        if (skin == null || skin.clientOfferDisabled) {
            return;
        }
        Offer offer = createOffer(theOffer);
        offer.rewards.addBuildingSkin(1, skin);
        addOffer(offer);
        LangHelper.addIfMissing(speciesInfo, offeredHabitatSkins);
        save();
    }

    void checkSpeciesFragments(SpeciesInfo speciesInfo) {
        if (speciesInfo.clientOfferDisabled) {
            return;
        }
        if (!canAddOffer()) {
            return;
        }
        
        // A count above 1 means the species is not new, so only the first specimen (count 0 or 1)
        // raises an offer.
        if (zoo.stats.getSpeciesStats(speciesInfo).getSpeciesCount() > 1) {
            return;
        }
        
        int level = getLevelValue();
        for (ClientOfferInfo clientOfferInfo : clientOffers) {
            if (clientOfferInfo.accept(ClientOfferTrigger.speciesFragments, level, speciesInfo.rarity)) {
                addSpeciesFragments(clientOfferInfo, speciesInfo);
            }
        }        
        
    }

    public void addSpeciesFragments(ClientOfferInfo theOffer, SpeciesInfo speciesInfo) {
        Offer offer = createOffer(theOffer);
        offer.rewards.addSpecies(1, speciesInfo);
        addOffer(offer);
    }

    @Override
    public void processRequest(HttpRequest request) {
        String cmd = request.getCmd();
        // Debug commands; a species offer without a speciesId adds nothing, and the pirate trigger
        // is ignored here.
        if ("addOffer".equals(cmd)) {
            String id = request.get("id");
            ClientOfferInfo offerInfo = clientOffers.getById(id);
            String speciesId = request.get("speciesId");
            SpeciesInfo speciesInfo = speciesId == null ? null : zoo.speciesApi.getSpeciesInfo(speciesId);            
            switch (offerInfo.trigger) {
            case habitatSkin:
                if (speciesInfo != null) {
                    addHabitatSkin(offerInfo, speciesInfo);
                }
                break;
            case speciesFragments:
                if (speciesInfo != null) {
                    addSpeciesFragments(offerInfo, speciesInfo);
                }
                break;
            default:
                break;
            }
        }
        else if ("clearOfferedHabitatSkins".equals(cmd)) {
            // Lets checkHabitatSkin offer skins again for every species.
            offeredHabitatSkins.clear();
        }
        else if ("forcePriateOfferTask".equals(cmd)) {
            // Schedules the pirate check 5 seconds ahead instead of after the configured timeout.
            priateOfferTask.scheduleAfterSecWithTotalDuration(systemTimeTaskManager, 5);
            save();
        }
    }
    
    @Override
    public void processResponse(HttpResponse response, HtmlWriter out) {
        out.commandsForm("refresh", "clearOfferedHabitatSkins", "forcePriateOfferTask");
        out.propertyTable(
            "priateOfferTask", priateOfferTask, 
            "offeredHabitatSkins", StringHelper.csvIds(offeredHabitatSkins)
        );
        out.h3("clientOffers");
        out.tableHeader("#", "id", "actions");
        for (ClientOfferInfo offer : clientOffers) {
            out.tr().tdRowNum().td(offer.id).td().form().inputHidden("id", offer.id);
            // habitatSkin and speciesFragments rows get a speciesId field; pirate rows submit only
            // the id, and processRequest ignores them.
            switch (offer.trigger) {
            case habitatSkin:
            case speciesFragments:
                out.text("species").inputText("speciesId", null);
            default:
                break;
            }
            out.submitCmd("addOffer").endForm().endTd().endTr();
        }
        out.endTable();
    }
    
}
