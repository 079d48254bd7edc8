/*
 * Two egg kinds: eggs that stay in place and eggs that wander.
 */
package com.cm.gfarm.api.zoo.model.easter.eggs;

public enum EasterEggType {
    staticEgg,

    wanderingEgg,
}
