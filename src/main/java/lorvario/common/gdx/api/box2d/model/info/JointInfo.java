/*
 * Describes a joint by its two bodies, given as strings, optional anchor coordinates for each, a
 * ref string and a transient JointDef slot.
 */
package lorvario.common.gdx.api.box2d.model.info;

import com.badlogic.gdx.physics.box2d.JointDef;

import lorvario.util.lang.AbstractIdEntity;

public class JointInfo extends AbstractIdEntity {

	public String bodyA;
	public String bodyB;

	public Float anchorAX;
	public Float anchorAY;
	public Float anchorBX;
	public Float anchorBY;

	public String ref;

	transient public JointDef jointDef;
}
