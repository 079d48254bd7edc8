/*
 * Bobs a group of hint actors up and down forever and fades it in or out in response to cloud
 * machine events. The group starts fully transparent. A state change while the machine is active
 * fades it to the configured hint alpha, and putting into the basket or the pot fades it back to
 * zero. This class overrides onEvent directly, so onZooEvent is not called here.
 */
package com.cm.gfarm.ui.components.events.witch.cloudmachine;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;

import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.util.lang.event.PayloadEvent;

public class WitchCloudMachineHintsAdapter extends WitchCloudMachineAdapter {

    public final Group group = new Group();

    private Action fadeAction;

    @Override
    public void init() {
        super.init();

        // Hints start invisible; only showHint(true) raises the alpha.
        group.getColor().a = 0;

        float offset = info.cloudHintsFloatAmplitude;
        // Each direction takes half the period. For example, a period of 2 and an amplitude of 10
        // move the group up 10 over 1 s and back down 10 over 1 s, ending where it started.
        float duration = info.cloudHintsFloatPeriod / 2f;
        
        group.addAction(Actions.forever(Actions.sequence(
            Actions.moveBy(0, offset, duration, Interpolation.pow2),
            Actions.moveBy(0, -offset, duration, Interpolation.pow2)
            )));        
    }

    @BindMethodEvents(@Bind( { "eventManager" }))
    @Override
    public void onEvent(PayloadEvent event) {
        ZooEventType type = (ZooEventType) event.getType();
        switch (type) {
        case witchCloudMachinePutToBasket:
            showHint(false);
            break;
        case witchCloudMachinePutToPot:
            showHint(false);
            break;
        case witchCloudMachineStateChanged:
            // A change to an inactive state leaves the alpha untouched, so the hints stay visible
            // until a put event hides them.
            if (model.isActive()) {
                showHint(true);
            }
            break;
        default:
            break;
        }
    }

    void showHint(boolean show) {
        // Removing the pending fade stops two alpha actions from fighting over the group's color.
        // The new fade starts from whatever alpha the group has already reached.
        if (fadeAction != null) {
            group.removeAction(fadeAction);
        }
        float alpha = show ? info.cloudHintAlpha : 0;
        fadeAction = Actions.alpha(alpha, info.cloudHintFadeTime);
        group.addAction(fadeAction);
    }

}
