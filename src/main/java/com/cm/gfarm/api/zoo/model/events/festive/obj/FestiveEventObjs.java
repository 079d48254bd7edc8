/*
 * Runs the collect-objects part of a festive event: in timed generation periods it spawns flying
 * or static collectables in the zoo on screen, remembers the uncaught ones per zoo, and turns
 * catches into stage rating points. Activation, zoo load and stage events call
 * startGeneratingHearts, which tops up the current zoo or, with no period pending, opens a new one
 * and reschedules the generator. Own-zoo catches earn points at once; catches while visiting queue
 * in remoteCollectedHearts until collectRemoteHearts. save and load must keep the same field
 * order.
 */
package com.cm.gfarm.api.zoo.model.events.festive.obj;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.MovableEventType;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.flyingobjects.FlyingObject;
import com.cm.gfarm.api.zoo.model.events.festive.FestiveEvent;
import com.cm.gfarm.api.zoo.model.events.festive.FestiveEventAdapter;
import com.cm.gfarm.api.zoo.model.events.festive.FestiveEventInfo;
import com.cm.gfarm.api.zoo.model.events.festive.stage.FestiveEventStageInfo;
import com.cm.gfarm.api.zoo.model.events.festive.stage.FestiveEventStageType;
import com.cm.gfarm.api.zoo.model.quests.SystemTimeTaskWrapper;
import com.cm.gfarm.api.zoo.model.scripts.CenterViewportScript;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.ScriptType;
import com.cm.gfarm.api.zoo.model.scripts.WaitScript;
import com.cm.gfarm.api.zoo.model.scripts.comparator.ClosestToViewportCenterComparator;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.math.model.Randomizer;
import lorvario.common.api.unit.ComponentAwareUnitController;
import lorvario.common.api.unit.Unit;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.lang.value.ProgressFloat;
import lorvario.util.math.PointFloat;

public class FestiveEventObjs extends FestiveEventAdapter implements Callable.CP2<FlyingObject, MovableEventType>, ProgressFloat
{

    /**
     * Points earned towards the current stage; checkStageFulfilled compares it with the stage's
     * objPoints, and stageRewardClaimed subtracts those points again.
     */
    public final MIntHolder             objsRating                  = new MIntHolder();
    /**
     * Objects caught in the current generation period; generateHeartsAllZoos resets it to zero,
     * and generateHeartsCurrentZoo spawns no more than maxObjAmountPerGenerationPeriod minus this
     * value.
     */
    public final MIntHolder             numObjsCollected            = new MIntHolder();

    /** uncollected hearts keyed by zoo hash (0 for own zoo) */
    public IntMap<BunchOfHearts> myOrFriendHearts = new IntMap<BunchOfHearts>();

    /**
     * Catches made while visiting another zoo, one entry per object info id with a running amount;
     * they earn no points until collectRemoteHearts drains them.
     */
    public final Registry<FestiveEventCollectedObjs> remoteCollectedHearts = new RegistryImpl<FestiveEventCollectedObjs>();

    /**
     * Gives the same figures as this class's own ProgressFloat methods: the rating measured
     * against the stage's objPoints. Reading the maximum needs a stage to be set.
     */
    public final ProgressFloat       progress               = new ProgressFloat.Stub() {

        @Override
        public float getProgressMax()
        {
            return model.stage.get().stageInfo.objPoints;
        }
        
        @Override
        public float getProgressValue()
        {
            return objsRating.getFloat();
        }
        
    };

    /**
     * Durable timer for the generation period; when it fires a new period starts, and
     * generateHeartsAllZoos schedules the timer again.
     */
    public final SystemTimeTaskWrapper generator = new SystemTimeTaskWrapper() {
        public void exec() {
            generateHeartsAllZoos();
        };
    };

    /**
     * Attached only to moving objects in createObj, so each FestiveEventObj is advanced here by
     * the frame time.
     */
    public ComponentAwareUnitController<FestiveEventObj> controller = new ComponentAwareUnitController<FestiveEventObj>() {

        public Class<FestiveEventObj> getComponentType()
        {
            return FestiveEventObj.class;
        };

        public void update(float dt)
        {
            component.update(dt);
        };
    };
    /**
     * Scheduled in call after a flight path ends; it starts the next flight unless the stage has
     * been cleared in the meantime.
     */
    private Callable.CP<Unit> nextFlightStarter = new Callable.CP<Unit>() {
        public void call(Unit unit) {
                    FestiveEventObj obj = unit.get(FestiveEventObj.class);
                    if (model.stage.isNull()) {
                        return;
                    }
                    flyToNextRandomCell(obj);
                    }
                ;
    };

