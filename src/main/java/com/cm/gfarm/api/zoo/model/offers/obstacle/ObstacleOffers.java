/*
 * Turns obstacle buildings into one-time offers: after a zoo load or a sector purchase, setupClick
 * gives matching obstacles a tap handler that calls setOffer. setOffer replaces any current
 * obstacle offer, records it in activatedOffers and calls refreshBuildingsOnMap, which removes the
 * obstacles of activated entries from their magic spots. activatedOffers is the shared state that
 * decides which entries count as already processed, and save and load persist it.
 */
package com.cm.gfarm.api.zoo.model.offers.obstacle;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.offers.Offer;
import com.cm.gfarm.api.zoo.model.offers.OfferType;
import com.cm.gfarm.api.zoo.model.offers.OffersAdapter;
import com.cm.gfarm.api.zoo.model.sectors.Sector;

import lorvario.common.api.info.model.InfoSet;
import lorvario.context.annotations.Info;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;

public class ObstacleOffers extends OffersAdapter {

    @Info("obstacleOffers")
    public InfoSet<ObstacleOfferInfo> info;
    
    /**
     * Ids of offers already activated; entries are looked up here by their info id.
     */
    public final Array<String> activatedOffers = new Array<String>();

    @Override
    public OfferType getOfferType() {
        return OfferType.obstacle;
    }

    @Override
    protected void onZooEvent(PayloadEvent event, ZooEventType type) {
        switch (type) {
        case sectorBuy: {
            Sector sector = event.getPayload();
            setupClick(sector);
            break;
        }
        case zooLoadEnd: {
            refreshBuildingsOnMap();
            // A null sector means that only cells already reported as bought get handlers.
            setupClick(null);
            break;
        }
        }
    }
    
    private void refreshBuildingsOnMap() {
        // Map changes must run on the zoo working thread, so other callers re-queue this method
        // and return.
        if (!zoo.isWorkingThreadCurrent()) {
            zoo.runNextTime(new Runnable() {
                @Override
                public void run() {
                    refreshBuildingsOnMap();                
                }
            });
            return;
        }
        
        for (ObstacleOfferInfo item:info) {
            // Converts each configured obstacle static into a building before the spots are
            // inspected.
            zoo.statiks.staticToBuilding(item.obstacleId,true);
        }
        for (ObstacleOfferInfo item:info) {
            ZooCell cell = zoo.cells.findMagicSpot(item.magicSpotType);
            if (cell == null) {
                continue;
            }
            // An activated entry has its obstacle building removed at the spot's coordinates.
            if (activatedOffers.contains(item.id,false)) {
                zoo.buildings.removeBuilding(item.obstacleId, cell.getX(), cell.getY());
                continue;
            }
            Building b = cell.getBuilding();
            if (b==null) {
                continue;
            }
            cell.isBought();
        }
    }

    private void setupClick(Sector sector) {
        final Array<ObstacleOfferInfo> infos = new Array<ObstacleOfferInfo>();
        for (final ObstacleOfferInfo o:info) {
            // Unprocessed entries are kept for the second pass below, even if their magic spot is
            // missing.
            if (!containsInProcessed(o)) {
                infos.add(o);
            }
            ZooCell cell = zoo.cells.findMagicSpot(o.magicSpotType);
            if (cell==null) {
                continue;
            }
            Building b = cell.getBuilding();
            if (b!=null) {
                if (b.info.getId().equals(o.obstacleId)) {
                    // The sector check lets obstacles inside a sector just bought become tappable.
                    if (b.getCell().isBought() || (sector != null && sector == zoo.sectors.findContainingSector(b.getCell()))) {
                        if(log.isDebugEnabled())
                        log.debug("setupClick() "+o.id+" "+b.getCell());
                        b.getObj().tapHandler = new Callable.CRP2<Boolean, Obj, Boolean>() {
    
                            @Override
                            public Boolean call(Obj work, Boolean a2) {
                                setOffer(o);
                                return true;
                            }
                        };
                    }
                }
            }
        }
        // Second pass: each clickable static building on a bought cell without a handler is
        // matched to an unprocessed entry by building id.
        if (infos.size>0) {
            Array<Building> buildings = zoo.buildings.findBuildings(BuildingType.STATIC_CLICKABLE);
            for (final Building b:buildings) {                
                if (b.getObj().tapHandler==null) {
                    if (b.getCell().isBought()) {
                        final ObstacleOfferInfo info = findInfo(infos, b);
                        if (info != null) {
                            b.getObj().tapHandler = new Callable.CRP2<Boolean, Obj, Boolean>() {
                                @Override
                                public Boolean call(Obj work, Boolean a2) {
                                    setOffer(info);
                                    // This handler also removes the tapped building and saves,
                                    // because refreshBuildingsOnMap only clears buildings at magic
                                    // spots.
                                    zoo.buildings.removeBuilding(b,true);
                                    saveInWorkingThread();
                                    return true;
                                }
                            };
                            // Removing the entry means it is bound to at most one building in this
                            // pass.
                            infos.removeValue(info,true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first entry whose obstacleId equals the building's info id, or null.
     */
    public ObstacleOfferInfo findInfo(Array<ObstacleOfferInfo> infos, Building b) {
        final String id = b.info.id;
        for (ObstacleOfferInfo info:infos) {
            if (info.obstacleId.equals(id)) {
                return info;
            }
        }
        return null;
    }

    public boolean containsInProcessed(ObstacleOfferInfo o) {
        return activatedOffers.contains(o.id, false);
    }

    /**
     * Ignores null and already activated entries, so repeated taps add nothing.
     */
    public void setOffer(ObstacleOfferInfo o) {
        if (o==null) {
            return;
        }
        if (activatedOffers.contains(o.id, false)) {
            log.debug("Already activatedOffers "+o.id);
            return;
        }
        // Existing obstacle offers are cleared before the new one is added.
        zoo.offerManager.clearOffers(getOfferType());
        Offer offer = createOffer(o);
        log.debug("clicked with OfflineOfferInfo "+o.obstacleId);
        super.addOffer(offer); 
        activatedOffers.add(offer.id);
        
        // Runs after activation so the obstacle at this entry's spot is removed.
        refreshBuildingsOnMap();
    }
    
    @Override
    public void clear() {
        super.clear();
        activatedOffers.clear();
    }
    
    @Override
    public void save(DataIO dataIO) {
        dataIO.writeArray(activatedOffers);
        // empty placeholders, read back by load()
        dataIO.writeInt(0);
        dataIO.writeInt(0);
        dataIO.writeInt(0);
        dataIO.writeLong(0);
    }

    @Override
    public void load(DataIO dataIO) {
        // Reads the activated list, skips two arrays, then reads an optional entry id.
        dataIO.readArray(activatedOffers);
        
        dataIO.readArray(new Array<String>());
        dataIO.readArray(new Array<String>());
        
        // try load one offer
        ObstacleOfferInfo offerInfo = dataIO.readIdHash(info, true);
        Offer offer = null;
        if (offerInfo != null) {
            offer = createOffer(offerInfo);
        }

        // timeout is converted to milliseconds, so a timeout of 60 gives a duration of 60000.
        long duration = (long) (offerInfo == null ? 0 : offerInfo.timeout * 1000);
        if (offer != null) {
            // The task reads its stored state using the entry's duration, with systime() plus the
            // duration as the end time.
            offer.task.load(dataIO, duration, systime() + duration);
            addOffer(offer);
        }
        else {
            // Without an entry, the stored long is still consumed so the read position stays
            // aligned.
            dataIO.readLong();
        }
    }
}
