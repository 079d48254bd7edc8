/*
 * Gives every child of bgGroup an endless gentle float. Each actor gets two looping actions that
 * run at once: a vertical bob of 20 to 30 units and a horizontal sway of 10 to 15 units. Each
 * action has its own random duration (1.2 to 2.2 seconds per half) and direction, so the children
 * drift out of step with each other.
 */
package com.cm.gfarm.ui.components.islands.common;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.gfarm.api.player.model.Player;

import lorvario.common.api.math.model.Randomizer;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

public class AbstractIslandLoadingView extends ModelAwareGdxView<Player> {
    
    public final Group bgGroup = new Group();

    @Override
    public void init() {
        super.init();

        Randomizer rand = Randomizer.INSTANCE;

        // Only children present when init runs are animated; actors added to bgGroup later stay
        // still.
        for (Actor actor : bgGroup.getChildren()) {
            float delay = rand.randomFloat(1.2f, 2.2f);
            float dist = rand.randomFloat(20, 30);
            if (rand.randomBoolean()) {
                dist = -dist;
            }
            // Each move is undone by the opposite move, so the actor oscillates around its
            // starting point and never drifts away.
            actor.addAction(forever(sequence(
                moveBy(0, dist, delay, Interpolation.sine), 
                moveBy(0, -dist, delay, Interpolation.sine)
            )));
            
            // Fresh random values keep the horizontal period and direction independent of the
            // vertical ones.
            delay = rand.randomFloat(1.2f, 2.2f);
            dist = rand.randomFloat(10, 15);
            if (rand.randomBoolean()) {
                dist = -dist;
            }
            actor.addAction(forever(sequence(
                moveBy(dist, 0, delay, Interpolation.sine), 
                moveBy(-dist, 0, delay, Interpolation.sine)
            )));
        }
    }
}