    @Override
    public void onUnbind(FestiveEvent event)
    {
        // Live objects are removed before the superclass unbinds, while model is still reachable.
        stopGeneratingHearts();

        super.onUnbind(event);
    }

    /**
     * A pending generator means the period is still running, so only the current zoo is topped up;
     * otherwise a new period is opened and its counters are reset.
     */
    private void startGeneratingHearts()
    {
        if (isBound())
        {
            if (canCollectHearts())
            {
                if (generator.isPending())
                {
                    generateHeartsCurrentZoo();
                    return;
                }
                generateHeartsAllZoos();
            }
        }
    }

    /**
     * Cancels the period timer and removes every live object of the kind the current stage uses;
     * the stored bunches are kept, so those objects can be respawned later.
     */
    public void stopGeneratingHearts()
    {
        generator.cancel();

        if (model.stage.isNull())
            return;

        Array<? extends FlyingObject> array;
        // Static and moving objects are separate component types; only the kind this stage spawns
        // is removed.
        if (model.stage.get().isCollectStaticObjs())
        {
            array = model.zoo.unitManager.getComponents(FestiveEventStaticObj.class);
        }
        else
        {
            array = model.zoo.unitManager.getComponents(FestiveEventObj.class);
        }

        // This is the live component array, so the loop ends only because each removeUnit takes
        // its element out of it and objects already marked removed are stepped over; copying the
        // array first would make the loop spin on the same object.
        int i = 0;
        while (array.size > i)
        {
            FlyingObject obj = array.get(i);
            if (!obj.isRemoved())
            {
                obj.removeUnit();
            }
            else
            {
                i++;
            }
        }
    }

    private void generateHeartsAllZoos()
    {
        Array<Integer> toRemove = new Array<Integer>();
        for (IntMap.Entry<BunchOfHearts> h : myOrFriendHearts.entries())
        {
            if(h.value.hearts.size == 0)
                toRemove.add(h.key);
        }
        
        for (int index = 0; index < toRemove.size; index ++)
            myOrFriendHearts.remove(toRemove.get(index));
        
        // Every stored bunch is dropped, so uncaught objects left in other zoos from the previous
        // period are forgotten and each zoo gets a fresh bunch.
        myOrFriendHearts.clear();
        numObjsCollected.setInt(0);
        generateHeartsCurrentZoo();
        // The new schedule is saved together with the cleared state.
        generator.scheduleAfterSecWithTotalDuration(model.zoo.systemTimeTaskManagerDurable, model.getScheduledEventInfo().objGenerationPeriod);
        model.save();
    }

    /**
     * Spawns objects for the zoo on screen. If a bunch is stored for this zoo and no objects are
     * live, the stored infos are respawned at new random positions without being recorded twice;
     * otherwise new objects are added up to the allowed count and recorded in the bunch.
     */
    private void generateHeartsCurrentZoo()
    {
        if( !canCollectHearts()) 
            return;
        
        BunchOfHearts bunch;
        
        boolean staticHearts = model.stage.get().stageInfo.type == FestiveEventStageType.collectStatic;
        
        int size = staticHearts ? model.zoo.unitManager.getComponents(FestiveEventStaticObj.class).size : model.zoo.unitManager.getComponents(FestiveEventObj.class).size;
        boolean haveUncatchedHearts = size > 0;
        FestiveEventInfo festiveEventInfo = model.getScheduledEventInfo();
        // Example: a cap of 20 with 15 already caught leaves 5 that may still spawn this period.
        int numObjsAllowed = festiveEventInfo.maxObjAmountPerGenerationPeriod - numObjsCollected.getInt();

        if (numObjsAllowed <= 0)
        {
            return;
        }

        int hash = calculateZooHash();
        bunch = myOrFriendHearts.get(hash);

        // This branch covers coming back to a zoo whose objects were removed when it was left, so
        // the remembered infos are recreated.
        if( bunch != null && !haveUncatchedHearts)
        {
            for( int i = 0; i <bunch.hearts.size; i ++ )
            {
                FestiveEventObjInfo info = bunch.hearts.get(i);
                PointFloat pos = getRandomPosition();
                createObj(info, pos, model.stage.get().isCollectStaticObjs());
            }
        }
        else
        {
            // Example: 5 allowed, a bunch size of 8 and 2 objects already live give min(5, 8) - 2
            // = 3 new objects; with more live objects than the cap the result is negative and the
            // loop adds nothing.
            int bunchSize = Math.min(numObjsAllowed, getBunchSize(staticHearts)) - size;

            if( bunch == null )
                bunch = new BunchOfHearts();
                
            for (int i = 0; i < bunchSize; i++)
            {
                FestiveEventObjInfo info  = getRandomObjInfo();
                FlyingObject obj = createObj(info, getRandomPosition(), model.stage.get().isCollectStaticObjs());
                
                // createObj returns null when no position was found, and such infos are not
                // recorded.
                if( obj != null )
                    bunch.hearts.add(info);
            }

            // The spawn event fires whenever a positive count was planned, even if some objects
            // could not be placed.
            if( bunchSize > 0 )
            {
                model.fireEvent(ZooEventType.festiveEventObjSpawned, this);
            }

            myOrFriendHearts.put(hash, bunch);
            
        }

        model.save();

    }

