/*
 * Spawns the valentine-event heart units in whichever zoo is shown, lets the player collect them,
 * and turns collected hearts into stage rating points. A generator task starts each generation
 * period: it drops the stored bunches, resets the per-period collected count, spawns a bunch for
 * the current zoo and schedules the next period. Hearts wander between random visitor cells,
 * alternating the path-end callback in call with the shared nextFlightStarter. Hearts collected in
 * the own zoo add rating at once, while hearts collected on visits wait in remoteCollectedHearts
 * until collectRemoteHearts applies them. Bunches are kept per zoo key so a revisited zoo shows
 * the same hearts, and save and load must keep the same field order.
 */
package com.cm.gfarm.api.zoo.model.valentine.hearts;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.cells.CellsMask;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.MovableEventType;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.flyingobjects.FlyingObject;
import com.cm.gfarm.api.zoo.model.quests.SystemTimeTaskWrapper;
import com.cm.gfarm.api.zoo.model.scripts.CenterViewportScript;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.ScriptType;
import com.cm.gfarm.api.zoo.model.scripts.WaitScript;
import com.cm.gfarm.api.zoo.model.scripts.comparator.ClosestToViewportCenterComparator;
import com.cm.gfarm.api.zoo.model.scripts.filter.Filter;
import com.cm.gfarm.api.zoo.model.valentine.Valentine;
import com.cm.gfarm.api.zoo.model.valentine.ValentineAdapter;
import com.cm.gfarm.api.zoo.model.valentine.info.ValentineHeartInfo;
import com.cm.gfarm.api.zoo.model.valentine.info.ValentineStageInfo;
import com.cm.gfarm.thrift.api.FriendshipState;

import java.util.Iterator;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.unit.ComponentAwareUnitController;
import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Info;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.lang.value.ProgressFloat;
import lorvario.util.math.PointFloat;

/**
 * Serves as the movement callback of every heart it creates and as a progress source whose values
 * match the progress field: rating over the current stage's heartsPoints.
 */
public class ValentineHearts extends ValentineAdapter implements Callable.CP2<FlyingObject, MovableEventType>, ProgressFloat {

    /**
     * Heart infos stored for one zoo. collect removes only the first entry with a matching id, so
     * two hearts sharing an id leave one entry behind.
     */
    public static class BunchOfHearts {
        public final Array<ValentineHeartInfo> hearts = new Array<ValentineHeartInfo>(8); // may hold more than one heart with the same id
    }

    @Info
    public InfoSet<ValentineHeartInfo> valentineHeartsInfos;

    // saved
    public final MIntHolder heartsRating = new MIntHolder();
    /**
     * Hearts collected in the current generation period, remote ones included. It limits how many
     * more hearts may spawn, and generateHeartsAllZoos resets it to zero.
     */
    public final MIntHolder numHeartsCollected = new MIntHolder();

    // this is mine or my friend's hearts
    // key is zooID.hashCode(), 0 for own zoo
    public IntMap<BunchOfHearts> myOrFriendHearts = new IntMap<BunchOfHearts>();

    // saved, hearts collected while visiting friends or random zoos
    public final Registry<ValentineCollectedHearts> remoteCollectedHearts = new RegistryImpl<ValentineCollectedHearts>();

    // own hearts only

    public final ProgressFloat progress = new ProgressFloat.Stub() {

        @Override
        public float getProgressMax() {
            // Dereferences model.stage, so it requires a stage to be set.
            return model.stage.stageInfo.heartsPoints;
        }

        @Override
        public float getProgressValue() {
            return heartsRating.getFloat();
        }
    };
    /**
     * Each run starts a new period, and generateHeartsAllZoos reschedules this task, so periods
     * chain one after another.
     */
    public final SystemTimeTaskWrapper generator = new SystemTimeTaskWrapper() {


        @Override
        public void exec() {
            generateHeartsAllZoos();
        }
    };
    /**
     * Attached to every heart in createHeart and forwards each frame update to that unit's
     * ValentineHeart component.
     */
    public ComponentAwareUnitController<ValentineHeart> controller = new ComponentAwareUnitController<ValentineHeart>() {

        @Override
        public Class<ValentineHeart> getComponentType() {
            return ValentineHeart.class;
        }

        @Override
        public void update(float dt) {
            component.update(dt);
        }
    };

    @Override
    public void onBind(Valentine value) {
        super.onBind(value);
    }

