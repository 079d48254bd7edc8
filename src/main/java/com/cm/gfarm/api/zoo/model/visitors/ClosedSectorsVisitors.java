/*
 * Places special visitors inside sectors the player has not bought yet, and unlocks them when that
 * sector is bought. On start, one visitor is created per configured info. Each is teleported onto
 * a traversable cell of the first unbought of its two magic spots, gets a tap handler that
 * swallows taps, and gets a WalkInSectorListener that keeps it wandering inside that sector. On a
 * sectorBuy event, each info whose spot lies in the bought sector is unlocked: the zoo's visitor
 * registry unlocks it, its tap handler is cleared and the matching purchase dialog is activated.
 * Clearing the tap handler is also what makes the listener detach itself.
 */
package com.cm.gfarm.api.zoo.model.visitors;

import com.cm.gfarm.api.visitor.model.info.ClosedSectorsVisitorInfo;
import com.cm.gfarm.api.zoo.model.cells.CellsMask;
import com.cm.gfarm.api.zoo.model.cells.MagicSpotType;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialogSetInfo;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.sectors.Sector;

import lorvario.common.api.info.model.InfoSet;
import lorvario.context.annotations.Info;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;

public class ClosedSectorsVisitors extends ZooAdapter {

    @Info("closedSectorsVisitorInfo")
    public InfoSet<ClosedSectorsVisitorInfo> visitors;
    
    /**
     * Dialog sets are looked up by the same id as the visitor info, when a visitor gets unlocked.
     */
    @Info
    public InfoSet<GenericDialogSetInfo> sectorPurchaseDialogs;
    

    @Override
    public void start() {
        super.start();

        // Temporal zoos skip this pass over traversability-checked magic spots.
        if (!zoo.temporal) {
            //apply building related visitors state
            for (MagicSpotType magicSpotType : MagicSpotType.values()) {
                if (magicSpotType.checkTraversible) {
                    ZooCell magicSpot = zoo.cells.findMagicSpot(magicSpotType);
                    magicSpot.isBought();
                }
            }
        }
        
        
        // createVisitor returns early for visitors that already exist or have no free cell, so
        // running start again does not create duplicates.
        for (ClosedSectorsVisitorInfo info : visitors) {
            createVisitor(info);
        }
    }

    public void createVisitor(String id) {
        createVisitor(visitors.findById(id));
    }
    
    public void unlockVisitor(String id) {
        unlockVisitor(visitors.findById(id));
    }

    Callable.CRP2<Boolean, Obj, Boolean> disableUnitIteractionTapHandler = new Callable.CRP2<Boolean, Obj, Boolean>() {

        // Returns true for every tap, whatever the dry flag is, so the tap counts as handled and
        // nothing else happens until the handler is cleared.
        @Override
        public Boolean call(Obj obj, Boolean dry) {
            log.debug("pressed on disabled Visitor");
            return true;
        }
    };

    @Override
    protected void onZooEvent(PayloadEvent event, ZooEventType eventType) {
        
        if (eventType == ZooEventType.sectorBuy) {
            Sector payload = (Sector) event.getPayload();
            for (ClosedSectorsVisitorInfo info:visitors){
                // getVisitorCell returns null once both spots are bought, which is exactly the
                // case when the sector just bought holds the second spot. Falling back to the
                // second spot still lets that sector be matched.
                ZooCell visitorCell = getVisitorCell(info);
                
                if (visitorCell == null) {
                    ZooCell magicSpot = zoo.cells.findMagicSpot(info.magicSpotType2);
                    visitorCell = magicSpot;
                }
                
                if (visitorCell == null){
                    continue;
                }
    
                Sector sector2 = visitorCell.getSector();
                
                // Sectors are compared by identity, so only the sector object carried by the event
                // counts.
                if (sector2 != payload){
                    continue;
                }
                
                unlockVisitor(info);
            }
        }
    }

    public void unlockVisitor(ClosedSectorsVisitorInfo info) {
        
        // findOrCreate lets unlocking work even for a visitor that was never placed in a closed
        // sector.
        Visitor visitor = zoo.visitors.findOrCreateVisitor(info.id);
        if (visitor == null) {
            log.error("cannot create Visitor for id " + info.id);
            return;
        }

        
        // The tap handler is cleared and the dialog is shown only when the registry reports a
        // successful unlock.
        if(zoo.visitors.unlockVisitor(visitor.info, false)){
            // A null handler restores normal taps. WalkInSectorListener treats a null handler as
            // its signal to detach on the next state change.
            visitor.getObj().tapHandler = null;
            GenericDialogSetInfo byId = sectorPurchaseDialogs.getById(info.id);
            zoo.dialog.activate(this, byId);
        }
        
    }
    