    /**
     * For static objects it scans the thresholds for the first one above the number of bought
     * sectors and returns the own or visiting count at that index, or a fixed 5 when none is
     * above. Example: thresholds {3, 6} and 4 sectors pick index 1. For moving objects the
     * randomizer draws from the own, friend or random-zoo size array.
     */
    public int getBunchSize(boolean staticObjs)
    {
        FestiveEventInfo festiveEventInfo = model.getScheduledEventInfo();

        if (staticObjs)
        {
            int sectors = getZoo().sectors.getNumBoughtSectors();
            for (int i = 0; i < festiveEventInfo.staticObjesThresholdBySectorsCount.length; i++)
            {
                if (sectors < festiveEventInfo.staticObjesThresholdBySectorsCount[i])
                {
                    if (model.zoo.isVisiting())
                        return festiveEventInfo.staticObjesMaxFriendCountByThreshold[i];
                    return festiveEventInfo.staticObjesMaxOwnCountByThreshold[i];
                }
            }

            return 5;
        }

        int[] objGenerationBunchSize = festiveEventInfo.objGenerationBunchSizeOwn;
        if (model.zoo.isVisiting())
        {
            objGenerationBunchSize = model.zoo.visits.isFriendZoo() ? festiveEventInfo.objGenerationBunchSizeFriends : festiveEventInfo.objGenerationBunchSizeRandomZoo;
        }

        Randomizer randomizer = model.zoo.unitManager.getRandomizer();
        return randomizer.randomInt(objGenerationBunchSize, true);
    }

    /**
     * Number of uncaught object infos stored for the zoo now shown, zero when none is stored.
     */
    public int getUncatched()
    {
        int hash = calculateZooHash();
        BunchOfHearts bunch = myOrFriendHearts.get(hash);

        return bunch == null ? 0 : bunch.hearts.size;
    }

    /**
     * Static stages pick a random cell from the static placement mask and return null when it
     * yields none; moving stages pick from the character target mask of the visitors spot. The
     * returned point is the centre of that cell.
     */
    public PointFloat getRandomPosition()
    {
        ZooCell targetCell;
        if (getModel().stage.get().isCollectStaticObjs())
        {
            targetCell = model.zoo.cells.getEventStaticObjectPlacementMask().getRandom(model.zoo.unitManager.getRandomizer(), true);

            if (targetCell == null) {
                return null;
            }

            // The mask is changed on each call, so later static placements draw from a reduced
            // set.
            model.zoo.cells.excludeFromStaticObjectPlacementMask(targetCell, 5);
        }
        else
        {
            targetCell = model.zoo.cells.getCharacterTargetMask(model.zoo.cells.getVisitorsSpot()).getRandom(model.zoo.unitManager.getRandomizer(), true);
        }

        return new PointFloat(targetCell.getCx(), targetCell.getCy());
    }