    @Override
    public void onUnbind(Valentine value) {
        // Heart units and the generator are cleared while the model is still bound, since
        // stopGeneratingHearts reads model.zoo.
        stopGeneratingHearts();
        super.onUnbind(value);
    }

    /**
     * A pending generator means the current period is still running, so only the shown zoo is
     * topped up. Otherwise the period has ended or never began, and a full reset with rescheduling
     * runs.
     */
    private void startGeneratingHearts() {
        if (isBound() && canCollectHearts()) {
        	if (generator.isPending()) {
        		generateHeartsCurrentZoo();
        	}
            else {
                generateHeartsAllZoos();
            }
        }
    }

    /**
     * Cancels the next period and removes every heart unit from the zoo. Stored bunches are kept,
     * so the hearts can be replayed later.
     */
    private void stopGeneratingHearts() {
        generator.cancel();

        Array<ValentineHeart> existingHearts = model.zoo.unitManager.getComponents(ValentineHeart.class);
        int index = 0;
        // The index only moves past hearts already flagged removed. For example, with [removed,
        // live], index goes to 1, the live heart is removed, size drops to 1, and the loop ends.
        while (existingHearts.size > index) {

            ValentineHeart heart = existingHearts.get(index);

            // doesn't look too good,
            // hearts are removed from the array during iteration
            // so for loop is dangerous
            if (!heart.isRemoved()) {
                heart.removeUnit();
            } else {
                index++;
            }
        }
    }

    /**
     * Begins a new period. Every stored bunch is gone once the map is cleared, so every zoo gets
     * fresh hearts next time it is shown.
     */
    private void generateHeartsAllZoos() {

        Array<Integer> toremove = new Array<Integer>();
        Iterator<IntMap.Entry<BunchOfHearts>> iter = myOrFriendHearts.entries().iterator();
        while (iter.hasNext()) {
            IntMap.Entry<BunchOfHearts> entry = iter.next();
            BunchOfHearts boh = entry.value;
            if (boh.hearts.size == 0) {
                toremove.add(entry.key);
            }
        }
        for (int i = 0; i < toremove.size; i++) {
            myOrFriendHearts.remove(toremove.get(i));
        }

        myOrFriendHearts.clear();
        numHeartsCollected.setInt(0);

        generateHeartsCurrentZoo();

        generator.scheduleAfterSecWithTotalDuration(model.zoo.systemTimeTaskManager, model.valentineInfo.heartsGenerationPeriod);

        model.save();
    }

    /**
     * Tops up hearts in the zoo currently shown, within the period limit, and records them in that
     * zoo's bunch when the zoo is allowed one.
     */
    private void generateHeartsCurrentZoo() {

        if (canCollectHearts()) {

            // maximum allowed
            // maximum possible
            Array<ValentineHeart> alreadyGeneratedHearts = model.zoo.unitManager.getComponents(ValentineHeart.class);
            // When heart units are already present, the stored bunch is not replayed. The random
            // bunch size is reduced by the live count instead.
            boolean generateMore = (alreadyGeneratedHearts.size > 0);

            // For example, a limit of 20 with 15 collected leaves room for 5. With 20 or more
            // collected, nothing spawns and nothing is saved.
            int maxPossibleHearts = model.valentineInfo.maxHeartsAmountPerGenerationPeriod - numHeartsCollected.getInt();
            if (maxPossibleHearts > 0) {
	            // generation bunch size
	            int[] minMax = model.valentineInfo.heartsGenerationBunchSizeOwn;
	            // The bunch-size range depends on the zoo type: own zoo, friend zoo or random zoo.
	            // The same split decides the heart weights in getGenerationProbability.
	            if (model.zoo.isVisiting()) {
	                if (model.zoo.visits.isFriendZoo()) {
	                    minMax = model.valentineInfo.heartsGenerationBunchSizeFriends;
	                } else {
	                    minMax = model.valentineInfo.heartsGenerationBunchSizeRandomZoo;
	                }
	            }
	
                int zooHash = calculateZooHash();
                BunchOfHearts existingHearts = myOrFriendHearts.get(zooHash);
	            // Showing a zoo again with a stored bunch and no live hearts recreates exactly
	            // those infos at new random spots. They are not appended to the bunch a second
	            // time.
	            if (existingHearts != null && !generateMore) {
	                for (int i = 0; i < existingHearts.hearts.size; i++) {
	
	                    createHeart(
                                existingHearts.hearts.get(i),
	                            getRandomPosition()
	                    );
	                }
	            } else {
	
	                // The random roll is inclusive of both bounds and is capped by the remaining
	                // period allowance.
	                int bunchSize = Math.min(
	                        maxPossibleHearts,
	                        model.zoo.unitManager.getRandomizer().randomInt(minMax, true)
	                );
	                // For example, a room of 5, a roll of 8 and 2 live hearts gives min(5, 8) - 2
	                // = 3 new hearts. A negative result just skips the loop.
	                bunchSize -= alreadyGeneratedHearts.size;
	
	                // my zoo
	                // dont want to generate stuff for remote zoo, so dont save this on remote zoo
                    if (existingHearts == null && (!model.zoo.isVisiting() || model.zoo.visits.getZooFriendshipState() != FriendshipState.NONE)) {
                        existingHearts = new BunchOfHearts();
	                }
	
	                for (int i = 0; i < bunchSize; i++) {
	
	                    PointFloat generationSpot = getRandomPosition();
	
	                    ValentineHeart heart = createHeart(
	                            getRandomHeartInfo(),
	                            generationSpot
	                    );

                        // save data for not visiting zoo case or
                        // for my visits case
                        if (existingHearts != null) {
                            existingHearts.hearts.add(heart.info);
                        }
                    }

                    // The spawned event fires only when at least one heart was actually created.
                    if (bunchSize > 0) {
                        model.fireEvent(ZooEventType.valentineHeartSpawned, this);
                    }
	
	                // save for my visits
	                if (existingHearts != null) {
	                    // Registers a newly made bunch. For an existing bunch, this puts the same
	                    // object back under the same key.
	                    myOrFriendHearts.put(zooHash, existingHearts);
	                }
	            }
	
	            model.save();
            }
        }
    }

