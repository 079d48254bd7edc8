/*
 * Keeps a view following its target every frame. Binding adds an empty helper actor to the model's
 * view group, whose `act` then calls the model's `reposition` on every stage act. When the model
 * names an actor to track, the view is shown only while that actor is visible and, if it is a
 * button, not disabled. Unbinding removes the helper.
 */
package com.cm.gfarm.ui.components.tutorial;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

import lorvario.util.lang.BindableImpl;

public class UnitTracker extends BindableImpl<UnitTrackerModel> {
    private Actor unitTrackerActor = new Actor() {
        @Override
        public void act(float delta) {
            super.act(delta);
            if (isBound()) {
                Actor actorToTrack = getModel().getActorToTrackEnabled();
                if (actorToTrack != null) {
                    boolean enabled = actorToTrack.isVisible();
                    if (actorToTrack instanceof Button){
                        enabled &= !((Button) actorToTrack).isDisabled();
                    }
                    getModel().getView().setVisible(enabled);
                    getModel().reposition();
                } else {
                    model.reposition();                    
                }
            }
        }
    };
    
    @Override
    public void onBind(UnitTrackerModel model) {
        super.onBind(model);        
        ((Group) model.getView()).addActor(unitTrackerActor);
        // Acting once at bind positions the view at once, before the first frame, so callers can
        // read its position right after binding.
        unitTrackerActor.act(0);
    }
    
    @Override
    public void onUnbind(UnitTrackerModel model) {
        unitTrackerActor.remove();
        super.onUnbind(model);
    }
}