    /**
     * Weighted random pick using the probabilities for own, friend or random zoo. Example: weights
     * 1 and 3 total 4; a roll of 2.5 falls to 1.5 after the first and to -1.5 after the second, so
     * the second info is returned.
     */
    public FestiveEventObjInfo getRandomObjInfo()
    {
        InfoSet<FestiveEventObjInfo> objInfos = model.festiveEventObjs;

        float totalProb = 0;

        for (FestiveEventObjInfo objInfo : objInfos)
        {
            totalProb += getGenerationProbability(objInfo);
        }

        float r = model.zoo.unitManager.getRandomizer().randomFloat(totalProb);

        for (FestiveEventObjInfo objInfo : objInfos)
        {
            float prob = getGenerationProbability(objInfo);
            r -= prob;

            if (r <= 0)
            {
                return objInfo;
            }
        }

        // Reached only if rounding leaves the roll above zero after every weight; the last info is
        // used then.
        return objInfos.getByIndex(objInfos.size() - 1);
    }

    private float getGenerationProbability(FestiveEventObjInfo objInfo)
    {
        if (model.zoo.isVisiting())
        {
            if (model.zoo.visits.isFriendZoo())
            {
                return objInfo.generationProbabilityFriends;
            }

            return objInfo.generationProbabilityRandomZoo;
        }

        return objInfo.generationProbabilityOwn;
    }

    /**
     * Adds a unit for the info at the position and gives it either a static component or a moving
     * one with speed, cell and controller set. A null position creates nothing and returns null.
     */
    public FlyingObject createObj(FestiveEventObjInfo info, PointFloat position, boolean isStatic)
    {
        if( position == null )
            return null;
        
        Unit e = model.zoo.createUnit(info, position.x, position.y);
        Obj obj = e.get(Obj.class);
        FlyingObject flyingObject = null;
        if( isStatic )
        {
            FestiveEventStaticObj staticObj = e.addComponent(FestiveEventStaticObj.class);
            staticObj.objs = this;
            staticObj.state.set(FestiveEventObjState.flying);
            staticObj.festiveInfo = info;
            flyingObject = staticObj;
        }
        else
        {

            FestiveEventObj movingObj = e.addComponent(FestiveEventObj.class);
            // The moving object starts from the centre cell of the unit's bounds rather than from
            // the given point.
            ZooCell center = model.zoo.cells.getCenter(obj.bounds);
            movingObj.cell = center;
            movingObj.objs = this;
            movingObj.info = info;
            movingObj.speed = info.velocity;
            movingObj.state.set(FestiveEventObjState.flying);
            movingObj.pos.set(center.getCx(), center.getCy());
            e.addController(controller);
            flyingObject = movingObj;
        }
        // The first flight of a moving object is ordered only after the unit has been added to the
        // zoo.
        e.add();

        if (log.isDebugEnabled())
        {
            log.debug("create heart, ref=%d", e.getRef());
        }

        if( !isStatic )
            flyToNextRandomCell(flyingObject);
        
        return flyingObject;
    }

    @Override
    public void onActivate()
    {
        startGeneratingHearts();
    }

    @Override
    public void onPassivate()
    {
        stopGeneratingHearts();
    }

    public boolean collectCommon(FestiveEventObj obj)
    {
        return collect(obj, obj.state);
    }

    /**
     * The hint is cleared before collecting, so the object no longer shows as highlighted.
     */
    public boolean collectStatic(FestiveEventStaticObj obj)
    {
        obj.hintActive.set(false);

        return collect(obj, obj.state);
    }

