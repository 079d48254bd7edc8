/*
 * Drives visits to other zoos and the trip back home. On start it places a bus unit beside the bus
 * stop building. From home, visitZoo first plays a timed sequence of scripted camera steps and bus
 * movement; between visited zoos it loads the next zoo at once. visitZooInstant saves the home zoo
 * and fetches zoo state from the server on a loading thread, using a blocking VisitCallback and
 * retrying as configured. If nothing loads, it falls back to the local save and raises a server
 * error event. Other methods use visitZooInfo for likes, cleanup reports and friendship, and a
 * debug HTTP page exposes the visit commands.
 */
package com.cm.gfarm.api.zoo.model.visits;

import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.player.model.Resources;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.ZooType;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.movable.Movable;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.net.ZooNetAdapter;
import com.cm.gfarm.net.ZooNetCallback;
import com.cm.gfarm.net.api.ZooNetApi;
import com.cm.gfarm.socialization.SocialArticle;
import com.cm.gfarm.socialization.Socialization;
import com.cm.gfarm.socialization.SocializationError;
import com.cm.gfarm.thrift.api.AvatarId;
import com.cm.gfarm.thrift.api.FriendshipState;
import com.cm.gfarm.thrift.api.ZooInfo;
import com.cm.gfarm.thrift.api.ZooMetaInfo;

import java.util.Arrays;
import java.util.List;

import lorvario.common.api.preferences.PreferencesApi;
import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.util.AsyncSync;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.math.Dir;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;
import lorvario.util.system.MemoryManager;

public class Visits extends ZooAdapter {

    @Autowired
    public BuildingApi buildingApi;

    @Info
    public VisitsInfo info;

    @Info
    public BusInfo busInfo;

    @Autowired
    public PreferencesApi preferencesApi;

    /**
     * Set by start only when the zoo has a bus stop, and set back to null by clear.
     */
    public Building busStopBuilding;

    /**
     * Null when no bus stop exists; visitZooWithBus checks it and falls back to an instant visit.
     */
    public Movable busMovable;

    /**
     * Server info of the zoo last fetched for a visit. It stays null until the first fetch
     * succeeds and clear does not reset it, so the getters below return their defaults only before
     * any visit.
     */
    public ZooInfo visitZooInfo;

    /**
     * Written asynchronously by updateZooRating's callback; 0 also covers a null response.
     */
    public MIntHolder playerZooRating = new MIntHolder(0);
    /**
     * Raised in updateZooRating and lowered only by its timer, not by the rating response.
     */
    public MBooleanHolder awaitingRaitingResponse = new MBooleanHolder();

    BuildingInfo busStopInfo;

    /**
     * Snapshot of the home zoo, taken on the first hop from home; playerZooStatus is sent when a
     * random zoo is requested.
     */
    public int playerZooLevel;
    public int playerZooStatus;

    public boolean visitedZooRated;

    public Boolean lastVisitHelpRequired = null;
    /**
     * Streak counters: each next*Visit call increments its own counter and zeroes the other, and
     * visitingModeGoHome zeroes both.
     */
    public int numVisitedFriendsInRow;
    public int numVisitedRandomInRow;

    /**
     * True from the moment the bus sequence is scheduled until its last step hands over to
     * visitZooInstant.
     */
    public boolean visitZooWithBusInProgress;
    
    /**
     * Set by showPlayerLevelUpOnExit and consumed once by socialPopUpClosed, which re-initializes
     * the metrics reward.
     */
    public boolean delayedReward;
    
    public String pendingGotoSteps;

    @Override
    public void init() {
        super.init();
        // Looked up once at init; if it is null, isLocked reports the feature as locked.
        busStopInfo = buildingApi.findBuildingInfo(BuildingType.BUS_STOP);
    }

