/*
 * Base for typed joint descriptions. It holds the two bodies as strings and an optional
 * collideConnected flag, and getJointType reports the Box2D joint type.
 */
package lorvario.common.gdx.api.box2d.model.info.joint;

import com.badlogic.gdx.physics.box2d.JointDef;

import lorvario.util.lang.AbstractIdEntity;

public abstract class AbstractJointInfo extends AbstractIdEntity {

	public String bodyA;
	public String bodyB;
	public Boolean collideConnected;

	public abstract JointDef.JointType getJointType();
}
