/*
 * Contract for the guidance mini game. It can be started, paused and resumed, and it returns the
 * wish a building may accept. It takes guide points as coordinates or as a point, and exposes its
 * wishes, attempts, visitor and active flag.
 */
package com.cm.gfarm.api.zoo.model.minigames.guidance;

import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.minigames.MiniGame;
import com.cm.gfarm.api.zoo.model.visitors.Visitor;

import lorvario.util.lang.registry.RegistryView;
import lorvario.util.math.PointFloat;

public interface MiniGameGuidance extends MiniGame {

    void start();
    
    void pause();
    
    void resume();
    
    VisitorWish mayAcceptWish(Building building);

    void guide(float x, float y);

    void guide(PointFloat point);

    RegistryView<VisitorWish> getWishes();

    RegistryView<GuidanceAttempt> getAttempts();
    
    Visitor getVisitor();
    
    boolean isActive();
}
