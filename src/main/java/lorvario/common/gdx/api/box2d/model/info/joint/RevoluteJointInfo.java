/*
 * Revolute joint description with an optional reference angle, lower and upper angles with an
 * enable flag, and motor speed and torque with their own enable flag. getJointType reports
 * RevoluteJoint.
 */
package lorvario.common.gdx.api.box2d.model.info.joint;

import com.badlogic.gdx.physics.box2d.JointDef;

public class RevoluteJointInfo extends AbstractJointInfo {
	public Float referenceAngle;

	public Boolean enableLimit;

	public Float lowerAngle;
	public Float upperAngle;

	public Boolean enableMotor;
	public Float motorSpeed;
	public Float maxMotorTorque;

	@Override
	public JointDef.JointType getJointType() {
		return JointDef.JointType.RevoluteJoint;
	}
}
