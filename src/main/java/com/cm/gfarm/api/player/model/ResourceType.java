package com.cm.gfarm.api.player.model;

/**
 * Lists the resource kinds. The ordinal is used as an array index in Price, Resources and the
 * binary load, so inserting or reordering constants changes those mappings. Only TOKEN is premium.
 */
public enum ResourceType {
    MONEY, 
    TOKEN(true), 
    NYA, 
    XP, 
    PEARL, 
    PIRATE_COIN, 
    RUBIES, 

    ZOO_EGG,
    ZOO_EGG_FRAGMENTS,

    HINT, 

    WOOD, 
    PLANK, 
    STONE, 
    FOLIAGE, 
    LIANA, 
    CLAY, 
    MAGIC_DUST, 
    ROPE, 
    ENERGY, 

    BUCKET, 
    WATERFLASK, 
    WATERBUCKET,
    
    SEED, 
    DRUG, 
    CLINICPOT,
    POLISH,
    SIGN,
    FIGURE,
    
    SEED_TREE,
    SEED_PALM,
    SEED_BUSH,
    SEED_FLOWER,

    SNOW, 
    CLACKER, 
    LIGHTS, 
    SEED_XMAS1,
    SEED_XMAS2,
    SEED_XMAS3,
    ;
    
    public final boolean premium;

    ResourceType(boolean premium) {
        this.premium = premium;
    }
    
    ResourceType() {
        this.premium = false;
    }
}
