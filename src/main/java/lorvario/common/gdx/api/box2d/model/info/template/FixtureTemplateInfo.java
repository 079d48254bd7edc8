/*
 * Template fixture with a ref string and a shape, but no friction, restitution, density or sensor
 * values.
 */
package lorvario.common.gdx.api.box2d.model.info.template;

import lorvario.common.gdx.api.box2d.model.info.shape.AbstractShapeInfo;
import lorvario.util.lang.AbstractIdEntity;

public class FixtureTemplateInfo extends AbstractIdEntity {

	public String ref;

	public AbstractShapeInfo shape;
}
