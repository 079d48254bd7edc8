/*
 * Mouse joint description with optional maximum force, damping ratio and frequency. getJointType
 * reports MouseJoint.
 */
package lorvario.common.gdx.api.box2d.model.info.joint;

import com.badlogic.gdx.physics.box2d.JointDef;

public class MouseJointInfo extends AbstractJointInfo {
	public Float maxForce;
	public Float dampingRatio;
	public Float frequencyHz;

	@Override
	public JointDef.JointType getJointType() {
		return JointDef.JointType.MouseJoint;
	}
}
