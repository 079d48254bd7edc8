/*
 * Runs a witch-event task in which ropes appear on random free cells of the zoo and the player
 * taps their bubbles to collect them. A system-time scheduler spawns ropes up to ropesLimit,
 * adding extra ropes for the time it was overdue. Each tap removes the bubble, reports an
 * ingredient to the patch generator, bumps the task counter and re-arms the scheduler. Ropes that
 * still carry a bubble are saved with position and colour, and load recreates them in the same
 * order. Conversion-machine purchases for this task also add to the counter.
 */
package com.cm.gfarm.api.zoo.model.events.witch.tasks.s2;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.zoo.model.cells.CellsMask;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Bubble;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.common.time.SystemTimeScheduler;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEventTask;
import com.cm.gfarm.api.zoo.model.events.witch.conversionmachine.ConversionMachineItemPurchase;
import com.cm.gfarm.api.zoo.model.events.witch.units.WitchRope;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;

import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Filter;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.math.RectFloat;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class CollectRopes
    extends WitchEventTask
    implements Filter<Bubble>
{

    @Autowired
    public BuildingApi buildingApi;

    /**
     * Reused buffer that createRope() fills with the current rope units so their cells can be
     * excluded.
     */
    private final Array<Unit> ropeUnits = new Array<Unit>();

    /**
     * One static description shared by every rope unit; createRope overwrites its id and its 1x1
     * size right before each createUnit call.
     */
    static final ObjInfo ROPE_INFO = new ObjInfo() {

        @Override
        public ObjType getObjType()
        {
            return ObjType.GENERIC;
        };

    };

    @Bind(".systemTimeTaskManager")
    public final SystemTimeScheduler ropeGenerator = new SystemTimeScheduler(true) {

        // The first rope of a task waits firstRopeGenerationDelay; every later rope uses the
        // scheduler's own timing with the interval set in onCreate.
        @Override
        public final void schedule()
        {
            if ( isFirstRope() )
            {
                scheduleAfter(eventInfo.firstRopeGenerationDelay);
            }
            else
            {
                super.schedule();
            }
        };

        @Override
        public void exec()
        {
            final int max = eventInfo.ropesLimit;

            int count = unitManager.countUnits(eventInfo.ropeUnitId);
            if ( count >= max )
            {
                return;
            }

            createRope();

            // catch up on ropes that were due while the scheduler was overdue
            float delay = taskOverdueSec;
            // Example: with taskOverdueSec 10 and random draws of 4 then 7, the delay drops to 6,
            // so a second rope is made, and then to -1, which stops the loop. The recount before
            // each extra rope keeps the total at or below ropesLimit.
            for (int i = count; i < max; i++)
            {
                delay -= rnd.randomFloat(period);
                if ( delay > 0 )
                {
                    if ( unitManager.countUnits(eventInfo.ropeUnitId) >= max )
                    {
                        return;
                    }

                    createRope();
                }
                else
                {
                    break;
                }
            }
        };

    };

    /**
     * True only while the counter is zero and no WitchRope component exists, so any rope present,
     * including one recreated by load, switches timing to the normal interval.
     */
    boolean isFirstRope()
    {
        return task.counter.getInt() == 0 && unitManager.getComponents(WitchRope.class).size == 0;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Sets the generator period; schedule() uses it for every rope after the first.
        initScheduler(ropeGenerator, eventInfo.ropesInterval);
    }

    @Override
    public void onActivate()
    {
        super.onActivate();
        ropeGenerator.schedule();
    }

    @Override
    public void onPassivate()
    {
        super.onPassivate();

        // The scheduler is cancelled before the ropes are marked removed, so no new rope is
        // spawned after passivation.
        ropeGenerator.cancel();
        for (WitchRope r : unitManager.getComponents(WitchRope.class))
        {
            r.setRemoved();
        }
    }

    /**
     * Places a 1x1 rope unit on the cell with a bubble whose status is the colour. Returns null
     * and creates nothing while the zoo is in visiting mode.
     */
    WitchRope createRope(ZooCell zooCell, String status)
    {
        if ( model.zoo.isVisiting() )
        {
            return null;
        }

        ROPE_INFO.id = eventInfo.ropeUnitId;
        ROPE_INFO.height = 1;
        ROPE_INFO.width = 1;

        Unit unit = zoo.createUnit(ROPE_INFO, zooCell.getX(), zooCell.getY());
        WitchRope rope = unit.addComponent(WitchRope.class);
        rope.eventTask = this;
        
        // addSafe can yield null, and the created event below is then fired with null. The tap
        // handler routes taps to accept.
        Bubble bubble = Bubble.addSafe(status, rope);
        if ( bubble != null )
        {
            bubble.tapHandler = this;
        }

        unit.add();
        zoo.fireEvent(ZooEventType.witchEventRopeCreated, bubble);

        // Saves after every rope, so load runs this again for each rope it restores.
        save();

        return rope;
    }

    public WitchRope createRope()
    {
        // Clears cells covered by existing ropes from the character target mask so a new rope
        // never lands on one. This path does not check ropesLimit.
        unitManager.getUnits(eventInfo.ropeUnitId, ropeUnits);
        CellsMask mask = zoo.cells.getCharacterTargetMask(null);
        for (Unit ropeUnit : ropeUnits)
        {
            mask.set(ropeUnit.get(Obj.class).bounds, false);
        }

        ZooCell zooCell = zoo.sectors.getRandomCellInBuildableArea(mask, true);

        return createRope(zooCell, rnd.randomElement(eventInfo.ropeColors));
    }

    @Override
    public ScriptBatch getGoto()
    {
        Unit ropeUnit = unitManager.findUnit(eventInfo.ropeUnitId);
        if ( ropeUnit != null )
        {
            RectFloat bounds = ropeUnit.get(Obj.class).bounds;
            return getGotoStepsPos(bounds.x, bounds.y);
        }
 
        return getGotoStepsBase();
    }

    @Override
    public boolean accept(Bubble bubble)
    {
        if ( bubble == null || bubble.isRemoved() )
        {
            return false;
        }

        if ( log.isDebugEnabled() )
        {
            log.debug("%s.accept %d", getSimpleName(), bubble.getUnitRef());
        }

        fireEvent(ZooEventType.witchRopeCollected, bubble.get(WitchRope.class));

        bubble.setRemoved();

        model.patchGenerator.ingredientCollected(task.getId());

        counterInc();

        // Re-arms generation after a collection when the task is active and nothing is pending,
        // for example after exec stopped at the limit.
        if ( task.isActive() && !ropeGenerator.isPending() )
        {
            ropeGenerator.schedule();
        }

        return true;
    }

    @Override
    public void save(DataIO out)
    {
        ropeGenerator.save(out);

        Array<WitchRope> ropes = new Array<WitchRope>();
        for (WitchRope r : unitManager.getComponents(WitchRope.class))
        {
            if ( r.get(Bubble.class) != null )
            {
                ropes.add(r);
            }
        }
        out.writeSize(ropes);
        for (WitchRope rope : ropes)
        {
            RectFloat bounds = rope.getObj().bounds;
            out.writeFloat(bounds.x);
            out.writeFloat(bounds.y);

            out.writeStringHash(rope.get(Bubble.class).id);
        }
    }

    @Override
    public void load(DataIO in, byte version)
    {
        ropeGenerator.load(in);

        for (int i = 0, size = in.readSize(); i < size; i++)
        {
            float x = in.readFloat();
            float y = in.readFloat();
            
            // The saved position is mapped back to a cell, and the status hash is resolved against
            // ropeColors.
            createRope(zoo.cells.get(x, y), in.readStringHash(eventInfo.ropeColors));
        }
    }

    @Override
    protected void onZooEvent(ZooEventType type, PayloadEvent event)
    {
        switch ( type )
        {
        // Each purchased item counts as one collected rope, giving one counterInc per unit of
        // amount.
        case witchConversionMachineItemPurchase:
            ConversionMachineItemPurchase data = (ConversionMachineItemPurchase)event.getPayload();
            if ( data.id == task.getId() )
            {
                int count = data.amount;
                for (int i = 0; i < count; i++)
                {
                    counterInc();
                }
            }
            break;
        }
    }

    @Override
    public void processRequest(HttpRequest request)
    {
        super.processRequest(request);

        String cmd = request.get("cmd");
        if ( "createRope".equals(cmd) )
        {
            createRope();
        }
    }

    @Override
    public void processResponse(HttpResponse response, HtmlWriter out)
    {
        super.processResponse(response, out);

        out.h3(getSimpleName());
        
        out.commandsForm("createRope");
        out.propertyTable("ropeGenerator", ropeGenerator);
    }

}
