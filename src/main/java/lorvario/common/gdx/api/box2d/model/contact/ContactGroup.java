/*
 * Pairs Box2D filter category and mask bits with an index.
 */
package lorvario.common.gdx.api.box2d.model.contact;

import lorvario.util.lang.AbstractIdEntity;

public class ContactGroup extends AbstractIdEntity {
	public short categoryBits;
	public short maskBits;
	public int index;
}
