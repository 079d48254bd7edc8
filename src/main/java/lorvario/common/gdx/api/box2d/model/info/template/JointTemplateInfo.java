/*
 * Template joint linking two bodies given as strings, with optional anchor coordinates for each
 * and a ref string.
 */
package lorvario.common.gdx.api.box2d.model.info.template;

import lorvario.util.lang.AbstractIdEntity;

public class JointTemplateInfo extends AbstractIdEntity {

	public String bodyA;
	public String bodyB;

	public Float anchorAX;
	public Float anchorAY;

	public Float anchorBX;
	public Float anchorBY;

	public String ref;

}