    @Override
    public void start() {
        super.start();
        // Repeated on every start, so each loaded zoo gets its own bus; with no bus stop, no bus
        // is created and busMovable stays as clear left it.
        busStopBuilding = zoo.buildings.findBuilding(BuildingType.BUS_STOP);
        if (busStopBuilding != null) {
            // stop
            ZooCell stopCell = busStopBuilding.getCell();
            // The bus spawns at the stop cell shifted by the configured offsets: a stop at (10,5)
            // with offsets (2,-1) gives (12,4).
            int x = stopCell.getX() + busInfo.stopOffsetX;
            int y = stopCell.getY() + busInfo.stopOffsetY;
            // create 
            Unit unit = zoo.createUnit(ObjType.BUS, busInfo, x, y);
            Obj obj = unit.get(Obj.class);
            // move
            busMovable = zoo.movables.addMovable(obj, busInfo.velocity);
            busMovable.acceleration = busInfo.acceleration;
            // direction
            busMovable.setDir(Dir.S);
            unit.add();
        }
    }

    @Override
    public void clear() {
        // Only the per-session flags are reset; visitZooInfo, the streak counters and the home
        // snapshot survive a clear.
        super.clear();
        busStopBuilding = null;
        busMovable = null;
        visitedZooRated = false;
        delayedReward = false;
        awaitingRaitingResponse.setBoolean(false);
        visitZooWithBusInProgress = false;
    }

    /**
     * Neither the load nor the event happens while in maintenance or offline mode.
     */
    public void visitingModeVisitNext() {
        if (!checkMaintenance() && !checkOfflineMode()) {
            // A null array, unlike an array holding one null, gets only a single random-zoo
            // attempt in visitZooInstant.
            visitZooInstant((String[]) null);
            fireEvent(ZooEventType.busVisitNext, this);
        }
    }

    public void showHelp() {
        fireEvent(ZooEventType.visitingShowHelp, this);
    }

    /**
     * Both helpers pass true to the adapter, and a true result means the caller must stop.
     */
    public boolean checkMaintenance() {
        return zoo.player.zooNetAdapter.checkMaintenance(true);
    }

    public boolean checkOfflineMode() {
        return zoo.player.zooNetAdapter.checkGameOfflineMode(true);
    }

    public void visitingModeGoHome() {
        numVisitedFriendsInRow = 0;
        numVisitedRandomInRow = 0;
        fireEvent(ZooEventType.visitZooHome, this);
        loadPlayerZoo();
    }

    public void loadPlayerZoo() {
        log.debugMethod();
        MemoryManager.check();
        //load in separate thread
        zoo.player.doWithLoading(new AsyncSync() {
            @Override
            public void async() throws Exception {
                zoo.setLocal();
                zoo.load(preferencesApi.dataStore);
            }

            @Override
            public void sync() {
                fireEvent(ZooEventType.visitZooHomeLoaded, Visits.this);
                zoo.start();
            }

            @Override
            public void syncError(Throwable t) {
                LangHelper.handleRuntime(t);
            }

            @Override
            public String toString() {
                return "loadPlayerZoo";
            }
        }, zoo.type, ZooType.VISIT);
    }

