/*
 * Built joint template: a JointDef plus the two bodies it connects, both given as strings.
 */
package lorvario.common.gdx.api.box2d.model.template;

import com.badlogic.gdx.physics.box2d.JointDef;

import lorvario.util.lang.AbstractIdEntity;

public class JointTemplate extends AbstractIdEntity {

	public String bodyA;
	public String bodyB;
	public JointDef jointDef;
}
