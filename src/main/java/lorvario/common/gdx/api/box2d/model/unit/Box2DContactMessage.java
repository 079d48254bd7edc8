package lorvario.common.gdx.api.box2d.model.unit;

import lorvario.common.api.unit.impl.AbstractUnitMessage;
import lorvario.common.gdx.api.box2d.model.contact.ContactEvent;

/**
 * Sent to a unit for each side of a Box2D contact, so both units in a contact receive one.
 */
public class Box2DContactMessage extends AbstractUnitMessage {

    /**
     * Both messages for one contact carry the same event instance.
     */
    public ContactEvent event;

    /**
     * The object of current unit
     */
    public Box2DUnitComponent obj;

    /**
     * The object of corresponding unit -- the one, contacting with current unit.
     */
    public Box2DUnitComponent otherObj;

}
