/*
 * Completes once the watched actor has no stage; until then act returns false and the action keeps
 * waiting. stageIsSet must be set first.
 */
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class WaitWhileStageIsSet extends Action {
    
    public Actor stageIsSet;
    
    @Override
    public boolean act(float delta) {
        return  (stageIsSet.getStage() == null);
    }
    
    @Override
    public void reset() {
        super.reset();
        stageIsSet = null;
    }
}
