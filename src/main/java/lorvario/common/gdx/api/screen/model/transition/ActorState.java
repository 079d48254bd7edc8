/*
 * Snapshot taken when an actor is registered for show and hide transitions: its parent and place
 * among the parent's children, its visible position and touchability, and the off-stage position
 * it is hidden at.
 */
package lorvario.common.gdx.api.screen.model.transition;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.IdAware;
import lorvario.util.math.Dir;
import lorvario.util.math.PointFloat;

public class ActorState extends AbstractEntity implements IdAware<Actor> {

    public transient Actor actor;

    /** assigned at time of registration;
     *  may differ from actor.getParent
     * because actor may be currently removed from parent
     * */
    public transient Group parent;
    /**
     * -1 means the actor had no parent when the state was created; showActor then appends it at
     * the end.
     */
    public int index = -1;

    public Dir dir;
    public final PointFloat
            pos = new PointFloat(),
            hidePos = new PointFloat()
            ;

    public Touchable touchable;

    public boolean initialized, shown;


    @Override
    public Actor getId() {
        return actor;
    }
}
