/*
 * Completes as soon as focusCheck reports that the pointer is no longer over its actor; focusCheck
 * must be set before the first act.
 */
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class WaitWhileFocusOver extends Action{
    
    public ClickListener focusCheck;
    
    @Override
    public boolean act(float delta) {
        return  (!focusCheck.isOver());
    }
    
    @Override
    public void reset() {
        super.reset();
        focusCheck = null;
    }
}