    /**
     * Picks a random cell from the character target mask built from the visitors spot, and returns
     * that cell's centre.
     */
    public PointFloat getRandomPosition() {
        CellsMask mask = model.zoo.cells.getCharacterTargetMask(model.zoo.cells.getVisitorsSpot());
        ZooCell fromCell = mask.getRandom(model.zoo.unitManager.getRandomizer(), true);
        return new PointFloat(fromCell.getCx(), fromCell.getCy());
    }

    /**
     * Weighted pick. For example, weights 1 and 3 give a total of 4. A roll of 2.5 becomes 1.5
     * after the first info and -1.5 after the second, so the second info is returned. The last
     * info is the fallback if the roll never reaches zero.
     */
    public ValentineHeartInfo getRandomHeartInfo() {
        // probability
        float totalProbability = 0f;
        for (ValentineHeartInfo vhi : valentineHeartsInfos) {
            totalProbability += getGenerationProbability(vhi);
        }

        // random probability pick
        float rnd = model.zoo.unitManager.getRandomizer().randomFloat(totalProbability);
        for (ValentineHeartInfo vhi : valentineHeartsInfos) {
            rnd -= getGenerationProbability(vhi);
            if (rnd <= 0f) {
                return vhi;
            }
        }
        // something wrong, but return last one
        return valentineHeartsInfos.getByIndex(valentineHeartsInfos.size() - 1);
    }

    /**
     * Weight depends on the zoo type: friend zoo while visiting, random zoo while visiting a
     * non-friend, otherwise own zoo.
     */
    private float getGenerationProbability(ValentineHeartInfo heartInfo) {
        if (model.zoo.isVisiting()) {
            if (model.zoo.visits.isFriendZoo()) {
                return heartInfo.generationProbabilityFriends;
            } else {
                return heartInfo.generationProbabilityRandomZoo;
            }
        } else {
            return heartInfo.generationProbabilityOwn;
        }
    }

    /**
     * The unit is placed at from, but the heart's cell and pos snap to the cell at the centre of
     * the object bounds. The controller is attached before unit.add, and the first flight starts
     * right away.
     */
    public ValentineHeart createHeart(ValentineHeartInfo heartInfo, PointFloat from) {

        Unit unit = model.zoo.createUnit(heartInfo, from.x, from.y);
        Obj obj = unit.get(Obj.class);

        ValentineHeart heart = unit.addComponent(ValentineHeart.class);
        ZooCell cell = model.zoo.cells.getCenter(obj.bounds);
        heart.cell = cell;
        heart.valentineHearts = this;
        heart.info = heartInfo;
        heart.speed = heartInfo.velocity;

        heart.state.set(ValentineHeartState.flying);
        heart.pos.set(cell.getCx(), cell.getCy());

        unit.addController(controller);

        unit.add();

        if (log.isDebugEnabled()) {
            log.debug("create heart, ref=%d", heart.getUnitRef());
        }

        flyToNextRandomCell(heart);

        return heart;
    }

