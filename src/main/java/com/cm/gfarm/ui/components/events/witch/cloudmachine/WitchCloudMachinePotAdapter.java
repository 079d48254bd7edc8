/*
 * Moves the cauldron Spine actor between an active position and an inactive one. The active
 * position is taken from the pot's bounds on first bind; the inactive position comes from the
 * inactiveBounds actor. The pot button can only be touched while the machine is active. On bind
 * the pot jumps to the current state with no animation, and later state change events animate the
 * move and resize over the configured cauldron move time.
 */
package com.cm.gfarm.ui.components.events.witch.cloudmachine;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.witch.cloudmachine.WitchCloudMachine;

import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.math.Dir;
import lorvario.util.math.RectFloat;

public class WitchCloudMachinePotAdapter extends WitchCloudMachineAdapter {

    @Autowired
    public SpineActor             pot;

    @GdxButton
    public Button                 button;

    /**
     * Layout placeholder whose position and size define where the pot sits while the machine is
     * inactive; it never takes input.
     */
    public final Actor            inactiveBounds  = new Actor();

    /**
     * Starts empty and is filled on the first bind only.
     */
    final RectFloat               potBounds       = new RectFloat();

    @Override
    public void init() {
        super.init();

        inactiveBounds.setTouchable(Touchable.disabled);

        pot.align = Dir.S;
        pot.setTouchable(Touchable.enabled);
        pot.loadClipSet(info.cloudCauldronSpine, info.witchAtlas);

        button.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int buttonIndex) {
                // Touching the button puts the ingredient into the pot; update controls whether
                // the button can be touched at all.
                model.putToPot();
                return true;
            }
        });

    }

    @Override
    protected void onBind(WitchCloudMachine modelValue) {
        super.onBind(modelValue);

        // remember the layout bounds of the pot once, used as the active position
        if (potBounds.isEmpty()) {
            // Captured only while empty, so later binds keep the original layout spot even after
            // the pot has been moved to the inactive position.
            ActorHelper.getBounds(pot, potBounds);
        }
        
        update(true);
    }

    @Override
    public void onZooEvent(ZooEventType type, PayloadEvent event) {
        switch (type) {
        case witchCloudMachineStateChanged:
            update(false);
            break;
        default:
            break;
        }
    }

    void update(boolean instant) {
        boolean active = model.isActive();

        float x = potBounds.x;
        float y = potBounds.y;
        float w = potBounds.w;
        float h = potBounds.h;

        // A zero duration makes moveTo and sizeTo reach the target on their first act, which is
        // how onBind snaps the pot into place.
        float dt = instant ? 0 : info.cloudCauldronMoveTime;

        if (!active) {
            x = inactiveBounds.getX();
            y = inactiveBounds.getY();
            w = inactiveBounds.getWidth();
            h = inactiveBounds.getHeight();
        }
        
        // Clearing drops any move still in progress, so a quick second state change starts from
        // the current position instead of running two moves at once.
        pot.clearActions();
        pot.addAction(Actions.parallel(
            Actions.moveTo(x, y, dt, Interpolation.pow2),
            Actions.sizeTo(w, h, dt, Interpolation.pow2)
        ));
        
        Touchable touchable = active ? Touchable.enabled : Touchable.disabled;
        // Only the button's touchability follows the state; the pot itself stays touchable as set
        // in init.
        button.setTouchable(touchable);
    }

}
