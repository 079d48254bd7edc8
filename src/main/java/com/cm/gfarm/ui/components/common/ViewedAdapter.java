/*
 * On each model update the inverted flag drives both the attention sign and the actor's
 * visibility: a false flag shows them and a true flag hides them.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.value.MBoolean;

/**
 * Toggles attention sign on the view by one flag
 */
public class ViewedAdapter extends ModelAwareGdxView<MBoolean> {

    @Autowired
    public ZooViewApi zooViewApi;
    
    public Actor actor;

    @Override
    protected void onUpdate(MBoolean object) {
        super.onUpdate(object);
        
        // A null model or an unset actor leaves the current visibility unchanged.
        if (object != null) {
            boolean visible = !object.value;
            
            if (actor != null) {
                zooViewApi.showAttention(actor, visible);
                actor.setVisible(visible);
            }
        }
    }
}