    /**
     * Activation restarts spawning, subject to canCollectHearts.
     */
    @Override
    public void onActivate() {
        startGeneratingHearts();
    }

    @Override
    public void onPassivate() {
        // Passivation cancels the period task and removes heart units; counts and stored bunches
        // stay.
        stopGeneratingHearts();
    }

    /**
     * Returns false for a heart already in the collected state, so a repeated tap counts once.
     */
    public boolean collect(ValentineHeart heart) {
        assert heart != null;

        boolean success = false;
        if (!heart.state.is(ValentineHeartState.collected)) {
            heart.stop();

            heart.state.set(ValentineHeartState.collected);

            // Counts toward the period limit in every zoo, including random zoos.
            numHeartsCollected.add(1);
            model.fireEvent(ZooEventType.valentineHeartCollected, heart);


            heart.setRemoved();

            int zooHash;
            int i;
            boolean stageFulfilled = false;

            // if heart is at friend zoo,
            // it's allowed to get in my visits list
            // not other visits
            if (!model.zoo.isVisiting() ||
                    model.zoo.visits.getZooFriendshipState() != FriendshipState.NONE) {

                // Key 0 for the own zoo, the same key calculateZooHash gives when not visiting.
                zooHash = 0;
                if (model.zoo.isVisiting()) {
                    zooHash = calculateZooHash();
                }

                // remove from storage
                BunchOfHearts bvh = myOrFriendHearts.get(zooHash, null);
                // When no bunch is stored yet, one is built from the heart units in the zoo, and
                // the loop below then drops one entry for this heart.
                if (bvh == null) {
                    bvh = new BunchOfHearts();

                    Array<ValentineHeart> existingHearts = model.zoo.unitManager.getComponents(ValentineHeart.class);
                    for (int j = 0; j < existingHearts.size; j++) {
                        ValentineHeart h = existingHearts.get(j);
                        bvh.hearts.add(h.info);
                    }

                    myOrFriendHearts.put(zooHash, bvh);
                }
                // Removes only the first entry with the collected heart's id.
                for (i = 0; i < bvh.hearts.size; i++) {
                    if (bvh.hearts.get(i).id.equals(heart.info.id)) {
                        bvh.hearts.removeIndex(i);
                        break;
                    }
                }
            }

            // While visiting, points are not added to the rating but accumulated per heart id.
            // collectRemoteHearts later converts them into rating.
            if (model.zoo.isVisiting()) {

                // find stored remote points
                ValentineCollectedHearts collectedHearts = null;
                for (i = 0; i < remoteCollectedHearts.size(); i++) {
                    ValentineCollectedHearts ch = remoteCollectedHearts.get(i);
                    if (ch.heartInfo.id.equals(heart.info.id)) {
                        collectedHearts = ch;
                        break;
                    }
                }

                if (collectedHearts == null) {
                    collectedHearts = new ValentineCollectedHearts();
                    collectedHearts.heartInfo = heart.info;
                    remoteCollectedHearts.add(collectedHearts);
                }
                collectedHearts.amount++;

            } else {
                stageFulfilled = collectHeart(heart.info, 1);
            }

            model.save();

            // The limit-reached event is skipped when this collection completed the stage, so only
            // one of the two outcomes is signalled.
            if (isHeartsLimitReached() && !stageFulfilled) {
                model.fireEvent(ZooEventType.valentineHeartsLimitReached, this);
            }

            success = true;
        }

        return success;
    }

    public boolean isHeartsLimitReached() {
        return model.valentineInfo.maxHeartsAmountPerGenerationPeriod <= numHeartsCollected.getInt();
    }

    /**
     * Drains the remote list from the front. Each entry adds its points times its amount, may
     * fulfill the stage, and fires its own event; a single save follows.
     */
    public void collectRemoteHearts() {
        while (remoteCollectedHearts.size() > 0) {
            ValentineCollectedHearts ch = remoteCollectedHearts.remove(0);
            collectHeart(ch.heartInfo, ch.amount);
            model.fireEvent(ZooEventType.valentineHeartRemoteCollected, ch);
        }
        model.save();
    }

