/*
 * Shop sections: species, buildings and four decoration groups for roads, furniture, fences and
 * flowers.
 */
package com.cm.gfarm.api.zoo.model.shop;

public enum SectionType {
    SPECIES,
    BUILDINGS,
    DECORATIONS_ROADS,
    DECORATIONS_FURNITURE,
    DECORATIONS_FENCES,
    DECORATIONS_FLOWERS
}
