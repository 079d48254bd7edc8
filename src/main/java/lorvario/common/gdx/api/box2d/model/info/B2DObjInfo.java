/*
 * Describes one physics object as arrays of body and joint descriptions.
 */
package lorvario.common.gdx.api.box2d.model.info;

import lorvario.util.lang.AbstractIdEntity;

public class B2DObjInfo extends AbstractIdEntity {
	public BodyInfo[] bodies;
	public JointInfo[] joints;
}
