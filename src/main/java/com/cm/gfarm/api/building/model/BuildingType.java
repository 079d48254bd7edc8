/*
 * Fixed set of building kinds, each carrying a row of behaviour flags and the resource its profit
 * is paid in, or null. Entries pass arguments by position in the constructor's order: visitable,
 * movable, removable, open, upgradable, office, shadeLocked, profitResourceType, priceGrows. An
 * optional tenth argument, forceShowUnlockIcon, defaults to false. The fields are declared in a
 * different order from the parameters, so new entries must follow the constructor's order and not
 * the field list.
 */
package com.cm.gfarm.api.building.model;

import com.cm.gfarm.api.player.model.ResourceType;

public enum BuildingType {

    /**
     * ATTRACTION and MALL are the only entries with open true, and both take profit in MONEY.
     */
    ATTRACTION(true, true, true, true,true, false, false, ResourceType.MONEY, false),

    BOX_OFFICE(false, false, false, false, true, true, false, null, false),

    CIRCUS(false, false, false, false, false, true, false, null, false),

    CURIOSITY_SHOP(false, false, false, false,  false, true, false, null, false),

    DECORATION(false, true, true, false,  false, false, false, null, false),

    FOUNTAIN(true, true, false, false, true, true, false, null, false),

    /**
     * HABITAT is the only entry with priceGrows true.
     */
    HABITAT(true, true, true, false, false, false, false, null, true),

    LAB(false, true, false, false,  false, true, false, null, false),

    LIB(false, true, false, false,  false, true, false, null, false),

    NURSERY(false, true, false, false,  true, true, false, null, false),

    NYA_DECORATION(false, true, true, false,  false, false, false, null, false),

    OBSTACLE(false, false, true, false, false, false, false, null, false),

    OFFICE(false, true, false, false,  false, true, false, null, false),

    /**
     * SECTOR_ICON, INFO and VIP_MONITOR are the only entries with shadeLocked true.
     */
    SECTOR_ICON(false, false, false, false, false, true, true, null, false),

    STATIC(false, false, true, false,  false, false, false, null, false),

    WAREHOUSE(false, true, false, false,  true, true, false, null, false),

    MALL(true, true, true, true, true,  false, false, ResourceType.MONEY, false),

    BUS_STOP(false, true, false, false,  false, true, false, null, false),

    SHELL(false, true, false, false,  true, true, false, null, false),

    /**
     * AQUARIUM is the only entry using the ten-argument form, setting forceShowUnlockIcon true.
     */
    AQUARIUM(false, true, true, false,  false, true, false, null, false, true),

    INFO(false, true, false, false,  false, true, true, null, false),

    ISLAND(false, false, false, false,  false, true, false, null, false),

    ISLAND_RESOURCE(false, false, false, false, false, true, false, null, false),

    SCUBA_POOL(false, true, false, false,  true, true, false, null, false),

    XMAS_TREE(false, true, true, false, false,  false, false, null, false),

    PIRATE_SHIP(false, true, true, false, true, false, false, null, false),

    /**
     * EASTER_TABLE takes profit in ZOO_EGG; apart from ATTRACTION and MALL, every other entry has
     * no profit resource.
     */
    EASTER_TABLE(false, true, true, false, true, false, false, ResourceType.ZOO_EGG, false),

    VIP_MONITOR(false, false, false, false, false, true, true, null, false),

    GATE(false, false, true, false, false, false, false, null, false),

    STATIC_CLICKABLE(false, false, true, false,  false, false, false, null, false),

    /**
     * XMAS_LETTER has every flag false and no profit resource.
     */
    XMAS_LETTER(false, false, false, false,  false, false, false, null, false),

    ;

    public final boolean office;
    public final boolean shadeLocked;
    public final boolean visitable;
    public final boolean movable;
    public final boolean removable;
    public final boolean open;
    public final boolean upgradable;
    public final ResourceType profitResourceType;
    public final boolean priceGrows;
    public final boolean forceShowUnlockIcon;

    /**
     * Delegates to the full constructor with forceShowUnlockIcon false.
     */
    BuildingType (boolean visitable, boolean movable, boolean removable, boolean open, boolean upgradable,
                  boolean office, boolean shadeLocked, ResourceType profitResourceType, boolean priceGrows) {

        this(visitable, movable, removable, open, upgradable, office, shadeLocked, profitResourceType, priceGrows, false);
    }

    BuildingType (boolean visitable, boolean movable, boolean removable, boolean open, boolean upgradable,
                  boolean office, boolean shadeLocked, ResourceType profitResourceType, boolean priceGrows,
                  boolean forceShowUnlockIcon) {

        this.office = office;
        this.shadeLocked = shadeLocked;
        this.visitable = visitable;
        this.movable = movable;
        this.removable = removable;
        this.open = open;
        this.upgradable = upgradable;
        this.profitResourceType = profitResourceType;
        this.priceGrows = priceGrows;
        this.forceShowUnlockIcon = forceShowUnlockIcon;
    }

}
