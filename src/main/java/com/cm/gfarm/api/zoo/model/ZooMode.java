/*
 * Enumerates the zoo screen modes, each fixing two flags, allowPopups and fullscreen, through the
 * private constructor; DEFAULT names the starting mode.
 */
package com.cm.gfarm.api.zoo.model;

public enum ZooMode {

    achievs(false,true)
    , admin(false,false)
    , assistant(false,true)
    , aquarium(true,true)
    , boxOffice(true,true)
    , buildingAllocation(true,false)
    , curiosityShop(true,true)
    , diverMission(false, false)
    , guide(false, false)
    , lab(false,true)
    , lib(false,true)
    , management(false,false)
    , obstacleInteract(true,false)
    , quests(true,false)
    , roads(true,false)
    , sectorBuy(false,false)
    , shop(true,true)
    , speciesAllocation(true,false)
    , status(false,true)
    , warehouse(true,true)
    , zoo(true,false)
    , visiting(false,false)
    , busStop(false,false)
    , busAnimation(false,false)
    , collaboration(false,true)
    ;

    /**
     * zoo allows popups and is not fullscreen.
     */
    public static final ZooMode DEFAULT = zoo;

    public final boolean allowPopups;
    public final boolean fullscreen;

    /**
     * Argument order matters: the first value is allowPopups and the second fullscreen, so
     * lab(false,true) is fullscreen without popups.
     */
    private ZooMode(boolean allowPopups,boolean fullscreen) {
        this.allowPopups = allowPopups;
        this.fullscreen = fullscreen;
    }

}
