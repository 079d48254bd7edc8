/*
 * Description of one body: optional BodyDef settings, a ref string and its fixtures, plus a
 * transient BodyDef slot. Boxed types let each setting be null. apply merges these settings with
 * those of another BodyInfo.
 */
package lorvario.common.gdx.api.box2d.model.info;

import com.badlogic.gdx.physics.box2d.BodyDef;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.LangHelper;

public class BodyInfo extends AbstractIdEntity {

	public Boolean allowSleep;
	public Boolean awake;
	public Boolean fixedRotation;
	public Boolean bullet;
	public Boolean active;
	public BodyDef.BodyType type;
	public Float angularVelocity;
	public Float linearDamping;
	public Float angularDamping;
	public Float gravityScale;
	public String ref;

	public FixtureInfo[] fixtures;

	transient public BodyDef bodyDef;

	/**
	 * Each setting is merged through LangHelper.nvl, with this object's value passed first and the
	 * one from info second. ref, fixtures and bodyDef are left untouched. info must not be null,
	 * or reading info.type throws.
	 */
	public void apply(BodyInfo info) {
		type = LangHelper.<BodyDef.BodyType> nvl(type, info.type);
		angularVelocity = LangHelper.nvl(angularVelocity, info.angularVelocity);
		linearDamping = LangHelper.nvl(linearDamping, info.linearDamping);
		angularDamping = LangHelper.nvl(angularDamping, info.angularDamping);
		allowSleep = LangHelper.nvl(allowSleep, info.allowSleep);
		awake = LangHelper.nvl(awake, info.awake);
		fixedRotation = LangHelper.nvl(fixedRotation, info.fixedRotation);
		bullet = LangHelper.nvl(bullet, info.bullet);
		active = LangHelper.nvl(active, info.active);
		gravityScale = LangHelper.nvl(gravityScale, info.gravityScale);
	}
}
