/*
 * Runs server-driven offers for the zoo. It polls the server with the player state, including the
 * UI views shown since the last offer, and turns each response into an Offer with rewards. The
 * server must confirm activation before a non-test offer is added, and purchases are reported
 * back. Offer outcomes and last-week spending are kept as prediction labels and sent once known.
 * Each processed response reschedules `sendOfferRequestTask`, so polling continues as a chain of
 * request, response and timer. Opened views and predictions are saved in a versioned binary
 * layout, and an HTTP debug page can inject test offers.
 */
package com.cm.gfarm.api.zoo.model.offers.server;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.ZooPlatform;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.buildingSkins.info.BuildingSkinInfo;
import com.cm.gfarm.api.zoo.model.common.ViewEventPayload;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.rewards.Reward;
import com.cm.gfarm.api.zoo.model.common.rewards.RewardType;
import com.cm.gfarm.api.zoo.model.offers.Offer;
import com.cm.gfarm.api.zoo.model.offers.OfferType;
import com.cm.gfarm.api.zoo.model.offers.OffersAdapter;
import com.cm.gfarm.api.zoo.model.offers.OffersInfo;
import com.cm.gfarm.api.zoo.model.offers.PredictionResult;
import com.cm.gfarm.billing.Purchase;
import com.cm.gfarm.net.ZooNetAdapter;
import com.cm.gfarm.thrift.api.Building;
import com.cm.gfarm.thrift.api.OfferAction;
import com.cm.gfarm.thrift.api.OfferData;
import com.cm.gfarm.thrift.api.OfferData_V2;
import com.cm.gfarm.thrift.api.OfferError;
import com.cm.gfarm.thrift.api.OfferItem;
import com.cm.gfarm.thrift.api.OfferResponce;
import com.cm.gfarm.thrift.api.PlayerState;
import com.cm.gfarm.thrift.api.Profile;
import com.cm.gfarm.thrift.api.Species;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import lorvario.common.api.billing.BillingApi;
import lorvario.common.api.billing.model.SkuInfo;
import lorvario.common.api.time.model.TimeTaskWrapper;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

/**
 * Server-typed offer source. It shares `openedViews` and `predictions` between event handling,
 * requests and persistence.
 */
public class ServerOffers extends OffersAdapter {

    /**
     * Any offer or prediction whose id starts with this prefix skips server activation, purchase
     * confirmation and prediction tracking. Such offers are added directly instead.
     */
    public static final String TEST_OFFER_ID_PREFIX = "testOfferClient";

    /**
     * Request parameter names shared by the debug form in `processResponse` and the handling in
     * `processRequest`. Renaming one side breaks the other.
     */
    public static final String CREATE_TEST_OFFER = "createTestOffer";
    public static final String MODIFY_USER_NAME = "modifUserName";
    public static final String NEW_USER_NAME = "NEW_USER_NAME";

    /**
     * Label values sent for an OFFER prediction: 1 when the offer was bought, 0 when it ran out.
     */
    public static final float PREDICTION_RESULT_OFFER_PURCHASED = 1.0f;
    public static final float PREDICTION_RESULT_OFFER_TIMEOUT = 0.0f;

    @Info
    public OffersInfo offersInfo;

    /**
     * Ids of offers from an old save that were flagged as needing server validation. It stays null
     * until `load` finds one, `start` sends a purchase confirmation for each, and each id is
     * removed once the server answers.
     */
    public Array<String> offerIdsToConfirmPurchase;

    /**
     * Simple class names of the UI views shown since the last offer, each stored once. The list is
     * cleared when a new offer arrives and is sent newest-first in `createPlayerState`.
     */
    public final Array<String> openedViews = LangHelper.array();

    /**
     * Prediction labels waiting to be reported. Adding new ones trims the list to 20 entries, and
     * entries leave only after the server accepts them.
     */
    public Array<PredictionResult> predictions = new Array<PredictionResult>();

    @Bind(".timeTaskManager")
    public final TimeTaskWrapper sendOfferRequestTask = new TimeTaskWrapper() {
        @Override
        public void exec() {
            ServerOffers.this.runNextTime(sendOfferRequestCommand);
        }
    };

    @Override
    public OfferType getOfferType() {
        return OfferType.server;
    }

    @Override
    public void clear() {
        // Cancelling the timer here stops a pending poll from firing after the model is reset.
        super.clear();
        openedViews.clear();
        sendOfferRequestTask.cancel();
        predictions.clear();
    }

    @Override
    public void start() {
        super.start();

        // The delay must be set before any response arrives, because `processOfferResponse`
        // schedules the task with this value.
        sendOfferRequestTask.delay = offersInfo.offerRequestTimeout;

        // validate last purchase
        if (offerIdsToConfirmPurchase != null) {
            for (int i = 0; i < offerIdsToConfirmPurchase.size; i++) {
                sendOfferPurchased(offerIdsToConfirmPurchase.get(i));
            }
        }

        // First poll right at start; later polls follow responses or the events handled below.
        runNextTime(sendOfferRequestCommand);
    }

