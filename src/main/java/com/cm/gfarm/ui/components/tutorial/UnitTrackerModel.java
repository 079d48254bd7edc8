/*
 * Lets a `UnitTracker` host its helper in a view, reposition it each frame, and mirror an actor's
 * state.
 */
package com.cm.gfarm.ui.components.tutorial;

import com.badlogic.gdx.scenes.scene2d.Actor;

public interface UnitTrackerModel {
    Actor getView();
    
    void reposition();
    
    Actor getActorToTrackEnabled();
}
