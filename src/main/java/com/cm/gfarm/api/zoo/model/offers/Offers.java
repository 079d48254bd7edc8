/*
 * Manages one server-driven purchasable offer for the zoo, from request through activation,
 * viewing, timeout and purchase, and records prediction labels for the server. sendOfferRequest
 * sends a PlayerState snapshot; a NEW_DATA response goes through afterRequest into setOffer as
 * OFFER_INACTIVE. The server's activation reply then makes it OFFER_ACTIVE, and viewing makes it
 * OFFER_VIEWED. Purchases are kept in purchasesInProgress from the billing call until the server
 * acknowledges the consumed rewards, so they survive restarts. Predictions are labelled when an
 * offer passivates, is bought or times out, then reported and removed. load only stages the offer
 * in loadedOfferData and loadedOfferState, and start must run afterwards to apply it.
 */
package com.cm.gfarm.api.zoo.model.offers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.ZooPlatform;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.player.model.Resources;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.offers.PredictionResult.PredictionType;
import com.cm.gfarm.api.zoo.model.offlineoffer.OfflineOfferInfo;
import com.cm.gfarm.api.zoo.model.quests.SystemTimeTaskWrapper;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;
import com.cm.gfarm.billing.Purchase;
import com.cm.gfarm.billing.SkuFetcher;
import com.cm.gfarm.billing.ZooSku;
import com.cm.gfarm.net.ZooNetAdapter;
import com.cm.gfarm.thrift.api.Building;
import com.cm.gfarm.thrift.api.OfferAction;
import com.cm.gfarm.thrift.api.OfferData;
import com.cm.gfarm.thrift.api.OfferError;
import com.cm.gfarm.thrift.api.OfferResponce;
import com.cm.gfarm.thrift.api.OfferType;
import com.cm.gfarm.thrift.api.PlayerState;
import com.cm.gfarm.thrift.api.Profile;
import com.cm.gfarm.thrift.api.Species;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lorvario.common.api.billing.BillingApi;
import lorvario.common.api.billing.model.SkuInfo;
import lorvario.common.api.time.model.TimeTaskWrapper;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class Offers extends ZooAdapter {

    /**
     * Form field and command names shared by processResponse, which renders the debug form, and
     * processRequest, which reads it back.
     */
    public static final String NEW_USER_NAME = "NEW_USER_NAME";
    public static final String MODIFY_USER_NAME = "modifUserName";
    public static final String CREATE_TEST_OFFER = "createTestOffer";

    /**
     * Offer data read by load and held until start passes it to setOffer; null when no offer was
     * saved.
     */
    private OfferData loadedOfferData;
    /**
     * State read by load, or derived from the old needToShow flag for older data; used together
     * with loadedOfferData in start.
     */
    private OfferState loadedOfferState;

    /**
     * Current offer, or null. setOffer assigns it only on its success branch, and passivateOffer
     * clears it.
     */
    public Offer offer;

    @Info
    public OffersInfo offersInfo;
    @Info
    public ZooViewInfo zooViewInfo;

    @Autowired
    public SkuFetcher skuFetcher;
    /**
     * Lifecycle state of the current offer; saved as an enum by save and restored by load when the
     * version is greater than 3.
     */
    public final Holder<OfferState> offerState = LangHelper.holder();

    /**
     * Simple class names of UI views shown since the last offer response, each stored once.
     * afterRequest clears them, and createPlayerState sends them newest first.
     */
    public final Array<String> openedViews = LangHelper.array();

    /**
     * Offers handed to billing. purchase adds each entry with consumed false; consumeOffer flips
     * it to true. The entry is removed on a billing error or cancel while still unconsumed, or on
     * the server's acknowledgement once consumed.
     */
    public Array<PurchaseInProgress> purchasesInProgress = new Array<PurchaseInProgress>();
    /**
     * Prediction labels waiting to be reported, capped at 20 by checkExpiredPredictions and by
     * load.
     */
    public Array<PredictionResult> predictions = new Array<PredictionResult>();

    public MBooleanHolder offerRequestInProgress = new MBooleanHolder();
    public MBooleanHolder serverCommunicationInProgress = new MBooleanHolder();

    /**
     * True while an offer request or another server call is pending, or while an offer exists;
     * when false, callbacks fire offersPassive.
     */
    public boolean serverOffersInProgress() {
        return offerRequestInProgress.getBoolean() || serverCommunicationInProgress.getBoolean() || offer != null;
    }

    /**
     * Fires onTimeout when the offer's lifetime ends. afterRequest schedules it with the offer's
     * timeout in seconds, and load restores it.
     */
    public final SystemTimeTaskWrapper timeout = new SystemTimeTaskWrapper(systemTimeTaskManagerFactory) {

        @Override
        public void exec() {
            onTimeout();
        }
    };

    public static final String DEFAULT_PACK_VIEW = "default";
    public static final String VALENTINE_PACK_VIEW = "valentinePack";
    public static final String MARCH_PACK_VIEW = "marchPack";
    public static final String INDEPENDENCE_PACK_VIEW = "independencePack";
    public static final String HALLOWEEN_PACK_VIEW = "halloweenPack";
    public static final String XMAS_PACK_VIEW = "xmasPack";
    public static final String EASTER2019_PACK_VIEW = "easterPack";

    /**
     * Id prefix for offers built on the debug page. These skip server activation, server purchase
     * reports and predictions.
     */
    public static final String TEST_OFFER_ID_PREFIX = "testOfferClient";

    @Override
    public void init() {
        super.init();
        // The offer system is switched off on this platform; sendOfferRequest checks the same
        // condition again.
        if (ZooPlatform.isCn()) {
            disabled = true;
        }
    }

    @Override
    public void clear() {
        super.clear();

        clearOffer();
        loadedOfferData = null;
        // Resetting to NO_OFFER means start without a prior load applies no offer.
        loadedOfferState = OfferState.NO_OFFER;
        openedViews.clear();
        // Stops any scheduled periodic offer request; start schedules a new one.
        sendOfferRequestTask.cancel();
        offerState.set(OfferState.NO_OFFER);
        purchasesInProgress.clear();
        predictions.clear();
        serverCommunicationInProgress.setFalse();
        offerRequestInProgress.setFalse();
    }

    @Override
    public void start() {
        super.start();
        // Interval between periodic offer requests, taken from offersInfo before any request is
        // scheduled.
        sendOfferRequestTask.delay = offersInfo.offerRequestTimeout;

        // Reset so a call left marked in progress does not keep serverOffersInProgress true.
        serverCommunicationInProgress.setFalse();
        
        // Applies the staged offer. With null data, setOffer passivates instead, so state becomes
        // NO_OFFER.
        setOffer(loadedOfferData, loadedOfferState);

        // Consumed purchases still in the list were never acknowledged by the server, so their
        // report is sent again. Unconsumed ones keep waiting for the billing result.
        for (int i = 0; i < purchasesInProgress.size; i++) {
            final PurchaseInProgress pip = purchasesInProgress.get(i);
            if (pip.consumed) {
                runNextTime(new Runnable() {

                    @Override
                    public void run() {
                        sendOfferPurchased(pip.offerData);
                    }
                });
            }
        }
            
        // After restoring state, asks the server for a fresh offer and flushes ready prediction
        // results.
        runNextTime(sendOfferRequestCommand);
    }

    @Override
    protected void onZooEvent(PayloadEvent event, ZooEventType type) {
        super.onZooEvent(event, type);

        switch (type) {
            case uiViewShown:
                Object view = event.getPayload();
                String viewId = view.getClass().getSimpleName();
                // The view is identified by its class's simple name; saving happens only when the
                // name was new.
                boolean change = LangHelper.addIfMissing(viewId, openedViews, null, false);
                if (change) {
                    saveZoo();
                }
                break;
            case statusClaimed:
            // Status and level-up claims change player state, so a new offer request is sent.
            case playerLevelUpRewardClaimed:
                runNextTime(sendOfferRequestCommand);
                break;
            // Each offer activation opens an OFFER prediction under the offer's prediction id, if
            // it has one.
            case offerActivated:
                Offer activeOffer = (Offer)event.getPayload();
                addPrediction(PredictionType.OFFER, activeOffer.offerData);
                break;
            // Passivation labels the prediction 0 and a purchase labels it 1. consumeOffer fires
            // offerPurchased before clearOffer passivates the offer, so the 1 is set before the 0
            // call arrives.
            case offerPassivated:
                Offer pasOffer = (Offer)event.getPayload();
                setPredictionResult(pasOffer.offerData.getPredictionId(), 0);
                break;
            case offerPurchased:
                OfferData purchaseOffer = (OfferData)event.getPayload();
                setPredictionResult(purchaseOffer.getPredictionId(), 1);
                break;
            // A failed or canceled billing flow for an offer SKU drops the first unconsumed
            // pending purchase with that offer id. Consumed entries are kept because their rewards
            // were already granted.
            case resourcePurchaseBillingDisabledError:
            case resourcePurchaseNetworkDisconnectedError:
            case resourcePurchaseCanceled:
            case resourcePurchaseClear:
                final ZooSku sku = (ZooSku)event.getPayload();
                if (sku instanceof OfferSku) {
                    // The list edit runs through GdxHelper.postOrRun rather than inline on the
                    // calling thread.
                    GdxHelper.postOrRun(new Runnable() {
                        
                        @Override
                        public void run() {
                            String id = ((OfferSku) sku).offerData.getId();
                            for (int i = 0; i < purchasesInProgress.size; i++) {
                                PurchaseInProgress pip = purchasesInProgress.get(i);
                                if (!pip.consumed && pip.offerData.getId().equals(id)) {
                                    purchasesInProgress.removeIndex(i);
                                    save();                                    
                                    break;
                                }
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Runs save on the zoo working thread: directly when already on it, otherwise on the next
     * tick.
     */
    private void saveZoo() {
        if (getZoo().isWorkingThreadCurrent()) {
            save();
        } else {
            getZoo().runNextTime(new Runnable() {

                @Override
                public void run() {
                    save();
                }
            });
        }
    }

    public void clearOffer() {
        // Cancels the timeout and any pending SKU fetch first, so neither callback can act on an
        // offer that is about to be disposed.
        timeout.cancel();
        skuFetcher.cancel();
        
        setOffer(null, OfferState.NO_OFFER);
    }

    public void viewCurrentOffer() {
        // OFFER_INACTIVE offers are still awaiting server activation and are not shown; nothing
        // fires in NO_OFFER.
        if (offerState.is(OfferState.OFFER_ACTIVE) || offerState.is(OfferState.OFFER_VIEWED)) {
            fireEvent(ZooEventType.offerViewed, offer);
        }
    }

    public void offerViewed(Offer offer) {
        // Sets OFFER_VIEWED whatever the current state is, then persists it.
        offerState.set(OfferState.OFFER_VIEWED);
        save();
    }

    @Override
    public void save(DataIO io) {

        Offer of = offer;
        io.writeBoolean(of != null);
        if (of != null) {
            writeOfferData(io, of.offerData);
            // Legacy needToShow flag: true for any state other than OFFER_VIEWED. Load uses it
            // only for data older than version 4.
            io.writeBoolean(offerState.isNot(OfferState.OFFER_VIEWED));
            timeout.save(io);
        }

        io.writeSize(openedViews);
        for (String e : openedViews) {
            io.writeString(e);
        }
        
        io.writeSize(purchasesInProgress);
        if (purchasesInProgress.size > 0) {
            for (int i = 0; i < purchasesInProgress.size; i++) {
                PurchaseInProgress pip = purchasesInProgress.get(i);
                io.writeBoolean(pip.consumed);
                writeOfferData(io, pip.offerData);
            }            
        }
        // Rubies are written after both lists, outside writeOfferData, for the current offer and
        // then each pending purchase in list order; load reads them only when version > 1.
        if (of != null) {
            io.writeInt(of.offerData.getRubies());
        }
        if (purchasesInProgress.size > 0) {
            for (int i = 0; i < purchasesInProgress.size; i++) {
                PurchaseInProgress pip = purchasesInProgress.get(i);
                io.writeInt(pip.offerData.getRubies());
            }            
        }
        io.writeSize(predictions);
        if (predictions.size > 0) {
            for (int i = 0, size = predictions.size; i < size; i++) {
                PredictionResult pr = predictions.get(i);
                writePrediction(io, pr);
            }
        }    
            
        io.writeEnum(offerState.get());
        // Pirate coins are stored for the current offer only, not for pending purchases.
        if (of != null) {
            io.writeInt(of.offerData.getPirateCoins());
        }
    }

    @Override
    public void load(DataIO io) {
        super.load(io);

        loadedOfferData = null;
        boolean needToShow = false;
        if (io.readBoolean()) {
            loadedOfferData = readOfferData(io);
            needToShow = io.readBoolean();
            // The offer timeout is in seconds and the task works in milliseconds; for example,
            // 3600 s gives a delay of 3,600,000 ms.
            long delay = loadedOfferData.getTimeout() * 1000;
            timeout.load(io, delay, systime() + delay);
        }
        
        int i, n = io.readSize();
        for (i = 0; i < n; i++) {
            String view = io.readString();
            openedViews.add(view);
        }
        
        // Data saved at version 0 has no pending purchases section.
        if (version > 0) {
            n = io.readSize();		
            for (i = 0; i < n; i++) {
                boolean consumed = io.readBoolean();
                OfferData o = readOfferData(io);
                PurchaseInProgress pip = new PurchaseInProgress();
                pip.offerData = o;
                pip.consumed = consumed;
                purchasesInProgress.add(pip);
            }            
        }

        if (version > 1) {
            if (loadedOfferData != null) {
                loadedOfferData.setRubies(io.readInt());
            }
            // n still holds the purchase count, because version > 1 implies the version > 0 block
            // above ran. Rubies come in the same order as the purchases.
            if (n > 0) {
                for (i = 0; i < n; i++) {
                    PurchaseInProgress pip = purchasesInProgress.get(i);
                    pip.offerData.setRubies(io.readInt());
                }            
            }
        }
        
        if (version > 2) {
            n = io.readSize();
            if (n > 0) {
                for (i = 0; i < n; i++) {
                    PredictionResult pr = readPrediction(io);
                    // only the last 20 predictions are kept
                    if (n - i <= 20 && getPrediction(pr.predictionId) == null) {
                        predictions.add(pr);
                    }
                }
            }
        }
        
        // Before version 4 the state was not stored. An offer not yet viewed becomes OFFER_ACTIVE,
        // so an old OFFER_INACTIVE state is restored as active.
        if (version > 3) {
            loadedOfferState = io.readEnum(OfferState.class);
        } else {
            if (loadedOfferData == null) {
                loadedOfferState = OfferState.NO_OFFER;
            } else {
                if (needToShow) {
                    loadedOfferState = OfferState.OFFER_ACTIVE;
                } else {
                    loadedOfferState = OfferState.OFFER_VIEWED;
                }
            }
        }
        if (version > 4 && loadedOfferData != null) {
            loadedOfferData.setPirateCoins(io.readInt());
        }
    }

    /**
     * Each list is written as a short count followed by id and short count pairs, and a null list
     * writes a count of 0. Every string field is written in a fixed order that readOfferData
     * mirrors.
     */
    private void writeOfferData(DataIO io, OfferData o) {
        io.writeString(o.getId());
        List<Building> buildingList = o.getBuildings();
        if (buildingList == null) {
            io.writeShort(0);
        } else {
            io.writeShort(buildingList.size());
            for (int i = 0; i < buildingList.size(); i++) {
                Building building = buildingList.get(i);
                io.writeString(building.getId());
                io.writeShort(building.getCount());
            }
        }
        io.writeString(o.getBuildingSkin());
        io.writeString(o.getDiscountSku());
        io.writeInt(o.getMoney());
        io.writeString(o.getNoDiscountSku());
        io.writeInt(o.getPearls());
        io.writeLong(o.getPushNotificationTimeBeforeTimeout());
        io.writeString(o.getSceneView());
        List<Species> speciesList = o.getSpecies();
        if (speciesList == null) {
            io.writeShort(0);
        } else {
            io.writeShort(speciesList.size());
            for (int i = 0; i < speciesList.size(); i++) {
                Species species = speciesList.get(i);
                io.writeString(species.getId());
                io.writeShort(species.getCount());
            }
        }
        io.writeLong(o.getTimeout());
        io.writeInt(o.getTokens());
        io.writeString(o.getUnitIdToDisplayAsCenterEffect());
        io.writeString(o.getView());
        io.writeString(o.getPredictionId());
    }

    private OfferData readOfferData(DataIO io) {
        OfferData o = new OfferData();
        o.setId(io.readString());
        // A count of 0 leaves the list unset, so a list saved as null or empty reads back without
        // a list set.
        int numBuildings = io.readShort();
        if (numBuildings > 0) {
            List<Building> buildingsList = new ArrayList<Building>();
            for (int i = 0; i < numBuildings; i++) {
                Building building = new Building();
                building.setId(io.readString());
                building.setCount(io.readShort());
                buildingsList.add(building);
            }
            o.setBuildings(buildingsList);
        }
        o.setBuildingSkin(io.readString());
        o.setDiscountSku(io.readString());
        o.setMoney(io.readInt());
        o.setNoDiscountSku(io.readString());
        o.setPearls(io.readInt());
        o.setPushNotificationTimeBeforeTimeout(io.readLong());
        o.setSceneView(io.readString());
        int numSpecies = io.readShort();
        if (numSpecies > 0) {
            List<Species> speciesList = new ArrayList<Species>();
            for (int i = 0; i < numSpecies; i++) {
                Species species = new Species();
                species.setId(io.readString());
                species.setCount(io.readShort());
                speciesList.add(species);
            }
            o.setSpecies(speciesList);
        }
        o.setTimeout(io.readLong());
        o.setTokens(io.readInt());
        o.setUnitIdToDisplayAsCenterEffect(io.readString());
        o.setView(io.readString());
        // The prediction id is read only from data written at version 3 or later, although
        // writeOfferData always writes it.
        if (version > 2) {
            o.setPredictionId(io.readString());
        }
        return o;
    }
    
    private void writePrediction(DataIO io, PredictionResult pr) {
        // The type is stored as its enum ordinal, so reordering PredictionType would change how
        // saved predictions load.
        io.writeByte(pr.type.ordinal());
        io.writeString(pr.predictionId);
        io.writeLong(pr.timeout);
        io.writeFloat(pr.result);
        io.writeBoolean(pr.ready);
    }
    
    private PredictionResult readPrediction(DataIO io) {
        // Reads the fields in writePrediction's order: type byte, id, timeout, then result and
        // ready.
        PredictionResult pr = new PredictionResult(PredictionType.values()[io.readByte()], io.readString(), io.readLong());
        pr.result = io.readFloat();
        pr.ready = io.readBoolean();
        return pr;
    }
    
    /**
     * Searches newest first and matches only unconsumed purchases by their discount SKU. Each
     * match returns a new OfferSku wrapping that purchase's offer data.
     */
    public OfferSku findSkuByProductId(String productId) {
        for (int i = purchasesInProgress.size - 1; i >= 0; i--) {
            PurchaseInProgress pip = purchasesInProgress.get(i);
            if (!pip.consumed && pip.offerData.getDiscountSku().equals(productId)) {
                OfferSku sku = new OfferSku(pip.offerData);
                return sku;
            }
        }
        return null;
    }
    
    public void consumeOffer(OfferData offerData) {
        // Uses the current Offer when its id matches; otherwise builds a separate Offer from the
        // data just to grant its rewards.
        Offer boughtOffer = offer;
        if (boughtOffer == null || !boughtOffer.offerData.getId().equals(offerData.getId())) {
            boughtOffer = new Offer();
            boughtOffer.init(this, offerData);
        }
        
        for (int i = 0; i < purchasesInProgress.size; i++) {
            PurchaseInProgress pip = purchasesInProgress.get(i);
            // Only the first unconsumed purchase with this id is consumed. Without one, rewards
            // are not granted again and nothing is reported.
            if (!pip.consumed && pip.offerData.getId().equals(offerData.getId())) {
                pip.consumed = true;
                boughtOffer.consumeRewards();
                save();
                
                fireEvent(ZooEventType.offerPurchased, offerData);
                sendOfferPurchased(offerData);
                break;
            }
        }
        
        // Clears the current offer when the ids match, even if no pending purchase was found
        // above.
        if (offer != null && offer.offerData.getId().equals(offerData.getId())) {
            clearOffer();
        }
    }

    public void onTimeout() {
        if (offer != null) {
            // Listeners get the offer before clearOffer disposes it and resets state to NO_OFFER.
            fireEvent(ZooEventType.offerTimeout, offer);
            clearOffer();
        }
    }  

    public void purchase(Offer offer) {
        validate(offer != null);
        
        // The pending entry is recorded and saved together with the billing call, so the purchase
        // can be matched after a restart or a billing callback.
        PurchaseInProgress pip = new PurchaseInProgress();
        pip.offerData = offer.offerData;
        pip.consumed = false;
        
        purchasesInProgress.add(pip);
        
        OfferSku offerSku = new OfferSku(offer.offerData);
        
        zoo.player.billing.purchase(offerSku);

        fireEvent(ZooEventType.offerPurchaseStart, offer.offerData);
        save();
    }

    /**
     * Builds an Offer from the data and installs it with the given state, or passivates when the
     * data is null. Every path ends in save.
     */
    public void setOffer(OfferData offerData, OfferState offerState) {
        if (offerData == null) {
            passivateOffer();
        } else {
            final Offer of = new Offer();
            of.init(this, offerData);
            // In a temporal zoo the Offer is built but neither installed nor reported, and
            // offerState is left unchanged.
            if (zoo.temporal) {
                // temporal zoo: the offer is not applied
            } else if (of.missingRewards != null && of.missingRewards.size > 0) {
                runNextTime(new Runnable() {

                    @Override
                    public void run() {
                        sendOfferError(of);
                        of.dispose();
                    }
                });
                this.offerState.set(OfferState.NO_OFFER);
            } else {
                offer = of;
    
                assert offerState != OfferState.NO_OFFER;
    
                this.offerState.set(offerState);
                
                // SKU details are fetched only when a libGDX application is running. The callback
                // stores both SKU entries on this Offer, and the debug page shows "not found" for
                // a missing one.
                if (Gdx.app != null) {
                	
                	LangHelper.validate(true);
                	LangHelper.validate(of.offerData != null);
                    final String discountSkuId = of.offerData.getDiscountSku();
                    final String noDiscountSkuId = of.offerData.getNoDiscountSku();
                    
                    skuFetcher.schedule(new String[]{discountSkuId, noDiscountSkuId}, game.getAsyncExecutor(),
                        new Callable.CP<RegistryMap<SkuInfo, String>>() {
                        
                            @Override
                            public void call(RegistryMap<SkuInfo, String> skus) {
                                SkuInfo discountSkuVal = skus.get(discountSkuId);
                                SkuInfo noDiscountSkuVal = skus.get(noDiscountSkuId);
    
                                of.setSkus(discountSkuVal, noDiscountSkuVal);
                            }
                        });                
                }
    
                // A fresh offer starts inactive. Server offers are activated when
                // sendOfferActivated gets a NO_ACTION reply; test offers are activated at once.
                if (offerState == OfferState.OFFER_INACTIVE) {
                	if (!offerData.getId().startsWith(TEST_OFFER_ID_PREFIX)) {
	                    runNextTime(new Runnable() {

	                      @Override
	                      public void run() {
	                          sendOfferActivated(offerData);
	                      }
	                  });
                	} else {
                		activateOffer();                		
                	}
                }
            }
        }

        save();
    }
    
    private void passivateOffer() {
        Offer of = offer;
        // The field is cleared before the event fires, so listeners no longer see the offer as
        // current; it is disposed after they run.
        offer = null;
        if (of != null) {
            fireEvent(ZooEventType.offerPassivated, of);
        }   
        if (of != null) {
            of.dispose();
        }
        offerState.set(OfferState.NO_OFFER);
    }

    public void activateOffer() {
        Offer of = offer;
        // Activation applies only to an installed offer in OFFER_INACTIVE; in any other state it
        // does nothing.
        if (of != null && offerState.is(OfferState.OFFER_INACTIVE)) {
            offerState.set(OfferState.OFFER_ACTIVE);

            Offer currentOffer = offer;
            if (currentOffer != null) {
                fireEvent(ZooEventType.offerActivated, currentOffer);
            }
            save();
        }
    }
    
    @Override
    public byte getVersion() {
        // Save format version; load branches on version > 0 through version > 4 for the fields
        // added at each step.
        return 5;
    }

    @Override
    public String getHttpPath() {
        return "/zoo-Offers";
    }

    @Override
    public void processRequest(HttpRequest request) {
        super.processRequest(request);

        // Commands are handled by reflection on this object first. The explicit branches below add
        // the form-driven actions.
        request.reflectionMethodByCommandExec(this);

        String cmd = request.getCmd();

        if (!StringHelper.isEmpty(request.get(MODIFY_USER_NAME))) {
            // Changing the user name sends a new offer request after a delay of 2 in
            // timeTaskManager's units.
            timeTaskManager.addAfter(new Runnable() {
                @Override
                public void run() {
                    sendOfferRequest();
                }
            }, 2);
        } else if ("consumeOffer".equals(cmd)) {
            // Sends only the purchase report for the current offer; no rewards are granted here.
            Offer of = offer;
            if (of != null) {
                sendOfferPurchased(of.offerData);
            }
        } else if ("sendOfferRequest".equals(cmd)) {
            sendOfferRequest();
        } else if ("createOstacleOffer".equals(cmd)) {
            // The parameter is an index into the offline offer list shown in the grid further
            // down.
            int num = request.getInt("PARAM_ACTION_ITEM_NUM");
            OfflineOfferInfo oi = zoo.offlineOffers.info.getList().get(num);
            createOffer(oi);
        } else if ("onTimeout".equals(cmd)) {
            onTimeout();
        } else if (request.get(CREATE_TEST_OFFER) != null) {
            // Builds a client-only test offer from the form fields. It is passed to afterRequest
            // exactly like a server NEW_DATA response.
            OfferData offerData = new OfferData();
            offerData.setId(TEST_OFFER_ID_PREFIX + request.get("testOfferId"));
            offerData.setSceneView(request.get("testOfferSceneViewId"));
            offerData.setPredictionId(request.get("testOfferPredictionId"));
            offerData.setDiscountSku(request.get("testOfferDiscountSkuId"));
            offerData.setNoDiscountSku(request.get("testOfferNoDiscountSkuId"));
            for (ResourceType e : Offer.RESOURCE_TYPES) {
                int amount = request.getInt("testOfferReward" + e);
                Offer.setResourceAmount(offerData, e, amount);
            }
            offerData.setTimeout(request.getInt("testOfferTimeout"));
            
            List<Building> buildings = new ArrayList<Building>();
            // Four building slots; each non-empty slot becomes one building with count 1.
            for (int i = 1; i <= 4; i++) {
                String buildingId = request.get("testOfferBuildingReward" + i);
                if (!StringHelper.isEmpty(buildingId)) {
                    Building bld = new Building();
                    bld.setId(buildingId);
                    bld.setCount(1);
                    buildings.add(bld);
                }
            }
            offerData.setBuildings(buildings);
            
            String buildingSkinId = request.get("testOfferBuildingSkinReward");
            if (!StringHelper.isEmpty(buildingSkinId)) {
                offerData.setBuildingSkin(buildingSkinId);
            }
            
            afterRequest(offerData);
        }
    }

    public void createOffer(OfflineOfferInfo oi) {
        zoo.offlineOffers.activateOffer(oi);
    }

    @Override
    public void processResponse(HttpResponse response, HtmlWriter html) {
        super.processResponse(response, html);

        html.commandsForm("refresh", "consumeOffer", "sendOfferRequest", "onTimeout", "activateOffer", "passivateOffer", "clearOffer");

        html.form();
        html.text("user name: ", true);
        html.inputText(NEW_USER_NAME, zoo.player.zooNetAdapter.getAdvertisingId());
        html.submit(MODIFY_USER_NAME, "modify name");
        html.endForm();
 
        Profile profile = zoo.player.profile;
        if (profile != null) {
          html.text("offers group: ");
          html.text(profile.getOfferGroup().name());
          html.br(); html.br();
        }
        
        Offer of = this.offer;
        // Shows the offer id, SKU lookup results, fetch and communication flags, state, time left
        // on the timeout and the pending lists.
        html.propertyTable("offer", of == null ? "" : of.offerData.getId(),                                                                             
                           "discountSku", of == null ? "" : (of.discountSku.isNull() ? "not found" : of.discountSku.get().id),                                          
                           "noDiscountSku", of == null ? "" : (of.noDiscountSku.isNull() ? "not found" : of.noDiscountSku.get().id),                                 
                           "fetchSkuInProgress", skuFetcher.fetchSkuInProgress.getBoolean(),                                                   
                           "serverCommunicationInProgress", serverCommunicationInProgress.getBoolean(),
                           "state", offerState.get(),
                           "fetchSkuTask", futureToString(skuFetcher.fetchSkuTask),                  
                           "timeout", timeout.isPending() ? timeout.task.get().getTimeLeftSec() : "-",
                           "opened views", getOpenedViewsString(),
                           "purchases in progress ", getPurchasesInProgressString()
                           );

        html.br().br();

        String tableStyle = "border: 1px solid black; padding: 4px";        
        // TEST OFFER
        html.form();
        html.table(); html.attrStyle(tableStyle);
        html.tr(); html.th(); html.attr("colspan", "2"); html.text("TEST OFFER (Emulate on client side only)"); html.endTh(); html.endTr();
        
        html.form();
        html.tr().td().text("ID: ").endTd().td().inputText("testOfferId", offer == null ? "testOfferNoTransfer" : offer.offerData.getId()).endTd().endTr(); 
        html.tr().td().text("Scene view ID: ").endTd().td().inputText("testOfferSceneViewId", offer == null ? "" : offer.offerData.getSceneView()).endTd().endTr();
        html.tr().td().text("Prediction ID: ").endTd().td().inputText("testOfferPredictionId", offer == null ? "testPredictionIdNoTransfer" : offer.offerData.getPredictionId()).endTd().endTr();
        html.tr().td().text("Discount SKU ID: ").endTd().td().inputText("testOfferDiscountSkuId", offer == null ? "offer_base_greenery" : offer.offerData.getDiscountSku()).endTd().endTr();
        html.tr().td().text("Discount NO SKU ID: ").endTd().td().inputText("testOfferNoDiscountSkuId", offer == null ? "offer_base_greenery_nodiscount" : offer.offerData.getNoDiscountSku()).endTd().endTr();
        html.tr().td().text("Timeout (sec): ").endTd().td().inputText("testOfferTimeout", offer == null ? "60" : offer.offerData.getTimeout()).endTd().endTr();            
        
        html.tr().th().attr("colspan", "2");
        html.table(); html.attrStyle(tableStyle + "; margin: 10px;");
        {
            html.tr().th().attr("colspan", "2").text("RESOURCES").endTh().endTr();
            for (ResourceType e : Offer.RESOURCE_TYPES) {
                int n = findResourceReward(e);
                html.tr().td().text(e.name() + ": ").endTd().td().inputText("testOfferReward" + e.name(), n).endTd().endTr();
            }
        }
        html.endTable();
        html.endTh().endTr();
        
        html.tr().th().attr("colspan", "2");
        html.table(); html.attrStyle(tableStyle + "; margin: 10px;");
        {
            html.tr().th().attr("colspan", "2").text("BUILDINGS").endTh().endTr();
            for (int i = 1; i <= 4; i++) {
                html.tr().td().text("slot " + i + ": ").endTd().td().inputText("testOfferBuildingReward" + i, findBuildingReward(i - 1)).endTd().endTr();
            }
        }
        html.endTable();
        html.endTh().endTr();
        
        html.tr().th();
        html.table(); html.attrStyle(tableStyle + "; margin: 10px;");
        {
            html.tr().th().text("BUILDING SKIN").endTh().endTr();
            html.tr().td().inputText("testOfferBuildingSkinReward", offer != null && offer.buildingSkinReward != null ? offer.buildingSkinReward.buildingSkin.id : "").endTd().endTr();
        }
        html.endTable();
        html.endTh().endTr();
        
        html.tr(); html.th(); html.attr("colspan", "2"); html.submit(CREATE_TEST_OFFER, "CREATE TEST OFFER"); html.endTh(); html.endTr();
        html.endForm();
        html.endTable();

        html.grid(zoo.offlineOffers.info, "createOstacleOffer");

        html.propertyTable("offlineOffers timeOutTask", zoo.offlineOffers.getTimeLeftSec(), 
            "offlineOffers activateOffer", zoo.offlineOffers.activateOffer, 
            "offlineOffers activatedOffers", zoo.offlineOffers.activatedOffers, 
            "offlineOffers consumed", zoo.offlineOffers.consumed,
            "offlineOffers startedPurchase", zoo.offlineOffers.startedPurchase,
            "", "");

    }

    /**
     * Returns the amount of the first resource reward of the given type in the current offer, or 0
     * when there is none.
     */
    private int findResourceReward(ResourceType resourceType) {
        if (offer != null) {
            for (int i = 0; i < offer.resourceRewards.size(); i++) {
                OfferReward or = offer.resourceRewards.get(i);
                if (or.resourceType == resourceType) {
                    return or.amount;
                }
            }
        }
        return 0;
    }
    
    /**
     * Returns the building id at that reward slot, or "" when there is no offer, the slot is past
     * the list, or the reward has no building info.
     */
    private String findBuildingReward(int index) {
        if (offer != null && offer.buildingRewards.size() > index) {
            OfferReward or = offer.buildingRewards.get(index);
            if (or.buildingInfo != null) {
                return or.buildingInfo.id;
            }
        }
        return "";
    }

    private String futureToString(ScheduledFutureWrapper futureWrapper) {
        // Summarises the fetch task as NONE, CANCELLED, DONE, or whole seconds remaining until it
        // runs.
        return futureWrapper.future == null ? "NONE"
                : futureWrapper.future.isCancelled() ? "CANCELLED" : futureWrapper.future.isDone() ? "DONE" : Long.toString(futureWrapper.future.getDelay(TimeUnit.SECONDS));
    }

    /**
     * Joins view names for display with a trailing ", ", or returns "" when there are none.
     */
    private String getOpenedViewsString() {
        if (openedViews.size == 0) {
            return "";
        }
        else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < openedViews.size; i++) {
                sb.append(openedViews.get(i)).append(", ");
            }
            return sb.toString();
        }
    }

    private String getPurchasesInProgressString() {
        if (purchasesInProgress.size == 0) {
            return "";
        }
        else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < purchasesInProgress.size; i++) {
                PurchaseInProgress pip = purchasesInProgress.get(i);
                sb.append("OFFER: ").append(pip.offerData.getId()).append(" (CONSUMED=").append(pip.consumed).append("),  ");
            }
            return sb.toString();
        }
    }
    
    public void sendOfferRequest() {
        // Skipped entirely when offers are disabled, on this platform, on headless desktop, or
        // without a player; no retry is scheduled in these cases.
        if (disabled || ZooPlatform.isCn() || GdxHelper.isHeadlessDesktop() || zoo.player == null) {
            return;
        }

        offerRequestInProgress.setTrue();
        ZooNetAdapter net = zoo.player.zooNetAdapter;
        // When the network adapter is not bound, the in-progress flag is dropped and the periodic
        // task retries later.
        if (net.isBound()) {
            PlayerState playerState = createPlayerState();
            net.sendOfferRequest(playerState, new Callable.CP<OfferResponce>() {

                @Override
                public void call(OfferResponce offerResponse) {
                    processOfferResponse(offerResponse);
                    offerRequestInProgress.setFalse();
                    // offersPassive fires only when nothing else is pending and the response
                    // brought no new offer; a NEW_DATA offer is installed asynchronously.
                    if (!serverOffersInProgress() && (offerResponse == null || offerResponse.getAction() != OfferAction.NEW_DATA)) {
                        fireEvent(ZooEventType.offersPassive, Offers.this);
                    }
                }
            });
        } else {
            offerRequestInProgress.setFalse();
            sendOfferRequestTask.schedule();
        }
    }

    /**
     * Each periodic tick requests an offer and also flushes prediction results that are ready.
     */
    final Runnable sendOfferRequestCommand = new Runnable() {
        @Override
        public void run() {
            sendOfferRequest();
            sendPredictionResults();
        }
    };
    
    /**
     * Reports a NO_REWARD error for the offer, listing the ids from its missingRewards.
     */
    public void sendOfferError(Offer offer) {
        if (zoo.player != null) {
            serverCommunicationInProgress.setTrue();
            String offerId = offer.offerData.getId();
            List<String> missingIds = new ArrayList<String>();
            for (int i = 0; i < offer.missingRewards.size; i++) {
                missingIds.add(offer.missingRewards.get(i));
            }
            PlayerState ps = createPlayerState();
            zoo.player.zooNetAdapter.sendOfferError(ps, OfferError.NO_REWARD, offerId, missingIds, new Callable.CP<Boolean>() {
                @Override
                public void call(Boolean response) {
                    serverCommunicationInProgress.setFalse();
                }
            });
        }
    }
    
    public void sendOfferActivated(OfferData offerData) {

        if (zoo.player != null) {                                                                                                                 
            serverCommunicationInProgress.setTrue();
            String predictionId = offerData.getPredictionId();
            PlayerState ps = createPlayerState();
            zoo.player.zooNetAdapter.sendOfferActivated(ps, predictionId, OfferType.OFFER, new Callable.CP<OfferResponce>() {
                @Override
                public void call(OfferResponce offerResponse) {
                    processOfferResponse(offerResponse);
                    serverCommunicationInProgress.setFalse();
                    // NO_ACTION means the server accepts the offer as shown, so it is activated.
                    // Other actions are handled by processOfferResponse.
                    if (offerResponse != null && offerResponse.getAction() == OfferAction.NO_ACTION) {
                        activateOffer();
                    }
                }
            });
        }
    }

    public void sendOfferPurchased(OfferData offerData) {
        if (zoo.player != null) {
            serverCommunicationInProgress.setTrue();
            final String offerId = offerData.getId();
            
            Callable.CP<Boolean> callback = new Callable.CP<Boolean>() {
                @Override
                public void call(Boolean result) {
                    // A null result counts as success. The first consumed entry with this id is
                    // removed, and a failure leaves it for start to resend.
                    if (result == null || result) {
                        for (int i = 0; i < purchasesInProgress.size; i++) {
                            PurchaseInProgress pip = purchasesInProgress.get(i);
                            if (pip.consumed && pip.offerData.getId().equals(offerId)) {
                                purchasesInProgress.removeIndex(i);
                                save();                                    
                                break;
                            }
                        }
                    }
                    serverCommunicationInProgress.setFalse();
                    
                    if (!serverOffersInProgress()) {
                        fireEvent(ZooEventType.offersPassive, Offers.this);
                    }
                }
            };
            
            // Test offers are acknowledged locally at once, without contacting the server.
            if (offerId.startsWith(TEST_OFFER_ID_PREFIX)) {
                callback.call(true);
            } else {
                PlayerState ps = createPlayerState();
                zoo.player.zooNetAdapter.sendOfferPurchased(ps, offerId, callback);
            }
        }
    }
    
    /**
     * Adds pirate coins and opened views to the collector's snapshot, with views newest first.
     */
    public PlayerState createPlayerState() {
        PlayerState e = zoo.dataCollector.createPlayerState();
        Resources res = zoo.metrics.resources.resources;
        e.setPirateCoins((int) res.getAmount(ResourceType.PIRATE_COIN));
        
        List<String> views = new ArrayList<String>(openedViews.size);
        for (int i = openedViews.size - 1; i >= 0; i--) {
            views.add(openedViews.get(i));
        }
        e.setViews(views);
        return e;
    }

    /**
     * NEW_DATA replaces the offer, STOP clears it, and PREDICTION opens a prediction; a null
     * response or action changes nothing.
     */
    private void processOfferResponse(OfferResponce offerResponse) {
        if (offerResponse != null && offerResponse.getAction() != null) {
            switch (offerResponse.getAction()) {
                case NEW_DATA: 
                    afterRequest(offerResponse.getOffer());
                    break;
                case STOP:
                    clearOffer();
                    break;
                case PREDICTION:
                    afterPrediction(offerResponse.getOffer());
                    break;
            }
        }

        // Reschedules the periodic request after every response, including a null one, so polling
        // continues.
        sendOfferRequestTask.schedule();
    }

    @Bind(".timeTaskManager")
    public final TimeTaskWrapper sendOfferRequestTask = new TimeTaskWrapper() {

        @Override
        public void exec() {
            runNextTime(sendOfferRequestCommand);
        }
    };

    void afterRequest(final OfferData offerData) {
        afterRequest(offerData, false);
    }

    /**
     * Runs on the next tick. It resets opened views and then either clears the offer when the data
     * or its id is empty, or replaces it with the new one as OFFER_INACTIVE.
     */
    void afterRequest(final OfferData offerData, boolean activated) {
        runNextTime(new Runnable() {
            @Override
            public void run() {
                openedViews.clear();
                save();

                if (offerData == null || StringHelper.isEmpty(offerData.getId())) {
                    clearOffer();
                    if (!serverOffersInProgress()) {
                        fireEvent(ZooEventType.offersPassive, Offers.this);
                    }
                } else {
                    assert offerData != null;
                    clearOffer();
                    // The timeout is scheduled before setOffer. A temporal or invalid offer
                    // therefore still leaves a pending timeout, and onTimeout ignores it once
                    // offer is null.
                    timeout.scheduleAfterSec(offerData.getTimeout(), offerData.getTimeout());
                    setOffer(offerData, OfferState.OFFER_INACTIVE);
                    save();
                }
            }
         });
    }
    
    private void addPrediction(PredictionType type, OfferData offerData) {
        // Skips test offers, offers without a prediction id, and ids already recorded. The timeout
        // is the offer lifetime in milliseconds from now.
        if (!offerData.getId().startsWith(TEST_OFFER_ID_PREFIX) && offerData != null && !StringHelper.isEmpty(offerData.getPredictionId()) && (getPrediction(offerData.getPredictionId()) != null) == false) {
            checkExpiredPredictions();
            long timeout = offerData.getTimeout() * 1000 + systime();
            PredictionResult pr = new PredictionResult(type, offerData.getPredictionId(), timeout);  
            predictions.add(pr);
            save();
        }
    }
    
    private void checkExpiredPredictions() {
        // libGDX removeRange is end-inclusive. At size 20, removeRange(0, 0) drops one entry,
        // leaving 19, so the caller's add brings the list back to 20.
        if (predictions.size >= 20) {
            predictions.removeRange(0, predictions.size - 20);
        }        
    }
    
    /**
     * Linear search by id; returns null for a null id or no match.
     */
    private PredictionResult getPrediction(String predictionId) {
        if (predictionId != null) {
            for (int i = 0, size = predictions.size; i < size; i++) {
                if (predictionId.equals(predictions.get(i).predictionId)) {
                    return predictions.get(i);
                }
            }
        }
        return null;
    }
    
    private void setPredictionResult(String predictionId, float result) {
        PredictionResult pr = getPrediction(predictionId);
        if (pr != null) {
            // Saves only when setResult reports a change.
            boolean save = pr.setResult(result);
            if (save) {
                save();
            }
        }
    }
    
    /**
     * Gives every prediction whose timeout has passed its timeout result, then saves once if any
     * did.
     */
    private void checkPredictionsTimeout() {
        long systime = systime();
        boolean save = false;
        for (int i = 0, size = predictions.size; i < size; i++) {
            PredictionResult pr = predictions.get(i);
            if (pr.timeout < systime) {
                setPredictionTimeoutResult(pr);
                save = true;
            }
        }
        if (save) {
            save();
        }
             
    }
    
    private void setPredictionTimeoutResult(PredictionResult pr) {
        switch (pr.type) {
        // An offer that timed out is labelled 0, as not bought.
        case OFFER:
            pr.setResult(0);
            break;
        case USD_LAST_WEEK:
            pr.setResult(getUsdLastWeek(pr.timeout));
            break;
        }
    }
    
    /**
     * Sums default SKU prices of verified purchases made strictly within the 604,800,000 ms (7 ×
     * 24 × 3600 × 1000) before the prediction's timeout. Purchases without a default SKU are
     * ignored.
     */
    private float getUsdLastWeek(long predictionTimeout) {
        float sum = 0;
        // one week in milliseconds
        long weekBackTime = predictionTimeout - 604800000L;
        BillingApi billingApi = zoo.player.billing.billingApi;
        Array<Purchase> purchases = zoo.player.billing.purchases;
        
        for (int i = 0, size = purchases.size; i < size; i++) {
            Purchase purchase = purchases.get(i);
            SkuInfo sku = billingApi.getDefaultSkuInfo(purchase.productId);
            
            if (purchase.checkOk && purchase.timePurchased > weekBackTime && purchase.timePurchased < predictionTimeout && sku != null) {
                sum += sku.price;
            }
        }
        return sum;
    }
    
    private void sendPredictionResults() {
        // Timeouts are applied first, so predictions that just expired are sent in this same pass.
        checkPredictionsTimeout();
        
        for (int i = 0, size = predictions.size; i < size; i++) {
            PredictionResult pr = predictions.get(i);
            if (pr.ready) {
                sendPredictionResult(pr.predictionId, pr.result);
            }
        }
    }
    
    private void sendPredictionResult(final String predictionId, float result) {
        if (zoo.player != null) {
            zoo.player.zooNetAdapter.reportPredictionLabel(predictionId, result, new Callable.CP<Boolean>() {
                @Override
                public void call(Boolean result) {
                    // The prediction is removed only on a true response. Otherwise it stays ready
                    // and is sent again on the next periodic tick.
                    if (result != null && result) {
                        for (int i = 0, size = predictions.size; i < size; i++) {
                            PredictionResult pr = predictions.get(i);
                            if (pr.predictionId.equals(predictionId)) {
                                predictions.removeIndex(i);
                                save();
                                break;
                            } 
                        }
                    } 
                }
            });
        }
    }
    
    /**
     * Ignores data without an id or prediction id; otherwise activates the prediction on the next
     * tick.
     */
    void afterPrediction(final OfferData offerData) {
        assert offerData != null && !StringHelper.isEmpty(offerData.getPredictionId()) : "prediction id can't be empty";

        if (offerData != null && !StringHelper.isEmpty(offerData.getId()) && !StringHelper.isEmpty(offerData.getPredictionId())) {
            runNextTime(new Runnable() {
                @Override
                public void run() {
                    activatePrediction(offerData);
                }
             });
        }
    }
    
    public void activatePrediction(OfferData offerData) {
        // Non-test predictions record a USD_LAST_WEEK label and notify the server with type
        // PREDICTION.
        if (!offerData.getId().startsWith(TEST_OFFER_ID_PREFIX)) {
            addPrediction(PredictionType.USD_LAST_WEEK, offerData);     
            sendPredictionActivated(offerData);
        }
    }
    
    public void sendPredictionActivated(OfferData predictionData) {

        if (zoo.player != null) {                                                                                                                 
            String predictionId = predictionData.getPredictionId();
            PlayerState ps = createPlayerState();
            zoo.player.zooNetAdapter.sendOfferActivated(ps, predictionId, OfferType.PREDICTION, new Callable.CP<OfferResponce>() {
                @Override
                public void call(OfferResponce offerResponse) {
                    // The reply goes through processOfferResponse, which may install a new offer
                    // and always reschedules the periodic request.
                    processOfferResponse(offerResponse);
                }
            });
        }
    }
}