    /**
     * Called when visit zoo client request starts
     */
    void visitZooInstant(final String... zooId) {
        if (log.isDebugEnabled()) {
            log.debugMethod("zooId", Arrays.toString(zooId));
        }
        // Checked again here because visitZooWithBus, its timer step and processRequest all reach
        // this method without their own check.
        if (checkMaintenance() || checkOfflineMode()) {
            return;
        }
        MemoryManager.check();
        // Only the first hop from home records level and status, so later random requests keep
        // sending the home zoo's status.
        if (!zoo.isVisiting()) {
            playerZooLevel = zoo.getLevelValue();
            playerZooStatus = zoo.status.getStatusValue();
            fireEvent(ZooEventType.busZooVisited, this);
        }
        // request visiting data in separate thread
        zoo.player.doWithLoading(new AsyncSync() {

            @Override
            public void async() throws Exception {
                // save players zoo
                if (!zoo.isVisiting()) {
                    // The home zoo is saved before its state is replaced; hopping between visited
                    // zoos skips the save.
                    zoo.saveAdapters();
                }
                VisitCallback callback = new VisitCallback();
                ZooNetAdapter adapter = zoo.player.zooNetAdapter;
                // One attempt by default, maxBrokenZooStateAttempts for a single null id, and one
                // attempt per id when several are given. For example, three ids give up to three
                // tries, and the loop stops at the first zoo that loads.
                int attempts = 1;
                if (zooId != null && zooId.length == 1 && zooId[0] == null) {
                    // no zooId passed: try several random zoos in case of broken state
                    attempts = info.maxBrokenZooStateAttempts;
                }
                if (zooId != null && zooId.length > 1) {
                    attempts = zooId.length;
                }
                boolean zooLoadSuccessfully = false;
                // i walks through the ids while attempts counts down; once i passes the last id,
                // any remaining attempts request random zoos.
                for (int i = 0; !zooLoadSuccessfully && attempts > 0; --attempts) {
                    // The same callback serves every attempt, so reset clears the previous outcome
                    // before the new request.
                    callback.reset();
                    String id = null;
                    if (zooId != null && i < zooId.length) {
                        id = zooId[i];
                    }
                    i++;
                    if (id != null) {
                        adapter.getVisitingZooById(id, callback, false);
                    } else {
                        adapter.getVisitZooInfo(playerZooStatus, callback, false);
                    }
                    // Blocks this loading thread until the adapter reports a result or an error.
                    callback.waitForResult();
                    //in case of exception, will attempt again if there are attempts
                    ZooInfo result = callback.result;
                    if (result != null) {
                        visitZooInfo = result;
                        // Visiting mode is set before decoding; if decoding throws, the zoo is
                        // cleared and either the next attempt or the fallback below takes over.
                        zoo.setVisiting();
                        try {
                            byte[] binaryState = result.getBinaryState();
                            zoo.loadBytesWithoutUpdates(binaryState);
                            zooLoadSuccessfully = true;
                        } catch (Exception e) {
                            log.error(e);
                            zoo.clear();
                        }
                    } else {
                        log.error(callback.error);
                    }
                }
                if (!zooLoadSuccessfully) {
                    //load player zoo
                    zoo.setLocal();
                    zoo.load(preferencesApi.dataStore);
                    //show server error
                    zoo.runNextTime(new Runnable() {

                        @Override
                        public void run() {
                            fireErrorEvent("serverError");
                        }
                    });
                }
            }

            @Override
            public void sync() {
                // Runs whether or not a visited zoo loaded, so it starts either that zoo or the
                // restored home zoo. The visitZoo event is scheduled 1 later through the time task
                // manager.
                zoo.start();
                //send visit event
                zoo.timeTaskManager.addAfter(
                        new Runnable() {
                    @Override
                    public void run() {
                        fireEvent(ZooEventType.visitZoo, Visits.this);
                    }
                },
                        1);
            }

            @Override
            public String toString() {
                return "visitZooInstant";
            }
        },
                zoo.type,
                ZooType.VISIT);
    }

    void visitZooWithBus(final String... zooId) {
        if (busMovable == null) {
            //no bus in player's zoo
            visitZooInstant(zooId);
            return;
        }

        // Three timed steps follow, with delays counted from now. The script delays are
        // cumulative, but the load step uses the movement duration alone: with fade 0.5, zoom 1
        // and movement 2, the script runs at 0.5, the bus leaves at 1.5 and the load starts at 2.
        visitZooWithBusInProgress = true;

        float time = info.busStopPopUpFadeOutDuration;

        //goto next step, give some time for click popup animation
        timeTaskManager.addAfter(new Runnable() {
            @Override
            public void run() {
                //start goto steps here to show the fade popup
                String steps = info.visitGotoSteps;
                // The steps come from config, and a null batch is skipped. The batch denies input
                // and skips animations while scrolling the viewport at 300.
                ScriptBatch scriptBatch = zoo.scriptParser.parseScriptBatch(steps);
                if (scriptBatch != null) {
                    scriptBatch.defaultInputHandling = ScriptBatch.InputHandling.DENY;
                    scriptBatch.defaultSkipAnimation = true;
                    scriptBatch.defaultViewportScrollVelocity = 300;
                    zoo.scriptParser.appendScriptBatch(scriptBatch);
                }
            }
        }, time);

        time += info.busStopPopUpCameraZoomDuration;

        //goto next step, give some time for bus movement
        timeTaskManager.addAfter(new Runnable() {
            @Override
            public void run() {
                fireEvent(ZooEventType.busStartMovment, Visits.this);
                ZooCell cell = busMovable.cell;
                // Sends the bus to row zero of its own column.
                ZooCell newCell = cell.get(cell.getX(), 0);
                busMovable.moveTo(newCell);
            }
        }, time);

        //goto next step - start visiting
        timeTaskManager.addAfter(new Runnable() {

            @Override
            public void run() {
                // The flag is cleared before loading, so the bus state ends even if
                // visitZooInstant returns early on maintenance or offline mode.
                visitZooWithBusInProgress = false;
                visitZooInstant(zooId);
            }
        }, info.busStopPopUpBusMovementDuration);
    }

