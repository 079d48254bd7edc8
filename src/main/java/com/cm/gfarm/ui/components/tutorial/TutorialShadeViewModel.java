/*
 * Supplies a shade view with the lit rectangle in a given parent's coordinates, an offset for it,
 * the actor that governs visibility, and flags for front placement and instant display.
 */
package com.cm.gfarm.ui.components.tutorial;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.zooview.model.ZooView;

import lorvario.util.math.RectFloat;

public interface TutorialShadeViewModel {
    RectFloat getBoundsWidget(Actor parent);
    
    Actor getActorToTrackEnabled();

    boolean moveToFront();

    boolean skipAnimation();
    
    float getOffsetX();
    
    float getOffsetY(); 
    
    ZooView getZooView();
}
