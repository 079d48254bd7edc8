/*
 * Reacts to cloud machine events. A put-ingredient event plays the shine animation. A put-to-pot
 * or put-to-basket event creates a temporary copy of the ingredient view and flies it toward the
 * matching target actor while rotating it. The copy then fades out, is removed from its parent and
 * is disposed, while the original ingredient view stays in place.
 */
package com.cm.gfarm.ui.components.events.witch.cloudmachine;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.event.PayloadEvent;

/**
 * Shows the current ingredient and animates it flying to the pot or the basket.
 */
public class WitchCloudMachineIngredientAdapter extends WitchCloudMachineAdapter {

    /**
     * Static scratch vector shared by all instances; every animateIngredient call overwrites it
     * with the distance to the target.
     */
    static final Vector2 V2 = new Vector2();

    @Autowired
    @Bind("ingredient")
    public WitchIngredientView ingredient;

    @Autowired
    public SpineActor                    shineSpine;

    /**
     * Layout markers for where flying ingredients head; set untouchable in init so they take no
     * input.
     */
    public final Actor targetPot = new Actor();
    public final Actor targetBasket = new Actor();

    @Override
    public void init() {
        super.init();

        targetPot.setTouchable(Touchable.disabled);
        targetBasket.setTouchable(Touchable.disabled);
                
        shineSpine.loadClipSet(info.cloudIngredientShineSpine, info.witchAtlas);
    }

    @Override
    public void onZooEvent(final ZooEventType type, final PayloadEvent event) {
        switch (type) {

        case witchCloudMachinePutIngredient:
            shineSpine.play(0);
            break;

        case witchCloudMachinePutToPot:
            animateIngredient(targetPot, true);
            break;

        case witchCloudMachinePutToBasket:
            animateIngredient(targetBasket, false);
            break;

        default:
            break;
        }
    }

    void animateIngredient(Actor target, boolean pot) {
        // A fresh view bound to the current ingredient id does the flying, so the displayed
        // ingredient view is never moved.
        String ingredientId = model.ingredient.get();
        final WitchIngredientView ingredientAnimated = viewApi.createView(WitchIngredientView.class);
        ingredientAnimated.bind(ingredientId);

        Actor ingredientView = ingredient.getView();
        Actor animated = ingredientAnimated.getView();
        ActorHelper.resetActor(animated);
        animated.setTouchable(Touchable.disabled);
        
        // Copies the displayed ingredient's bounds and centers the origin, so the rotation spins
        // the copy around its middle.
        ActorHelper.setBounds(animated, ingredientView);
        ActorHelper.centerOrigin(animated);
        
        // Inserted directly after the original in the same parent, so the copy draws on top of it.
        ingredientView.getParent().addActorAfter(ingredientView, animated);
        
        // V2 receives the offset from the ingredient view to the target, which moveBy then applies
        // as a relative move.
        ActorHelper.getDistance(ingredientView, target, V2);
        
        // Movement, fade, removal and disposal run in sequence, while the rotation runs in
        // parallel over the fly time. For example, a fly time of 0.5 and a fade time of 0.2 land
        // the copy at 0.5 s, and it is gone at 0.7 s.
        animated.addAction(Actions.parallel(
            Actions.sequence(
            Actions.moveBy(V2.x, V2.y, info.cloudIngredientFlyTime, Interpolation.pow2),
            Actions.fadeOut(info.cloudIngredientFadeOutTime),
            Actions.removeActor(),
            Actions.run(new Runnable() {

                @Override
                public void run() {
                    // Disposed only after removeActor, so each copy created per animation is
                    // released once it is off screen.
                    viewApi.disposeView(ingredientAnimated);
                }
                
            })), 
            Actions.rotateBy(randomizer.randomFloat(info.cloudIngredientRotate), 
                info.cloudIngredientFlyTime, Interpolation.pow2)));
    }

}
