/*
 * Description of one fixture: a ref string, a shape, and optional friction, restitution, density
 * and sensor flag, plus a transient FixtureDef slot. apply merges these values with another
 * FixtureInfo.
 */
package lorvario.common.gdx.api.box2d.model.info;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import lorvario.common.gdx.api.box2d.model.info.shape.AbstractShapeInfo;
import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.LangHelper;

public class FixtureInfo extends AbstractIdEntity {

	public String ref;
	public AbstractShapeInfo shape;

	public Float friction;
	public Float restitution;
	public Float density;
	public Boolean isSensor;

	transient public FixtureDef fixtureDef;

	/**
	 * This object's value goes first into each nvl call. shape is merged too, but ref and
	 * fixtureDef are not. info must not be null.
	 */
	public void apply(FixtureInfo info) {
		friction = LangHelper.nvl(friction, info.friction);
		restitution = LangHelper.nvl(restitution, info.restitution);
		density = LangHelper.nvl(density, info.density);
		isSensor = LangHelper.nvl(isSensor, info.isSensor);
		shape = LangHelper.<AbstractShapeInfo> nvl(shape, info.shape);
	}
}