    public void createVisitor(ClosedSectorsVisitorInfo info) {
        
        Visitor visitor = zoo.visitors.findVisitor(info.id);
        if (visitor != null) {
            log.debug("createVisitor exist " + info.id);
            return;
        }

        ZooCell visitorCell = getVisitorCell(info);
        if (visitorCell == null){
            return;
        }
        
        log.debug("createVisitor " + info.id);
        
        // Only reached when no visitor with this id exists and a free cell was found.
        visitor = zoo.visitors.findOrCreateVisitor(info.id);
        if (visitor == null) {
            log.error("cannot create Visitor for id " + info.id);
            return;
        }

        // place visitor on a traversable cell of the closed sector
        ZooCell cell = zoo.cells.toSectorTraversible(visitorCell);
        
        // A zero delay makes the visitor appear on its cell at once.
        visitor.movable.teleportDelayBefore = 0;
        zoo.movables.teleportTo(visitor.movable, cell,false);
        
        // taps on visitor are swallowed until the sector is unlocked
        visitor.getObj().tapHandler = disableUnitIteractionTapHandler;
        
        // react on sector unlocking while walking inside it
        WalkInSectorListener listener = new WalkInSectorListener(visitor, cell);
        visitor.state.addListener(listener, true);
    }

    /**
     * Chooses the spot for placement. If the first spot is bought, the second is tried. The result
     * is null when the chosen spot is bought or not traversable. For example, first spot bought
     * and second unbought and traversable gives the second spot; both bought gives null.
     */
    public ZooCell getVisitorCell(ClosedSectorsVisitorInfo info) {
        
        //preferably first sector, if is opened - select second sector
        ZooCell visitorCell = zoo.cells.findMagicSpot(info.magicSpotType);
        if (visitorCell.isBought()){
            log.debug("createVisitor first sector isBought goto get second point " + info.id);
            visitorCell = zoo.cells.findMagicSpot(info.magicSpotType2);
        }
        
        if (visitorCell.isBought()){
            log.debug("createVisitor second sector is also isBought" + info.id);
            return null;
        }

        if (!visitorCell.isTraversable()){
            log.debug("createVisitor second sector is also isBought" + info.id);
            return null;
        }
        return visitorCell;
        
    }

    public static class WalkInSectorListener extends HolderListener.Adapter<VisitorState> {

        Visitor visitor;
        ZooCell cell;

        public WalkInSectorListener(Visitor visitor, ZooCell cell) {
            this.visitor = visitor;
            this.cell = cell;
        }

        @Override
        public void afterSet(HolderView<VisitorState> view, VisitorState newValue, VisitorState oldValue) {
            // The listener detaches when the state becomes null or REMOVING, when the visitor is
            // void or removed, when its tap handler was cleared by unlocking, or when it is on an
            // island zoo.
            if (newValue == null
                    || visitor.isVoid()
                    || visitor.isRemoved()
                    || visitor.getObj().tapHandler == null
                    || newValue == VisitorState.REMOVING 
                    || visitor.getZoo() != null && visitor.getZoo().isIsland()
                    ){
                remove();
                return;
            }
            
            // Only a switch to WALKING redirects the visitor; other states leave it alone.
            if (newValue == VisitorState.WALKING){
                Sector containingSector = visitor.getZoo().sectors.findContainingSector(cell);
                // If the current valid path already ends in the same sector as the placement cell,
                // the visitor keeps that path.
                if (visitor.isMoving() && visitor.movable.isPathValid()) {
                    
                    ZooCell lastElement = LangHelper.findLastElement(visitor.movable.path);
                    
                    Sector findContainingSector2 = visitor.getZoo().sectors.findContainingSector(lastElement);
                 
                    if (containingSector == findContainingSector2){
                        //visitor already goes to target unlocking sector
                        return;
                    }
                }
                
                ZooCell moveTo = null;
                //choose new target for moving
                CellsMask findMask = visitor.getZoo().cells.getMap().findMask(visitor.movable.cell);
                if (findMask != null){
                 moveTo = findMask.getRandom(visitor.getZoo().getRandomizer(), true, containingSector.getBounds());
                 }
                 
                 if (moveTo != null) {
                     visitor.getZoo().movables.moveTo(visitor.movable, moveTo);
                 } else {
                 // With no random target found, the visitor is teleported back to its placement
                 // cell unless it is already standing there.
                 if (visitor.movable.cell != cell) {
                 visitor.getZoo().movables.teleportTo(visitor.movable, cell, false);
                 }
                 }
            }
        }

        public void remove() {
            // remove can run on several state changes; the contains check makes repeated calls do
            // nothing.
            if (visitor.state.getListeners().contains(this)) {
                visitor.state.removeListener(this);
            }
        }

    }
}
