/*
 * Egg lifecycle states, from spawning through movement to collection and removal.
 */
package com.cm.gfarm.api.zoo.model.easter.eggs;

public enum EasterEggState {
    spawning, idle, walking, running, acting, collected, removed
}