    /**
     * Returns false for an object already collected, so repeated taps count once. Otherwise it
     * marks, stops, counts and removes the object, takes one matching info out of the current
     * zoo's bunch, and credits the points now in the own zoo or queues them while visiting. The
     * limit event fires only when the per-period cap is reached and this catch did not just fulfil
     * the stage.
     */
    public boolean collect(FlyingObject obj, Holder<FestiveEventObjState> state )
    {
        if (state.is(FestiveEventObjState.collected))
            return false;

        state.set(FestiveEventObjState.collected);
        obj.stop();

        numObjsCollected.add(1);

        model.fireEvent(ZooEventType.festiveEventObjCollected, obj);

        obj.setRemoved();

        boolean stageFulfilledLocal = false;
        int hash = calculateZooHash();
        BunchOfHearts bunch = myOrFriendHearts.get(hash, null);
        LangHelper.validate(bunch != null);

        // With no stored bunch, one is rebuilt from the moving objects still live, so the removal
        // below has something to work on.
        if(bunch == null )
        {
            bunch = new BunchOfHearts();
            Array<FestiveEventObj> hearts = model.zoo.unitManager.getComponents(FestiveEventObj.class);
            
            for( int i = 0; i < hearts.size; i ++)
                bunch.hearts.add(hearts.get(i).info);
            
            myOrFriendHearts.put(hash, bunch);
        }

        // Only the first info with the same id is removed, since a bunch can hold several of one
        // kind.
        for( int i = 0; i <bunch.hearts.size; i ++ )
        {
            if(bunch.hearts.get(i).id.equals(obj.getInfo().id))
            {
                bunch.hearts.removeIndex(i);
                break;
            }
                
        }
        
        if (model.zoo.isVisiting())
        {
            FestiveEventCollectedObjs locals = null;

            // locals is reset to null whenever the id does not match, so after the loop it is
            // non-null only on a match.
            for(int i = 0; i < remoteCollectedHearts.size(); i ++)
            {
                locals = remoteCollectedHearts.get(i);
                if( locals.objInfo.id.equals(obj.getInfo().id))
                    break;
                    
                locals = null;   
            }
            
            if( locals == null )
            {
                locals = new FestiveEventCollectedObjs();
                locals.objInfo = (FestiveEventObjInfo) obj.getInfo();
                
                remoteCollectedHearts.add(locals);
            }
                
            locals.amount ++;
        }
        else
            stageFulfilledLocal = collectObjs((FestiveEventObjInfo)obj.getInfo(), 1);

        model.save();

        if (isHeartsLimitReached() && !stageFulfilledLocal)
        {
            model.fireEvent(ZooEventType.festiveEventObjLimitReached, this);
        }

        return true;
    }

    public boolean isHeartsLimitReached()
    {
        return model.festiveEventInfo.maxObjAmountPerGenerationPeriod <= numObjsCollected.getInt();
    }

    /**
     * Credits each queued remote catch with its amount, taking entries from the front until the
     * registry is empty, and fires one event per entry before a single save.
     */
    public void collectRemoteHearts()
    {
        while ( remoteCollectedHearts.size() > 0 )
        {
            FestiveEventCollectedObjs r = remoteCollectedHearts.remove(0);
            collectObjs(r.objInfo, r.amount);
            model.fireEvent(ZooEventType.festiveEventObjRemoteCollected, r);
        }
        model.save();
    }

    /**
     * Adds heartPoints times amount to the rating, or one point per object when info is null.
     * Example: heartPoints 5 and amount 3 add 15. Returns whether this completed the stage.
     */
    public boolean collectObjs(FestiveEventObjInfo objInfo, int amount)
    {
        int delta = objInfo == null ? 1 : objInfo.heartPoints;
        objsRating.add(delta * amount);

        return checkStageFulfilled();
    }

    /**
     * Fulfils the stage once the rating reaches the stage's objPoints; with no stage set it does
     * nothing and returns false.
     */
    public boolean checkStageFulfilled()
    {
        boolean stageFulfilledLocal = false;
        if (model.stage.isNotNull() && objsRating.getInt() >= model.stage.get().stageInfo.objPoints)
        {
            stageFulfilledLocal = true;

            model.fulfillStage();
        }
        return stageFulfilledLocal;
    }

    /**
     * Keeps the points above the claimed stage's objPoints, clamped at zero. Example: a rating of
     * 130 and objPoints 100 leave 30.
     */
    public void stageRewardClaimed(FestiveEventStageInfo info)
    {
        int rating = objsRating.getInt() - info.objPoints;
        objsRating.setInt(rating < 0 ? 0 : rating);
    }

    /**
     * Key into myOrFriendHearts, so each visited zoo keeps its own bunch next to the own zoo's
     * bunch.
     */
    private int calculateZooHash()
    {
        return model.zoo.isVisiting() ? model.zoo.visits.visitZooInfo.getZooId().hashCode() : 0;
    }

    /**
     * Writes the timer, rating and period count, then for each bunch its key, size and info id
     * hashes, then each remote tally as id hash and amount; counts and amounts go out as shorts.
     */
    public void save(DataIO io)
    {
        generator.save(io);
        io.writeHolder(objsRating);
        io.writeHolder(numObjsCollected);
        
        io.writeShort(myOrFriendHearts.size);
        for(IntMap.Entry<BunchOfHearts> h : myOrFriendHearts.entries() )
        {
            io.writeInt(h.key);
            io.writeShort(h.value.hearts.size);
            
            for(int i =0; i < h.value.hearts.size; i ++)
                io.writeIdHash(h.value.hearts.get(i));
        }
        
        io.writeShort(remoteCollectedHearts.size());
        for (int i =0; i < remoteCollectedHearts.size(); i ++)
        {
            FestiveEventCollectedObjs collected = remoteCollectedHearts.get(i);
            io.writeIdHash(collected.objInfo);
            io.writeShort(collected.amount);
        }
    }