    /** @return true if valentine heart stage fulfilled */
    public boolean collectHeart(ValentineHeartInfo heartInfo, int amount) {
	   // A null info counts as 1 point. For example, heartPoints 3 with amount 4 adds 12.
	   int i = heartInfo == null ? 1 : heartInfo.heartPoints;
       heartsRating.add(i * amount);
       return checkStageFulfilled();
    }

    /** @return true if stage actually fulfilled */
    public boolean checkStageFulfilled() {
    	boolean fulfilled = false;
    	
    	// Without a stage, nothing is fulfilled. The rating is not reduced here;
    	// stageRewardClaimed does that later.
    	if (model.stage != null) {
			if (heartsRating.getInt() >= model.stage.stageInfo.heartsPoints) {
				model.fulfillStage();
				fulfilled = true;
			}
    	}
    	
    	return fulfilled;
    }

    // this is a good place where we reset stored points value
    public void stageRewardClaimed(ValentineStageInfo stage) {
    	// For example, a rating of 120 against a 100-point stage carries 20 into the next stage,
    	// while a rating of 80 drops to 0.
    	int val = heartsRating.getInt() - stage.heartsPoints;
    	if (val < 0) {
    		val = 0;
    	}
    	heartsRating.setInt(val);
    }

    /**
     * The key used in myOrFriendHearts: the visited zoo id's hashCode, or 0 at home.
     */
    private int calculateZooHash() {
        return model.zoo.isVisiting() ? model.zoo.visits.visitZooInfo.getZooId().hashCode() : 0;
    }

    /**
     * Order matters to load: generator state, rating and count. Then the bunch count, with each
     * key as an int, its size as a short and its id hashes. Then the remote count, with each id
     * hash and its amount as a short.
     */
    @Override
    public void save(DataIO io) {
        generator.save(io);
        io.writeHolder(heartsRating);
        io.writeHolder(numHeartsCollected);

        io.writeShort(myOrFriendHearts.size);
        Iterator<IntMap.Entry<BunchOfHearts>> it = myOrFriendHearts.iterator();
        while (it.hasNext()) {
            IntMap.Entry<BunchOfHearts> entry = it.next();
            io.writeInt(entry.key);
            io.writeShort(entry.value.hearts.size);
            for (int i = 0; i < entry.value.hearts.size; i++) {
                io.writeIdHash(entry.value.hearts.get(i));
            }
        }

        io.writeShort(remoteCollectedHearts.size());
        for (int i = 0; i < remoteCollectedHearts.size(); i++) {
            ValentineCollectedHearts ch = remoteCollectedHearts.get(i);
            io.writeIdHash(ch.heartInfo);
            io.writeShort(ch.amount);
        }
    }

    @Override
    public void load(DataIO io, byte version) {
        // Mirrors save. Ids that no longer resolve come back as null and are skipped, so a bunch
        // can load shorter than it was saved.
        generator.load(model.zoo.systemTimeTaskManager, io);
        io.readHolder(heartsRating);
        if (heartsRating.getInt() < 0) {
            heartsRating.setInt(0);
        }
        io.readHolder(numHeartsCollected);

        // read friend hearts
        int i;
        int friendHeartSize = io.readShort();
        myOrFriendHearts.clear();
        for (i = 0; i < friendHeartSize; i++) {
            int zooHash = io.readInt();

            int size = io.readShort();
            BunchOfHearts bh = new BunchOfHearts();
            for (int j = 0; j < size; j++) {
                ValentineHeartInfo vhi = io.readIdHash(valentineHeartsInfos, true);
                if (vhi != null) {
                    bh.hearts.add(vhi);
                }
            }
            myOrFriendHearts.put(zooHash, bh);
        }

        // read remote collected hearts
        remoteCollectedHearts.clear();
        int numCollectedHearts = io.readShort();
        for (i = 0; i < numCollectedHearts; i++) {
            ValentineHeartInfo vhi = io.readIdHash(valentineHeartsInfos, true);

            // The amount is read even for an unknown id, keeping the stream aligned for the next
            // entry.
            int amount = io.readShort();
            if (vhi != null) {
                ValentineCollectedHearts ch = new ValentineCollectedHearts();
                ch.heartInfo = vhi;
                ch.amount = amount;
                remoteCollectedHearts.add(ch);
            }
        }

        // start
        startGeneratingHearts();
    }