    /**
     * Visit new zoo
     *
     */
    public void visitZoo(String... zooId) {
        if (zoo.isVisiting()) {
            //just visit zoo
            visitZooInstant(zooId);
        } else {
            //visiting from home
            visitZooWithBus(zooId);
        }
    }

    public int likeZoo() {
        int likes = 0;
        if (zoo.isVisiting() && !checkMaintenance() && !checkOfflineMode()) {
            visitedZooRated = true;
            // Returns the like count to show: the stored rating raised to at least 1, plus one
            // when this player has not rated the zoo and a like is sent now. A rating of 0 that is
            // not yet rated by me gives 2. The result is 0 when not visiting or when blocked.
            likes = Math.max(visitZooInfo.getMetaInfo().getRating(), 1);
            if (visitZooInfo != null && !visitZooInfo.getMetaInfo().isRatedByMe()) {
                zoo.player.zooNetAdapter.likeZoo(visitZooInfo.getZooId());
                ++likes;
            }
        }
        return likes;
    }

    /**
     * Reports the visited zoo for cleanup, but only while visiting, online and with visit info
     * loaded.
     */
    public void manageVisitedZoo() {
        if (zoo.isVisiting() && !checkMaintenance() && !checkOfflineMode()) {
            ZooInfo zooInfo = visitZooInfo;
            if (zooInfo != null) {
                String zooId = zooInfo.getZooId();
                getPlayer().zooNetAdapter.reportZooCleanup(zooId, null);
            }
        }
    }

    public boolean isLocked() {
        // Locked when no bus stop info was found or when that info reports locked for the current
        // model.
        return busStopInfo == null || busStopInfo.isLocked(model);
    }

    public void updateZooRating() {
        // The callback stores the returned rating, or 0 when the response is null.
        ZooNetCallback<ZooMetaInfo> callback = new ZooNetCallback<ZooMetaInfo>() {
            @Override
            public void call(ZooMetaInfo resp) {
                int rating = (resp == null) ? 0 : resp.getRating(); //make zero if some error happen
                getZoo().visits.playerZooRating.setInt(rating);
            }
        };
        zoo.player.zooNetAdapter.updateZooRating(callback);
        //display label if needed        
        if (platformApi.isNetworkConnected() && playerZooRating.getInt() == 0) {
            awaitingRaitingResponse.setBoolean(true);
            //after some timeout we need to hide it
            zoo.timeTaskManager.addAfter(new Runnable() {
                @Override
                public void run() {
                    awaitingRaitingResponse.setBoolean(false);
                }
            }, info.awaitingRatingResponse);
        }
    }

    public void showPlayerLevelUpOnExit() {
        delayedReward = true;
    }

    public void socialPopUpClosed() {
    	if (delayedReward) {
            delayedReward = false;
            zoo.metrics.reInitReward();
        }
    }
    
    public boolean isFriendZoo() {
        return zoo.player.socialization.isFriendZoo(zoo);
    }

    public FriendshipState getZooFriendshipState() {
        // Without visit info the state is NONE; in the same case getZooName returns an empty
        // string and getZooAvatar returns null.
        if (visitZooInfo != null) {
            String visitZooId = visitZooInfo.getZooId();
            return zoo.player.socialization.getZooFriendshotState(visitZooId);
        }
        return FriendshipState.NONE;
    }

    public String getZooName() {
        if (visitZooInfo != null) {
            return visitZooInfo.getMetaInfo().getZooName();
        }
        return "";
    }

    public AvatarId getZooAvatar() {
        if (visitZooInfo != null) {
            return visitZooInfo.getMetaInfo().getOwnerAvatarId();
        }
        return null;
    }

    public boolean isNpcZoo() {
    	if (visitZooInfo != null) {
            // NPC zoos are recognized by the visited zoo's name.
            return zoo.player.socialization.isNpcZoo(visitZooInfo.getMetaInfo().getZooName());
    	}
    	return false;
    }
    
