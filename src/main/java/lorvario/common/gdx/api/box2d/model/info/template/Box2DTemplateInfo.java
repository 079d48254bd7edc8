/*
 * Template object description made of arrays of body templates and joint templates.
 */
package lorvario.common.gdx.api.box2d.model.info.template;

import lorvario.util.lang.AbstractIdEntity;

public class Box2DTemplateInfo extends AbstractIdEntity {

	public BodyTemplateInfo[] bodies;

	public JointTemplateInfo[] joints;

}
