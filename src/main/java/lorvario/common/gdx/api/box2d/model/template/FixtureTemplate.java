/*
 * Built fixture template that wraps one FixtureDef and takes its identity from AbstractIdEntity.
 */
package lorvario.common.gdx.api.box2d.model.template;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import lorvario.util.lang.AbstractIdEntity;

public class FixtureTemplate extends AbstractIdEntity {

	public FixtureDef fixtureDef;
}
