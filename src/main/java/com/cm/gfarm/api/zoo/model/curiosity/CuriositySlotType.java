/*
 * Slot kinds; CuriositySlotInfo turns its id into one of these by name.
 */
package com.cm.gfarm.api.zoo.model.curiosity;

public enum CuriositySlotType {
    
    species,
    speciesAmazing,
    avatars,
    habitats,
    decorations,
    pirateCoins
    
}