    @Override
    protected void onZooEvent(PayloadEvent event, ZooEventType type) {
        super.onZooEvent(event, type);
        switch (type) {
            case uiViewShown:
                // `addIfMissing` returns true only when the name was newly added, so repeated
                // views cause no extra saves.
                if (LangHelper.addIfMissing(((ViewEventPayload) event.getPayload()).view.getSimpleName(), openedViews, null, false)) {
                    saveInWorkingThread();
                }
                break;

            // Claiming a status or a level-up reward triggers an immediate poll instead of waiting
            // for the timer.
            case statusClaimed:
            case playerLevelUpRewardClaimed:
                runNextTime(sendOfferRequestCommand);
                break;

            case offerActivated:
                Offer offer = event.getPayload();
                if (offer.type == OfferType.server) {
                    // Starts an OFFER label whose timeout is the offer duration in seconds from
                    // now. If the offer is neither bought nor timed out first,
                    // `checkPredictionsTimeout` labels it 0.
                    addPrediction(PredictionResult.PredictionType.OFFER, offer.getId(), offer.predictionId, offer.task.getDuration());
                }
                break;

            case offerTimeout:
                offer = event.getPayload();
                if (offer.type == OfferType.server) {
                    setPredictionResult(offer.predictionId, PREDICTION_RESULT_OFFER_TIMEOUT);
                }
                break;

            case offerPurchased:
                offer = event.getPayload();
                if (offer.type == OfferType.server) {
                    // A purchase is confirmed to the server and also labelled 1 for its
                    // prediction.
                    sendOfferPurchased(offer.getId());
                    setPredictionResult(offer.predictionId, PREDICTION_RESULT_OFFER_PURCHASED);
                }
                break;
        }
    }

    @Override
    public void save(DataIO io) {
        // deprecated (is not used)
        io.writeBoolean(false);

        // opened views
        io.writeSize(openedViews);
        for (String view : openedViews) {
            io.writeString(view);
        }

        // deprecated (is not used)
        io.writeSize(0);

        // `writeSize` takes the array; the records follow in list order, so `load` keeps the last
        // 20 as the newest.
        io.writeSize(predictions);
        if (predictions.size > 0) {
            for (int i = 0, size = predictions.size; i < size; i++) {
                PredictionResult result = predictions.get(i);
                writePrediction(io, result);
            }
        }
        // Placeholder byte that `load` reads and discards when the saved format is above 3.
        byte fakeByte = 0;
        io.writeByte(fakeByte);
    }

    @Override
    public void load(DataIO io) {
        // The `version` checks below gate each section by the format version of the data being
        // read; the current format is 5, from `getVersion`.
        super.load(io);
        Offer activeOffer = null;
        // Legacy active offer. It lives only in a local, so its record is read mainly to keep the
        // stream aligned; its timer is restored and then cancelled.
        if (io.readBoolean()) {
            activeOffer = readOfferOld(io);
            io.readBoolean();
            // The stored duration is treated as seconds and turned into milliseconds. For example,
            // 1800 becomes 1,800,000 ms, with the end time at now plus that.
            long duration = activeOffer.task.getDuration() * 1000L;
            activeOffer.task.load(io, duration, systime() + duration);
            activeOffer.task.cancel();
        }

        // opened views
        int n = io.readSize();
        for (int ic = 0; ic < n; ic++) {
            String s = io.readString();
            openedViews.add(s);
        }

        // availableOffers
        if (version > 0) {
            n = io.readSize();
            for (int i = 0; i < n; i++) {
                boolean needValidateByServer = io.readBoolean();
                Offer offer = readOfferOld(io);
                if(needValidateByServer) {
                    if (offerIdsToConfirmPurchase == null) {
                        offerIdsToConfirmPurchase = new Array<String>(1);
                    }
                    offerIdsToConfirmPurchase.add(offer.getId());
                }
            }
        }

        // rubies compensation
        if (version > 1) {
            if (activeOffer != null) {
                // The compensation int is present only when a legacy active offer was written, so
                // the read depends on `activeOffer`.
                activeOffer.rewards.addResource(io.readInt(), ResourceType.RUBIES);
            }

            // still offers
            if (n > 0) {
                for (int i = 0; i < n; i++) {
                    io.readInt();
                }
            }
        }

        // predictions
        if (version > 2) {
            // Only the last 20 records are kept. With 25 saved, all are read to advance the
            // stream, but only i = 5..24 pass `predictionsSize - i <= 20`.
            int predictionsSize = io.readSize();
            if (predictionsSize > 0) {
                for (int i = 0; i < predictionsSize; i++) {
                    PredictionResult result = readPrediction(io);
                    // max count to store
                    if (predictionsSize - i <= 20) {
                        // don't load existing result that might point to removed offer
                        if (getPrediction(result.predictionId) == null) {
                            predictions.add(result);
                        }
                    }
                }
            }
        }
        if (version > 3) {
            // Discards the placeholder byte written at the end of `save`.
            byte fakeByte = io.readByte();
        }
        if (version > 4) {
            // Like the rubies int, this int exists only after a legacy active offer record.
            if (activeOffer != null) {
                // pirate coins compensation
                activeOffer.rewards.addResource(io.readInt(), ResourceType.PIRATE_COIN);
            }
        }
    }

