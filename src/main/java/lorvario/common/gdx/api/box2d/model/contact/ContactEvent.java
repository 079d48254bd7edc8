/*
 * Carries one contact callback: its phase, the contact, both fixtures and their FixtureData, and
 * the old manifold and impulse. Java serialization skips every field except phase.
 */
package lorvario.common.gdx.api.box2d.model.contact;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

import lorvario.common.gdx.api.box2d.model.userdata.FixtureData;
import lorvario.util.lang.AbstractEntity;

public class ContactEvent extends AbstractEntity {
	public transient Contact contact;
	public ContactPhase phase;
	
	public transient Fixture fixtureA;
	public transient Fixture fixtureB;
	
	public transient FixtureData fixtureDataA;
	public transient FixtureData fixtureDataB;
	
	public transient Manifold oldManifold;
	public transient ContactImpulse impulse;

}