    /**
     * Reads back in the order save writes. A negative rating is clamped to zero, and infos that
     * read back as null are left out, so a bunch or the remote queue may come back shorter than it
     * was saved.
     */
    public void load(DataIO io, byte version)
    {
        generator.load(model.zoo.systemTimeTaskManagerDurable, io);
        io.readHolder(objsRating);
        if(objsRating.getInt() < 0)
            objsRating.setInt(0);
        
        io.readHolder(numObjsCollected);
        int num = io.readShort();
        
        myOrFriendHearts.clear();
        
        InfoSet<FestiveEventObjInfo> source = model.festiveEventObjs;
        for ( int i = 0; i < num; i ++ )
        {
            int hash = io.readInt();
            int size = io.readShort();
            
            BunchOfHearts hearts = new BunchOfHearts();
            for( int j = 0; j < size; j ++)
            {   
                FestiveEventObjInfo info = io.readIdHash(source, true);
                if(info != null)
                    hearts.hearts.add(info);
            }
            
            myOrFriendHearts.put(hash, hearts);
        }
        
        remoteCollectedHearts.clear();
        num = io.readShort();
        for (int i =0; i < num; i ++)
        {
            FestiveEventObjInfo info = io.readIdHash(source, true);
            int amount = io.readShort();
            
            //skip entries whose info is no longer known
            if( info != null )
            {
                FestiveEventCollectedObjs collected = new FestiveEventCollectedObjs();
                collected.objInfo = info;
                collected.amount = amount;
                remoteCollectedHearts.add(collected);
            }
        }
    }

    /**
     * A new stage drops the own zoo's bunch when it is empty so generation builds a fresh one; all
     * three events then try to start generation.
     */
    public void onZooEvent(PayloadEvent event, ZooEventType type)
    {
        switch (type)
        {
            case festiveEventStageActivated:
                if (model.stage.isNull())
                    break;
                BunchOfHearts bunch = myOrFriendHearts.get(0);
                if( bunch != null && bunch.hearts.size == 0)
                    myOrFriendHearts.remove(0);
                // fall through
            case festiveEventActivated:
            case zooLoadEnd:
                startGeneratingHearts();
                break;
        }

    }
    
    /**
     * Objects are spawned only while the event is active, a stage is set, that stage collects
     * objects and its intro has been passed.
     */
    public boolean canCollectHearts()
    {
        return model.isActive() && model.stage.isNotNull() && model.stage.get().isCollectObjs() && model.stageIntroPassed;
    }

    /**
     * Moves the hint to a random static object other than the one hinted before, or returns null
     * when none can be highlighted. With an old hint the roll covers one fewer slot and rolls at
     * or past the old index shift up by one: with index 1 hinted, a roll of 0 stays 0 and a roll
     * of 1 becomes 2.
     */
    public FestiveEventStaticObj setHintActive()
    {
        if( !canHighlightObj())
            return null;
        
        Array<FestiveEventStaticObj> comps = model.zoo.unitManager.getComponents(FestiveEventStaticObj.class);
        int activeHintIndex = -1;
        for(int i = 0; i < comps.size; i ++)
        {
            FestiveEventStaticObj obj = comps.get(i);
            if( obj.hintActive.get() )
            {
                obj.hintActive.set(false);
                activeHintIndex = i;
            }
        }
        
        Randomizer r = model.randomizer; 
        int index = r.randomInt(activeHintIndex >=0 ? comps.size - 1 : comps.size );
        
        // skip the previously hinted object
        if( activeHintIndex >= 0 && index >= activeHintIndex)
            index ++;
        
        comps.get(index).hintActive.set(true);
        return comps.get(index);
    }

    /**
     * True when the stage collects static objects and at least one live static object has no
     * active hint.
     */
    public boolean canHighlightObj()
    {
        if(!model.stage.get().isCollectStaticObjs())
            return false;
        
        Array<FestiveEventStaticObj> comps = model.zoo.unitManager.getComponents(FestiveEventStaticObj.class);
        
        if( comps.size == 0 )
            return false;
        
        for(int i = 0; i < comps.size; i ++)
        {
            FestiveEventStaticObj obj = comps.get(i);
            if( !obj.hintActive.get() )
                return true;
        }
        
        return false;
    }

