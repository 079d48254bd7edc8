package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.scenes.scene2d.Actor;

import lorvario.util.math.Dir;

/**
 * Plain holder pairing an actor with a position array and a direction.
 */
public class ZooModeButton {
	
	public Actor actor;
	public float[] pos;
	public Dir dir;
	
}
