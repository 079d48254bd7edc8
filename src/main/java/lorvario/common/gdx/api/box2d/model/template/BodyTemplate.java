/*
 * Built body template that pairs a BodyDef with its fixture templates. The list is final and
 * unordered, so a removal may move the last entry into the freed slot.
 */
package lorvario.common.gdx.api.box2d.model.template;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.utils.Array;

import lorvario.util.lang.AbstractIdEntity;

public class BodyTemplate extends AbstractIdEntity {

	public BodyDef bodyDef;
	public final Array<FixtureTemplate> fixtureTemplates = new Array<FixtureTemplate>(false, 2);
}
