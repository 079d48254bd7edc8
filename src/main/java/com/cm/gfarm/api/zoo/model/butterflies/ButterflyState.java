package com.cm.gfarm.api.zoo.model.butterflies;

/**
 * Butterfly lifecycle; Butterfly.reset clears the held state.
 */
public enum ButterflyState {

	idle, // waiting to be spawned

	flying, // moving around

	collected // collect animation

}
