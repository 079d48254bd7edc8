/*
 * Kinds of shop sections, used as ShopSection ids.
 */
package com.cm.gfarm.api.zoo.model.shop;

public enum ShopSectionType {
    SPECIES, 
    BUILDINGS, 
    DECORATIONS, 
    DECORATIONS_FURNITURE, 
    DECORATIONS_FLOWERS, 
    DECORATIONS_ROADS,
    EASTER_TABLE_PARTS
}
