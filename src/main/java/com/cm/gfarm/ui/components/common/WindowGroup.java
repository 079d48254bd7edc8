/*
 * Group that animates in or out with its parent dialog. On SHOWING it starts transparent at
 * offsetScale, then fades in while scaling to 1. On HIDING it fades out while scaling back to
 * offsetScale. Both use exp5Out over the given duration.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.util.ActorHelper;

public class WindowGroup extends Group {

    public void onParentDialogStateChange(DialogState state, float duration, float offsetScale) {
        // Scaling only affects how the children are drawn when transform is enabled.
        setTransform(true);

        switch (state) {
            case SHOWING:
                // Centring the origin makes the scale change around the group's middle.
                ActorHelper.centerOrigin(this);
                getColor().a = 0;
                setScale(offsetScale);

                addAction(Actions.parallel(
                        Actions.fadeIn(duration),
                        Actions.scaleTo(1f, 1f, duration, Interpolation.exp5Out)));
                break;
            case HIDING:
                addAction(Actions.parallel(
                        Actions.fadeOut(duration),
                        Actions.scaleTo(offsetScale, offsetScale, duration, Interpolation.exp5Out)));
                break;
        }
    }

}
