/*
 * Built object template holding body templates and joint templates in final, unordered lists. Each
 * list starts with a capacity of two and grows as needed.
 */
package lorvario.common.gdx.api.box2d.model.template;

import com.badlogic.gdx.utils.Array;

import lorvario.util.lang.AbstractIdEntity;

public class Box2DTemplate extends AbstractIdEntity {

	public final Array<BodyTemplate> bodies = new Array<BodyTemplate>(false, 2);
	public final Array<JointTemplate> joints = new Array<JointTemplate>(false, 2);
}
