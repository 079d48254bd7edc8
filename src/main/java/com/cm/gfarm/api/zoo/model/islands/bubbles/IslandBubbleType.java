/*
 * Bubble kinds; IslandAdapter adds or removes only the seed kind.
 */
package com.cm.gfarm.api.zoo.model.islands.bubbles;

public enum IslandBubbleType {
    action,
    help,
    seed
}
