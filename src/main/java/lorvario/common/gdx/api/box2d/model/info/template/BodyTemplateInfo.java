/*
 * Template body holding only a ref string and its fixture templates, with no physics settings.
 */
package lorvario.common.gdx.api.box2d.model.info.template;

import lorvario.util.lang.AbstractIdEntity;

public class BodyTemplateInfo extends AbstractIdEntity {

	public FixtureTemplateInfo[] fixtures;

	public String ref;
}