    /**
     * Reads one legacy offer record field by field. The read order must match the old writer
     * exactly, so every field is consumed even when it is not used.
     */
    private Offer readOfferOld(DataIO io) {
        Offer offer = getZoo().offerManager.createOffer(getOfferType());

        offer.setId(io.readString());

        // building counts
        int numBuildings = io.readShort();
        // Counts are shorts. Entries with an unknown building type are still read, to keep the
        // stream aligned, but are not added as rewards.
        if (numBuildings > 0) {
            for (int i = 0; i < numBuildings; i++) {
                String buildingTypeId = io.readString();
                BuildingInfo info = getZoo().buildingApi.buildings.findById(buildingTypeId);
                int buildingCount = io.readShort();

                // save only building with known types
                if (info != null) {
                    offer.rewards.addBuilding(buildingCount, info);
                }
            }
        }

        // skins
        String skinId = io.readString();
        // An unknown or empty skin id finds no info, and then no skin reward is added.
        BuildingSkinInfo skinInfo = getZoo().zooApi.skinInfoSet.findById(skinId);
        if (skinInfo != null) {
            offer.rewards.addBuildingSkin(1, skinInfo);
        }

        offer.setDiscountSkuId(io.readString());
        offer.rewards.addResource(io.readInt(), ResourceType.MONEY);
        offer.setSkuId(io.readString());
        offer.rewards.addResource(io.readInt(), ResourceType.PEARL);
        offer.pushNotificationTimeBeforeTimeout = io.readLong();

        // this id of no use
        io.readString();// offerId

        // species
        int numSpecies = io.readShort();
        if (numSpecies > 0) {
            for (int i = 0; i < numSpecies; i++) {
                String speciesTypeId = io.readString();
                // Each species entry is a type id followed by a short count, read inside the
                // `addSpecies` call.
                SpeciesInfo info = getZoo().speciesApi.findSpeciesInfo(speciesTypeId);
                offer.rewards.addSpecies(io.readShort(), info);
            }
        }

        // The duration is set before `load` turns it into milliseconds for the active offer.
        offer.task.setDuration(io.readLong());
        offer.rewards.addResource(io.readInt(), ResourceType.TOKEN);

        // deprecated
        io.readString();// icon
        io.readString();// type

        // Prediction ids exist only in formats above 2, matching the prediction section of `load`.
        if (version > 2) {
            offer.predictionId = io.readString();
        }
        return offer;
    }

    /**
     * Record layout: the type ordinal as a byte, the id, the timeout in milliseconds, the result
     * float and the ready flag. Reordering `PredictionType` constants would change what saved
     * ordinals mean.
     */
    private void writePrediction(DataIO io, PredictionResult result) {
        io.writeByte(result.type.ordinal());
        io.writeString(result.predictionId);
        io.writeLong(result.timeout);
        io.writeFloat(result.result);
        io.writeBoolean(result.ready);
    }

    /**
     * Mirrors `writePrediction` read for read. The arguments are read left to right, so the
     * ordinal, id and timeout come out in the written order.
     */
    private PredictionResult readPrediction(DataIO io) {
        PredictionResult result = new PredictionResult(
                PredictionResult.PredictionType.values()[io.readByte()],
                io.readString(),
                io.readLong());
        result.result = io.readFloat();
        result.ready = io.readBoolean();
        return result;
    }

    // SEND REQUESTS AND RESPONSES //////////////////////////////////////////////

    public PlayerState createPlayerState() {
        // Views are copied in reverse so the most recent comes first. For example, [A, B, C] is
        // sent as [C, B, A].
        PlayerState state = zoo.dataCollector.createPlayerState();
        List<String> views = new ArrayList<String>(openedViews.size);
        for (int i = openedViews.size - 1; i >= 0; i--) {
            views.add(openedViews.get(i));
        }
        state.setViews(views);
        return state;
    }