    @Override
    public void onZooEvent(PayloadEvent event, ZooEventType type) {
        // These three events retry spawning, and startGeneratingHearts decides between a top-up
        // and a new period. A stage-activated event with no stage returns early.
        switch (type) {
            case valentineActivated:
            case valentineStageActivated:
            case zooLoadEnd:
                if (model.stage == null && type == ZooEventType.valentineStageActivated) {
                    return;
                }
                startGeneratingHearts();
                break;

            default:
                // donothing
                break;

        }
    }

    /**
     * All four conditions are required: an active event, a current stage, a stage that collects
     * hearts, and a passed stage intro.
     */
    public boolean canCollectHearts() {
        return model.isActive() &&
                model.stage != null &&
                model.stage.isCollectHearts() &&
                model.stageIntroPassed;
    }

    // ////////////////////////////////////////////////////////////////////////////////////
    // scripts
    // ////////////////////////////////////////////////////////////////////////////////////

    public ScriptBatch getGoto() {

        // With no hearts, the batch only waits half a second, and the social panel is opened
        // immediately rather than as a script. Otherwise the viewport centres on the uncollected
        // heart nearest the viewport centre and keeps following it.
        ScriptBatch scriptBatch = model.zoo.scriptParser.obtainScriptBatch();

        Array<ValentineHeart> hearts = model.zoo.unitManager.getComponents(ValentineHeart.class);
        if (hearts.size == 0) {
            WaitScript waitPopupClose = (WaitScript) model.zoo.scriptParser.obtainScript(ScriptType.wait);
            waitPopupClose.setTimeToWait(0.5f);
            scriptBatch.scripts.add(waitPopupClose);

            model.zoo.player.socialShow();

        } else {

            CenterViewportScript centerViewportScript = (CenterViewportScript) model.zoo.hudNotifications.zoo.scriptParser.obtainScript(ScriptType.centerViewport);
            centerViewportScript.filters.add(new Filter() {
                @Override
                public boolean accept(Zoo z, Unit u) {
                    ValentineHeart heart = u.find(ValentineHeart.class);
                    return heart != null && heart.state.isNot(ValentineHeartState.collected);
                }
            });
            centerViewportScript.unitComparator = context.getBean(ClosestToViewportCenterComparator.class);
            centerViewportScript.followUnitWhenTargetReached = true;
            scriptBatch.scripts.add(centerViewportScript);
        }

        return scriptBatch;
    }

    public float getProgressValue() {
        return heartsRating.getFloat();
    }

    public float getProgressNormal() {
        // For example, 50 points of a 200-point stage gives 0.25. It needs a stage, and a zero
        // maximum yields a non-finite float.
        return getProgressValue() / getProgressMax();
    }

    public float getProgressMin() {
        return 0f;
    }

    public float getProgressMax() {
        return model.stage.stageInfo.heartsPoints;
    }

    /**
     * Raises the rating one point at a time until checkStageFulfilled reports the stage fulfilled.
     */
    public void debugFulfillStage() {
        do {
            heartsRating.add(1);
        } while (!checkStageFulfilled());
    }

    /**
     * Shortens only a pending period, making the next generation run after 5 seconds, and saves
     * the new schedule.
     */
    public void debugSpeedUpHeartsGenerate() {
        if (generator != null && generator.isPending()) {
            generator.scheduleAfterSecWithTotalDuration(model.zoo.systemTimeTaskManager, 5f);
            model.save();
        }
    }

    @Override
    public void call(FlyingObject flyingObject, MovableEventType eventType) {
        if (eventType == MovableEventType.movablePathEnd) {
            // After a heart reaches the end of its path, its next flight starts after that info's
            // pauseBetweenFlights. The cast holds for hearts created by createHeart.
            flyingObject.nextFlightTask.scheduleAfter(nextFlightStarter, ((ValentineHeartInfo)flyingObject.getInfo()).pauseBetweenFlights);
        }
    }

    /**
     * One shared starter for all hearts; it looks up the heart component of the unit it is given.
     */
    private Callable.CP<Unit> nextFlightStarter = new Callable.CP<Unit>() {
        @Override
        public void call(Unit unit) {
            ValentineHeart valentineHeart = unit.get(ValentineHeart.class);
            flyToNextRandomCell(valentineHeart);
        }
    };


    /**
     * Sends the heart toward the centre of a fresh random visitor cell; call schedules the
     * following leg once this path ends.
     */
    private void flyToNextRandomCell(FlyingObject flyingObject) {
        PointFloat rndPos = getRandomPosition();
        flyingObject.moveTo(new PointFloat(rndPos.x, rndPos.y));
    }

}
