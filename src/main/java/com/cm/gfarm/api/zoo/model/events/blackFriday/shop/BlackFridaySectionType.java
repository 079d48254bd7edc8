package com.cm.gfarm.api.zoo.model.events.blackFriday.shop;

/**
 * Shop tabs; each value also serves as a section's id.
 */
public enum BlackFridaySectionType {
    offer,
    animals,
    skins,
    decorations,
    avatars,
    kiosks
}