    /**
     * One poll step: ask for an offer, then report any prediction labels that are due. It is run
     * from `start`, the timer and the level or status events.
     */
    final Runnable sendOfferRequestCommand = new Runnable() {
        @Override
        public void run() {
            sendOfferRequest();
            sendPredictionResults();
        }
    };

    private void sendOfferRequest() {
        // When any guard below returns, no response arrives, so `processOfferResponse` does not
        // reschedule the timer. Polling then waits for `start` or a status or level-up event.
        if(disabled) {
            return;
        }

        if (ZooPlatform.isCn()) {
            return;
        }

        if (GdxHelper.isHeadlessDesktop()) {
            return;
        }

        if (zoo.player != null) {
            ZooNetAdapter zooNetAdapter = zoo.player.zooNetAdapter;
            if (zooNetAdapter.isBound()) {
                zooNetAdapter.sendOfferRequest(createPlayerState(), new Callable.CP<OfferResponce>() {
                    @Override
                    public void call(OfferResponce offerResponce) {
                        // Every answer, including null, goes through `processOfferResponse`, which
                        // restarts the poll timer.
                        processOfferResponse(offerResponce);
                    }
                });
            }
        }
    }

    /**
     * Reports a NO_REWARD error listing the reward ids that could not be resolved for this offer.
     */
    private void sendOfferError(Offer offer, List<String> objectIDsNoOfferHandled) {
        if (zoo.player != null) {
            String offerId = offer.getId();
            PlayerState playerState = createPlayerState();
            zoo.player.zooNetAdapter.sendOfferError(playerState, OfferError.NO_REWARD, offerId, objectIDsNoOfferHandled, null);
        }
    }