    public boolean makeFriendship() {
        Socialization socialization = zoo.player.socialization;
        // Returns false when blocked by maintenance, offline mode, no network or a full friends
        // list; the last case also fires a social error.
        if (checkMaintenance() || checkOfflineMode() || socialization.checkNoNetwork(true)) {
            return false;
        }
        if (socialization.isFriendsLimitReached()) {
            fireEvent(ZooEventType.socialError, SocializationError.friendsLimitReachedPlayer);
            return false;
        }
        // Still returns true when no visit info is loaded, even though nothing is sent. The
        // article carries the visited zoo's rating and the current zoo's XP level.
        if (visitZooInfo != null) {
            fireEvent(ZooEventType.visitZooMakeFriend, this);
            SocialArticle article = new SocialArticle();
            article.likesNumber = visitZooInfo.getMetaInfo().getRating();
            article.zooLevel = zoo.metrics.xpLevel.getLevel();
            fireEvent(ZooEventType.socialAddFriend, article);
            String visitZooId = visitZooInfo.getZooId();
            zoo.player.socialization.makeFriendship(visitZooId);
        }
        return true;
    }

    public void breakFriendship() {
        if (visitZooInfo != null) {
            String visitZooId = visitZooInfo.getZooId();
            zoo.player.socialization.breakFriendship(visitZooId);
        }
    }

    public void nextFriendVisit() {
        // The next visit call extends its own streak and breaks the other.
        numVisitedRandomInRow = 0;
        ++numVisitedFriendsInRow;
        fireEvent(ZooEventType.visitZooNextFriend, this);
    }

    public void nextRandomVisit() {
        numVisitedFriendsInRow = 0;
        ++numVisitedRandomInRow;
        fireEvent(ZooEventType.visitZooNextRandom, this);
    }

    public void visitRandomZoo() {
        // Passes a null array, so visitZooInstant makes only one random attempt.
        visitZoo((String[]) null);
    }

    @Override
    public void processRequest(HttpRequest request) {
        // Debug endpoint in which every command is tested on its own.
        String cmd = request.getCmd();
        // zooId is the single text field. visit and visitInstant receive it as a one-element
        // array, so a null id takes the multi-attempt random path.
        String zooId = request.get("zooId");
        if ("moveBus".equals(cmd)) {
            visitZooWithBus((String[]) null);
        }
        if ("visit".equals(cmd)) {
            visitZoo(zooId);
        }
        if ("visitInstant".equals(cmd)) {
            visitZooInstant(zooId);
        }
        if ("printInfo".equals(cmd)) {
            // printInfo reads one id per line, fetches each zoo synchronously and loads it into a
            // temporary zoo only to print its level, status and resources.
            List<String> lines = StringHelper.splitLines(zooId);
            ZooNetApi api = zoo.player.zooNetAdapter.client.api;
            for (String id : lines) {
                ZooInfo visitingZooById = api.getVisitingZooById(id);
                // This local zoo hides the field; the finally block destroys it even when fetching
                // or loading fails.
                Zoo zoo = zooApi.createZoo(false);
                try {
                    zoo.temporal = true;
                    zoo.loadBytesWithoutUpdates(visitingZooById.getBinaryState());
                    Resources res = zoo.getResources().resources;
                    out("%s: level=%d, status=%d, money=%d, token=%d, pearls=%d", id,
                            zoo.getLevelValue(), zoo.status.getStatusValue(), res.getMoney().getAmount(),
                            res.getTokens().getAmount(), res.getAmount(ResourceType.PEARL));
                } catch (Exception e) {
                    log.error(e);
                } finally {
                    zoo.destroy();
                }
            }
        }
    }

    @Override
    public void processResponse(HttpResponse response, HtmlWriter writer) {
        // Plain command buttons, plus a form whose zooId text area feeds visit and printInfo.
        writer.commandsForm("refresh", "moveBus", "visitInstant");
        writer.form()
                .textarea("zooId", 80, 2).endTextarea()
                .submitCmd("visit")
                .submitCmd("printInfo")
                .endForm();
    }

    public void onBusPopupClose() {
        fireEvent(ZooEventType.busPopUpClosed, this);
    }

    @Override
    public String getHttpPath() {
        return "/zoo-visits";
    }
}