    /**
     * With no live moving objects the batch only waits half a second and opens the social view;
     * otherwise it centres the viewport on the uncollected moving object closest to the view
     * centre and keeps following it.
     */
    public ScriptBatch getGoto()
    {
        ScriptBatch batch = model.zoo.scriptParser.obtainScriptBatch();
        boolean noHearts = model.zoo.unitManager.getComponents(FestiveEventObj.class).size == 0;
        if( noHearts )
        {
            WaitScript wait = (WaitScript)model.zoo.scriptParser.obtainScript(ScriptType.wait);
            wait.setTimeToWait(0.5f);
            batch.scripts.add(wait);
            model.zoo.player.socialShow();
            
        }
        else
        {
            CenterViewportScript scr = (CenterViewportScript) model.zoo.hudNotifications.zoo.scriptParser.obtainScript(ScriptType.centerViewport);
    
            com.cm.gfarm.api.zoo.model.scripts.filter.Filter filter = new com.cm.gfarm.api.zoo.model.scripts.filter.Filter() {
    
                public boolean accept(Zoo zoo, Unit unit) {
                    FestiveEventObj o = unit.find(FestiveEventObj.class);
                    return o != null && o.state.isNot(FestiveEventObjState.collected);
                }
            };
            
            scr.filters.add(filter);
    
            scr.unitComparator = context.getBean(ClosestToViewportCenterComparator.class);
    
            scr.followUnitWhenTargetReached = true;
            
            batch.scripts.add(scr);
        }
        
        return batch;
    }

    /**
     * Centres the viewport on the unit of the given static object.
     */
    public ScriptBatch getGotoStaticObj(FestiveEventStaticObj obj)
    {
        ScriptBatch batch = model.zoo.scriptParser.obtainScriptBatch();
        CenterViewportScript script = (CenterViewportScript) batch.obtainScript(ScriptType.centerViewport);
        script.ref = obj.getUnitRef();
        batch.scripts.add(script);
        return batch;
    }

    @Override
    public float getProgressValue()
    {
        return objsRating.getFloat();
    }

    /**
     * Rating divided by the stage's objPoints, with the minimum fixed at zero.
     */
    @Override
    public float getProgressNormal()
    {
        return getProgressValue() / getProgressMax();
    }

    @Override
    public float getProgressMax()
    {
        return model.stage.get().stageInfo.objPoints;
    }

    /**
     * Adds one point at a time until checkStageFulfilled reports success, so the stage is
     * fulfilled as a side effect.
     */
    public void debugFulfillStage()
    {
        do
        {
            objsRating.add(1);
        }
        while (!checkStageFulfilled());
    }

    /**
     * Does nothing unless a period is pending; otherwise the current period is rescheduled to end
     * after 5 seconds and saved.
     */
    public void debugSpeedUpObjGenerate()
    {
        if( generator == null || !generator.isPending())
            return;
        
        generator.scheduleAfterSecWithTotalDuration(model.zoo.systemTimeTaskManagerDurable, 5);
        model.save();
    }

    /**
     * Movement listener: when a flight path ends, the next flight is scheduled after the info's
     * pauseBetweenFlights.
     */
    @Override
    public void call(FlyingObject obj, MovableEventType type)
    {
        if( type == MovableEventType.movablePathEnd )
        {
            FestiveEventObjInfo heartInfo = (FestiveEventObjInfo)obj.getInfo();
            obj.nextFlightTask.scheduleAfter(nextFlightStarter, heartInfo.pauseBetweenFlights);
        }
    }

    /**
     * Sends the object towards a fresh random position from getRandomPosition.
     */
    private void flyToNextRandomCell( FlyingObject obj )
    {
        PointFloat tf = getRandomPosition();
        obj.moveTo(new PointFloat(tf.x, tf.y ));
    }

    /**
     * Infos of the objects still uncaught in one zoo, in the order they were spawned.
     */
    public static class BunchOfHearts {
        public final Array<FestiveEventObjInfo> hearts = new Array<FestiveEventObjInfo>(8);
    }

    @Override
    public float getProgressMin()
    {
        return 0;
    }

}