    /**
     * Asks the server to confirm a newly created offer using its prediction id. The offer is added
     * locally only when the answer is NO_ACTION; any other action is handled by
     * `processOfferResponse`, for example STOP clearing server offers.
     */
    public void sendOfferActivated(final Offer offer) {
        if (zoo.player != null) {
            final String predictionId = offer.predictionId;
            PlayerState playerState = createPlayerState();
            zoo.player.zooNetAdapter.sendOfferActivated(playerState, predictionId, com.cm.gfarm.thrift.api.OfferType.OFFER, new Callable.CP<OfferResponce>() {
                @Override
                public void call(OfferResponce offerResponce) {
                    processOfferResponse(offerResponce);
                    // The add is deferred through `runNextTime` and happens after the response has
                    // been processed and the timer rescheduled.
                    if (offerResponce != null && offerResponce.getAction() == OfferAction.NO_ACTION) {
                        // ready to handle next offer
                        runNextTime(new Runnable() {
                            @Override
                            public void run() {
                                addOffer(offer);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Confirms a purchase. Any callback result, true or false, removes the id from
     * `offerIdsToConfirmPurchase`, and the removal is deferred through `runNextTime`.
     */
    public void sendOfferPurchased(final String offerId) {
        if (zoo.player != null) {
            Callable.CP<Boolean> callback = new Callable.CP<Boolean>() {
                @Override
                public void call(Boolean b) {
                    runNextTime(new Runnable() {
                        @Override
                        public void run() {
                            if (offerIdsToConfirmPurchase != null) {
                                offerIdsToConfirmPurchase.removeValue(offerId, false);
                            }
                        }
                    });
                }
            };

            // Test offers complete at once without a network call.
            if (offerId.startsWith(TEST_OFFER_ID_PREFIX)) {
                callback.call(true);
            } else {
                PlayerState playerState = createPlayerState();
                zoo.player.zooNetAdapter.sendOfferPurchased(playerState, offerId, callback);
            }
        }
    }

    private void processOfferResponse(final OfferResponce offerResponce) {
        // Scheduling happens before the null checks, so even an empty or failed answer keeps the
        // polling chain alive.
        sendOfferRequestTask.schedule();
        if (offerResponce == null) {
            return;
        }
        OfferAction action = offerResponce.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
        // NEW_DATA replaces the current server offer on a later run through `addOffer`.
        case NEW_DATA:
            runNextTime(new Runnable() {
                @Override
                public void run() {
                    addOffer(offerResponce);
                }
            });
            break;
        // STOP removes all server offers at once, without deferring.
        case STOP:
            zoo.offerManager.clearOffers(getOfferType());
            break;
        // A prediction-only answer is acted on only when it carries both an offer id and a
        // prediction id.
        case PREDICTION:
            final OfferData_V2 offerDataV2 = offerResponce.getOffer_V2();
            if (offerDataV2 != null && !StringHelper.isEmpty(offerDataV2.getId())
                    && !StringHelper.isEmpty(offerDataV2.getPredictionId())) {
                runNextTime(new Runnable() {
                    @Override
                    public void run() {
                        activatePrediction(offerDataV2);
                    }
                });
            }
            break;
        default:
            break;
        }
    }

    /**
     * Starts a new offer cycle. It clears the view history and existing server offers, then
     * prefers the V2 payload over the legacy one. Test offers are added directly and others wait
     * for server activation. The save runs even when neither payload has an id.
     */
    void addOffer(OfferResponce offerResponce) {
        openedViews.clear();
        zoo.offerManager.clearOffers(getOfferType());
        if (offerResponce.getOffer_V2() != null && !StringHelper.isEmpty(offerResponce.getOffer_V2().getId())) {
            Offer offer = createOffer(offerResponce.getOffer_V2());
            // The V2 `createOffer` returns null when any reward failed to resolve, and then
            // nothing is shown.
            if (offer != null) {
                if (offer.getId().startsWith(TEST_OFFER_ID_PREFIX)) {
                    addOffer(offer);
                } else {
                    sendOfferActivated(offer);
                }
            }
        } else if (offerResponce.getOffer() != null && !StringHelper.isEmpty(offerResponce.getOffer().getId())) {
            // The legacy `createOffer` never returns null; it still returns an offer with the
            // resolvable rewards after reporting the missing ones.
            Offer offer = createOffer(offerResponce.getOffer());
            if (offer.getId().startsWith(TEST_OFFER_ID_PREFIX)) {
                addOffer(offer);
            } else {
                sendOfferActivated(offer);
            }
        }
        save();
    }

    /**
     * Builds an offer from V2 data. The timer is scheduled for the given timeout in seconds and
     * then paused. Each content item names a `RewardType` by its enum name, and its payload string
     * is resolved against the zoo.
     */
    private Offer createOffer(OfferData_V2 offerData) {
        Offer offer = zoo.offerManager.createOffer(getOfferType());
        offer.setId(offerData.getId());
        offer.background = offerData.getBackground();
        offer.messageId = offerData.getTextId();
        offer.visitor = offerData.getCharacter();
        offer.predictionId = offerData.getPredictionId();
        offer.setDiscountSkuId(offerData.getDiscountSku());
        offer.setSkuId(offerData.getNoDiscountSku());
        offer.task.scheduleAfterSecWithTotalDuration(offerData.getTimeout());
        offer.task.task.get().pause();
        offer.pushNotificationTimeBeforeTimeout = offerData.getPushNotificationTimeBeforeTimeout();

        List<String> objectIDsNoOfferHandled = null;
        List<OfferItem> offerItems = offerData.getContents();
        if (offerItems != null) {
            for (OfferItem item : offerItems) {
                // Any failure is caught here, such as an unknown type name rejected by `valueOf`
                // or a payload that cannot be resolved. It is logged and recorded instead of
                // aborting the loop, so every bad item goes into one report.
                try {
                    RewardType type = RewardType.valueOf(item.getType());
                    Object payload = type.payloadFromString(item.getPayload(), zoo);
                    offer.rewards.addReward(type, payload, item.getAmount());
                } catch (Exception e) {
                    log.error(e, "Failed to add reward, type=%s, payload=%s, amount=%d", item.getType(), item.getPayload(),
                            item.getAmount());
                    objectIDsNoOfferHandled = addMissingReward(objectIDsNoOfferHandled, item);
                }
            }
            // A single unresolved item rejects the whole offer, after one error report listing all
            // failures.
            if (objectIDsNoOfferHandled != null) {
                // disable offer if some of its content has missed
                sendOfferError(offer, objectIDsNoOfferHandled);
                return null;
            }
        }
        return offer;
    }

    /**
     * Builds an offer from legacy data with fixed resource fields and id lists. Unknown building,
     * species or skin ids are collected and reported, but the offer is still returned with the
     * rewards that did resolve.
     */
    private Offer createOffer(OfferData offerData) {
        Offer offer = zoo.offerManager.createOffer(getOfferType());
        offer.setId(offerData.getId());
        offer.predictionId = offerData.getPredictionId();
        offer.setDiscountSkuId(offerData.getDiscountSku());
        offer.setSkuId(offerData.getNoDiscountSku());
        offer.task.scheduleAfterSecWithTotalDuration(offerData.getTimeout());
        offer.task.task.get().pause();
        offer.pushNotificationTimeBeforeTimeout = offerData.getPushNotificationTimeBeforeTimeout();

        offer.rewards.addResource(ResourceType.MONEY, offerData.getMoney());
        offer.rewards.addResource(ResourceType.PEARL, offerData.getPearls());
        offer.rewards.addResource(ResourceType.TOKEN, offerData.getTokens());
        offer.rewards.addResource(ResourceType.RUBIES, offerData.getRubies());
        offer.rewards.addResource(ResourceType.ZOO_EGG, offerData.getEasterEggs());
        offer.rewards.addResource(ResourceType.PIRATE_COIN, offerData.getPirateCoins());

        List<String> objectIDsNoOfferHandled = null;

        List<Building> buildings = offerData.getBuildings();
        if (buildings != null) {
            for (int i = 0; i < buildings.size(); i++) {
                Building building = buildings.get(i);
                BuildingInfo info = zoo.buildingApi.buildings.findById(building.getId());
                if (info != null) {
                    offer.rewards.addBuilding(building.getCount(), info);
                } else {
                    if (objectIDsNoOfferHandled == null) {
                        objectIDsNoOfferHandled = new ArrayList<String>();
                    }
                    objectIDsNoOfferHandled.add(building.getId());
                }
            }
        }

        List<Species> species = offerData.getSpecies();
        if (species != null) {
            for (int i = 0; i < species.size(); i++) {
                Species specie = species.get(i);
                SpeciesInfo info = zoo.speciesApi.findSpeciesInfo(specie.getId());
                if (info != null) {
                    offer.rewards.addSpecies(specie.getCount(), info);
                } else {
                    if (objectIDsNoOfferHandled == null) {
                        objectIDsNoOfferHandled = new ArrayList<String>();
                    }
                    objectIDsNoOfferHandled.add(specie.getId());
                }
            }
        }

        String skinId = offerData.getBuildingSkin();
        // An empty skin id means the offer has no skin; only a non-empty id that finds no info
        // counts as missing.
        if (!StringHelper.isEmpty(skinId)) {
            BuildingSkinInfo skinInfo = zoo.zooApi.skinInfoSet.findById(skinId);
            if (skinInfo != null) {
                offer.rewards.addBuildingSkin(1, skinInfo);
            } else {
                if (objectIDsNoOfferHandled == null) {
                    objectIDsNoOfferHandled = new ArrayList<String>();
                }
                objectIDsNoOfferHandled.add(skinId);
            }
        }

        if (objectIDsNoOfferHandled != null) {
            sendOfferError(offer, objectIDsNoOfferHandled);
        }
        return offer;
    }

    /**
     * Creates the list on first use and appends a readable description, for example "x,
     * type=SPECIES, amount=2". The caller must keep the returned list, because the one passed in
     * may have been null.
     */
    private List<String> addMissingReward(List<String> objectIDsNoOfferHandled, OfferItem item) {
        if (objectIDsNoOfferHandled == null) {
            objectIDsNoOfferHandled = new ArrayList<String>();
        }
        objectIDsNoOfferHandled.add(item.getPayload() + ", type=" + item.getType() + ", amount=" + item.getAmount());
        return objectIDsNoOfferHandled;
    }

    // PREDICTIONS //////////////////////////////////////////////////////////////

    private void addPrediction(PredictionResult.PredictionType type, String offerId, String predictionId, long durationSec) {
        // don't handle test offers
        if (offerId.startsWith(TEST_OFFER_ID_PREFIX)) {
            return;
        }

        // An empty prediction id means there is nothing to label. An id that is already stored
        // keeps its original timeout rather than being restarted.
        if (!StringHelper.isEmpty(predictionId)) {
            boolean existed = getPrediction(predictionId) != null;
            if (!existed) {
                // remove some first items of array if overflow
                checkExpiredPredictions();

                // create new entry
                long timeout = systime() + durationSec * 1000;
                PredictionResult result = new PredictionResult(type, predictionId, timeout);
                predictions.add(result);
                save();
            }
        }
    }

    /**
     * libGDX `removeRange` includes both ends. At size 20, `removeRange(0, 0)` drops one entry,
     * leaving 19; at size 25, `removeRange(0, 5)` drops six, also leaving 19. Either way the add
     * that follows makes exactly 20.
     */
    private void checkExpiredPredictions() {
        if (predictions.size >= 20) {
            // make room for new entry
            predictions.removeRange(0, predictions.size - 20);
        }
    }

    /**
     * Linear search by id, returning the first match. A null id returns null without searching.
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
        PredictionResult existingPrediction = getPrediction(predictionId);
        if (existingPrediction != null) {
            // Saves only when `setResult` reports true.
            if (existingPrediction.setResult(result)) {
                save();
            }
        }
    }

    /**
     * Gives every entry whose timeout has passed its timeout label so it can be reported. One save
     * covers all changes.
     */
    private void checkPredictionsTimeout() {
        long systime = systime();
        boolean changeFound = false;
        for (int i = 0, size = predictions.size; i < size; i++) {
            PredictionResult result = predictions.get(i);
            if (result.timeout < systime) {
                // to be sent to server
                setPredictionTimeoutResult(result);
                changeFound = true;
            }
        }
        if (changeFound) {
            save();
        }
    }

    private void setPredictionTimeoutResult(PredictionResult result) {
        // OFFER entries get 0. USD_LAST_WEEK entries get the spending in the week ending at their
        // own timeout, not the current time.
        switch (result.type) {
        case OFFER:
            result.setResult(PREDICTION_RESULT_OFFER_TIMEOUT);
            break;
        case USD_LAST_WEEK:
            result.setResult(getUsdLastWeek(result.timeout));
            break;
        }
    }

    // sum of checked purchases within the week before the given time
    private float getUsdLastWeek(long time) {
        // 604,800,000 ms is 7 days. Both ends are exclusive: a purchase one day before the timeout
        // counts, while one at exactly the timeout does not. Only purchases with `checkOk` set and
        // a known SKU contribute their price.
        long weekAgo = time - 604800000L;
        BillingApi billingApi = zoo.player.billing.billingApi;
        Array<Purchase> purchases = zoo.player.billing.purchases;
        float result = 0;
        for (int i = 0, size = purchases.size; i < size; i++) {
            Purchase purchase = purchases.get(i);
            SkuInfo skuInfo = billingApi.getDefaultSkuInfo(purchase.productId);
            if (purchase.checkOk && purchase.timePurchased > weekAgo && purchase.timePurchased < time && skuInfo != null) {
                result += skuInfo.price;
            }
        }
        return result;
    }

    private void sendPredictionResults() {
        // Timeouts are applied first, so entries that became due are sent in the same pass.
        checkPredictionsTimeout();
        for (int i = 0, size = predictions.size; i < size; i++) {
            PredictionResult result = predictions.get(i);
            // Entries are only sent here and stay in the list until the server accepts them. A
            // rejected or failed report is retried on the next run.
            if (result.ready) {
                sendPredictionResult(result.predictionId, result.result);
            }
        }
    }

    private void sendPredictionResult(final String predictionId, float result) {
        if (zoo.player != null) {
            zoo.player.zooNetAdapter.reportPredictionLabel(predictionId, result, new Callable.CP<Boolean>() {
                @Override
                public void call(Boolean b) {
                    // Only an explicit true removes the entry. It removes the first entry with
                    // this id and saves; null or false leaves it for a later retry.
                    if (b != null && b) {
                        // remove resulted prediction
                        for (int i = 0, size = predictions.size; i < size; i++) {
                            if (predictions.get(i).predictionId.equals(predictionId)) {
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
     * Records a USD_LAST_WEEK label timed by the offer's timeout in seconds, then tells the server
     * the prediction was activated. Test ids do neither.
     */
    public void activatePrediction(OfferData_V2 offerData) {
        if (offerData.getId().startsWith(TEST_OFFER_ID_PREFIX)) {
            return;
        }

        // store main data
        addPrediction(PredictionResult.PredictionType.USD_LAST_WEEK, offerData.getId(), offerData.getPredictionId(), offerData.getTimeout());

        // notify server
        sendPredictionActivated(offerData);
    }

    /**
     * Same activation call as for offers, but typed PREDICTION. No offer is added afterwards; the
     * answer only goes through `processOfferResponse`, which also restarts the poll timer.
     */
    public void sendPredictionActivated(final OfferData_V2 offerData) {
        if (zoo.player != null) {
            final String predictionId = offerData.getPredictionId();
            PlayerState playerState = createPlayerState();
            zoo.player.zooNetAdapter.sendOfferActivated(playerState, predictionId, com.cm.gfarm.thrift.api.OfferType.PREDICTION,
                    new Callable.CP<OfferResponce>() {
                        @Override
                        public void call(OfferResponce offerResponce) {
                            processOfferResponse(offerResponce);
                        }
                    });
        }
    }

    // DEBUG ////////////////////////////////////////////////////////////////////

    @Override
    public void processRequest(HttpRequest r) {
        super.processRequest(r);
        r.reflectionMethodByCommandExec(this);

        String cmd = r.getCmd();
        // Switches the reported user name. It sets the `user.name` system property from
        // NEW_USER_NAME, reconnects the network client, then sends a fresh offer request after a
        // delay of 2.0.
        if (StringHelper.isEmpty(r.get(MODIFY_USER_NAME)) == false) {
            System.setProperty("user.name", r.get(NEW_USER_NAME));
            zoo.player.zooNetAdapter.client.disconnect();
            zoo.player.zooNetAdapter.client.client.connect();
            // wait for reconnect, and then send request with a different player id
            timeTaskManager.addAfter(new Runnable() {
                @Override
                public void run() {
                    sendOfferRequest();
                }
            }, 2.0f);
        } else if ("sendOfferRequest".equals(cmd)) {
            sendOfferRequest();
        } else if (r.get(CREATE_TEST_OFFER) != null) {
            OfferData_V2 offerData = new OfferData_V2();
            offerData.setId(r.get("testOfferId"));
            offerData.setBackground(r.get("testBackground"));
            offerData.setPredictionId(r.get("testPredictionId"));
            offerData.setDiscountSku(r.get("testSKU"));
            offerData.setNoDiscountSku(r.get("testSKUnodiscount"));
            offerData.setCharacter(r.get("testCharacter"));

            List<OfferItem> contents = new ArrayList<OfferItem>();
            // Six rows, matching the six reward rows drawn by `processResponse`.
            for (int i = 0; i < 6; i++) {
                String rewardType = r.get("rewardType" + i);
                if (!StringHelper.isEmpty(rewardType)) {
                    String rewardPayload = r.get("rewardPayload" + i);
                    int amount = r.getInt("amount" + i);
                    OfferItem item = new OfferItem();
                    item.setType(rewardType);
                    item.setPayload(rewardPayload);
                    item.setAmount(amount);
                    contents.add(item);
                }
            }
            offerData.setContents(contents);
            // Timeout in seconds; the form's default of 1800 is 30 minutes.
            offerData.setTimeout(r.getInt("testTimeout"));

            OfferResponce responce = new OfferResponce();
            responce.setOffer_V2(offerData);
            responce.setAction(OfferAction.NEW_DATA);
            processOfferResponse(responce);
        }
    }

    @Override
    public void processResponse(HttpResponse r, HtmlWriter out) {
        // Draws the debug page. Every input name here must match a key read in `processRequest`.
        super.processResponse(r, out);
        out.commandsForm("refresh", "sendOfferRequest");

        // user name
        out.form();
        out.text("user name: ", true);
        // The name field is prefilled with the current advertising id.
        out.inputText(NEW_USER_NAME, zoo.player.zooNetAdapter.getAdvertisingId());
        out.submit(MODIFY_USER_NAME, "modify name");
        out.br().br();
        out.endForm();

        // offers group
        Profile profile = zoo.player.profile;
        if (profile != null) {
            out.text("offers group: ");
            out.text(profile.getOfferGroup().name());
            out.br().br();
        }

        // create offer form
        out.form();
        out.submit(CREATE_TEST_OFFER, "CREATE TEST OFFER");
        out.table();
        // common params
        out.attrStyle("border: 1px solid black; padding: 4px" + "; margin: 10px;");
        out.tr()
            .td().text("ID: ").endTd()
            .td().inputText("testOfferId", TEST_OFFER_ID_PREFIX).endTd()
            .endTr();
        out.tr()
        .td().text("Prediction ID: ").endTd()
        .td().inputText("testPredictionId", "testPredictionId123456").endTd()
        .endTr();
        out.tr()
        .td().text("Background: ").endTd()
        .td().inputText("testBackground", "OfferDefaultBg").endTd()
        .endTr();
        out.tr()
        .td().text("Character: ").endTd()
        .td().inputText("testCharacter", "ANIMATOR").endTd()
        .endTr();
        out.tr()
        .td().text("SKU: ").endTd()
        .td().inputText("testSKU", "offer_base_greenery").endTd()
        .endTr();
        out.tr()
        .td().text("SKU no discount: ").endTd()
        .td().inputText("testSKUnodiscount", "offer_base_greenery_nodiscount").endTd()
        .endTr();
        out.tr()
        .td().text("timeout (sec): ").endTd()
        .td().inputText("testTimeout", "1800").endTd()
        .endTr();
        // rewards
        out.tr()
        .td()
        .attr("colspan", "2")
        .text("Rewards:").endTd()
        .endTr();
        out.tr()
        .td()
        .attr("colspan", "2")
        .table()
        .attrStyle("border: 1px solid black; padding: 4px");
        // Each row offers a blank default option followed by every `RewardType` name, so untouched
        // rows submit an empty type and are ignored.
        for (int i = 0; i < 6; i++) {
            out.tr();
            out.td();
            out.select("rewardType" + i);
            out.selectOption("", "", true);
            RewardType[] values = RewardType.values();
            for (RewardType reward : values) {
                out.selectOption(reward.name(), reward.name(), false);
            }
            out.endSelect();
            out.endTd();
            out.td();
            out.inputText("rewardPayload" + i, "");
            out.endTd();
            out.td();
            out.inputText("amount" + i, "1");
            out.endTd();
            out.endTr();
        }
        out.endTable().endTd().endTr();
        // end form
        out.endTable().endForm();
    }

    @Override
    public String getHttpPath() {
        // Path under which this model's debug page is served.
        return "/zoo-ServerOffers";
    }

    @Override
    protected Comparator<Reward<Offer>> getRewardComparator() {
        return null;
    }

    @Override
    public byte getVersion() {
        // Must match the highest `version` branch in `load`; format 5 is the one that reads the
        // pirate coins section.
        return 5;
    }
}
