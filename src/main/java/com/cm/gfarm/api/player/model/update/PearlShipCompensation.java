/*
 * Pays pearls for pirate-ship buildings. It collects every building with pirateShipBuildingId from
 * the map and the warehouse. If a pirate event is running or has finished, it keeps the best one
 * and pays pearls for the rest by level.
 */
package com.cm.gfarm.api.player.model.update;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.TutorType;
import com.cm.gfarm.api.zoo.model.events.common.EventInfo;
import com.cm.gfarm.api.zoo.model.events.common.RegularEventType;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEvent;

import java.util.Iterator;

public class PearlShipCompensation extends BuildingsCompensationZooUpdate {

    /**
     * Id of the ship building to collect; prepare passes it to addBuildings, and a null id matches
     * nothing.
     */
    public String pirateShipBuildingId;

    private int getPearlsCount() {
        int result = 0;
        for (Object item : itemsToRemove) {

            // Each stacked warehouse unit is counted separately, at its slot's level.
            int buildingLevel = getLevel(item);
            //1=5, 2 = 8, 3 = 11
            int pearlsAmount = 5 + 3 * (buildingLevel - 1);
            result += pearlsAmount;
        }
        return result;
    }

    /** Find highest level object from the array, prefer map object over storage slot in case of same level */
    private Object findObjectToKeep() {
        // Needs a non-empty list; prepare checks that before calling this.
        Object obj = itemsToRemove.get(0);
        for (Object item : itemsToRemove) {
            // This reads as (same level and map building) or higher level: a higher level always
            // wins, and on a tie a later map building replaces the current pick, so a warehouse
            // level-2 slot followed by a level-2 map building keeps the map building.
            if (getLevel(item) == getLevel(obj) && isMapBuilding(item) || getLevel(item) > getLevel(obj)) {
                obj = item;
            }
        }

        return obj;
    }

    //----------------------------------------------------
// impl
//----------------------------------------------------

    @Override
    public void prepare() {
        textTag = "text";
        isAllowedDismiss = true;

        compensationIncomeType = IncomeType.pearlsShipCompensation;
        mainResource = ResourceType.PEARL;
        tutor = TutorType.questgiver;

        // collect ship buildings
        addBuildings(pirateShipBuildingId);

        // keep one building if a pirate event is running or has finished
        if (isPirateEventExist(zoo) && !itemsToRemove.isEmpty()) {
            // Only one entry leaves the list; for a stacked slot that is a single unit pointer.
            itemsToRemove.remove(findObjectToKeep());
        }

        // For example, two level-1 ships and one level-3 ship with no pirate event give 5 + 5 + 11
        // = 21 pearls.
        int pearlsCount = getPearlsCount();
        resourcesToAdd.add(mainResource, pearlsCount);
    }

    //----------------------------------------------------
// non public methods
//----------------------------------------------------

    private boolean isPirateEventExist(Zoo zoo) {
        // True for a running PirateEvent, or, below, for any finished event whose type is pirate.
        if (zoo.events.currentEvent.get() instanceof PirateEvent) {
            return true;
        }

        Iterator<EventInfo> iterator = zoo.events.finishedEventsAtLevel.keys().iterator();
        while (iterator.hasNext()) {
            EventInfo info = iterator.next();
            if (info.type == RegularEventType.pirate) {
                return true;
            }
        }
        return false;
    }

}
