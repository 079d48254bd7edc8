/*
 * Ties a Box2D World to pooled wrapper records for objects, bodies, fixtures, joints and contacts.
 * Each Time update steps the world and then destroys bodies whose removal was deferred. Box2D
 * contact callbacks fill one shared ContactEvent. The contact handler then records BEGIN contacts
 * on the fixture records, runs the registered handlers, and drops END contacts afterwards.
 * createObj builds bodies, fixtures and joints from info templates and caches the defs it builds
 * on those templates. destroyObj returns the records to their pools. createWorld must run before
 * the first step.
 */
package lorvario.common.gdx.api.box2d.impl;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;
import com.badlogic.gdx.utils.Array;

import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.api.box2d.Box2DApi;
import lorvario.common.gdx.api.box2d.model.WorldAdapter;
import lorvario.common.gdx.api.box2d.model.contact.ContactEvent;
import lorvario.common.gdx.api.box2d.model.contact.ContactPhase;
import lorvario.common.gdx.api.box2d.model.info.B2DObjInfo;
import lorvario.common.gdx.api.box2d.model.info.BodyInfo;
import lorvario.common.gdx.api.box2d.model.info.FixtureInfo;
import lorvario.common.gdx.api.box2d.model.info.JointInfo;
import lorvario.common.gdx.api.box2d.model.userdata.BodyData;
import lorvario.common.gdx.api.box2d.model.userdata.Box2DObj;
import lorvario.common.gdx.api.box2d.model.userdata.ContactData;
import lorvario.common.gdx.api.box2d.model.userdata.FixtureData;
import lorvario.common.gdx.api.box2d.model.userdata.JointData;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;

public class WorldAdapterImpl
	extends WorldAdapter
{
	@Autowired
	Pool<Box2DObj> b2dObjPool;
	@Autowired
	Pool<BodyData> bodyDataPool;
	@Autowired
	Pool<ContactData> contactDataPool;
	@Autowired
	Pool<FixtureData> fixtureDataPool;
	@Autowired
	Pool<JointData> jointDataPool;

	@Autowired
	Box2DApi box2dApi;

	/**
	 * A single instance is reused for every callback, so a handler must not keep it after its call
	 * returns: the next callback overwrites every field.
	 */
	final ContactEvent event = new ContactEvent();
	final Callable.CP<ContactEvent> contactHandler = new Callable.CP<ContactEvent>()
	{

		@Override
		public void call( ContactEvent event )
		{
			Fixture fA = event.fixtureA;
			Fixture fB = event.fixtureB;

			FixtureData fdA = ( FixtureData ) cast( fA == null ? null : event.fixtureA.getUserData() );
			FixtureData fdB = ( FixtureData ) cast( fB != null ? event.fixtureB.getUserData() : null );

			// BEGIN records are added before the handlers run, so handlers already see the new
			// contact. END records are removed only after the handlers run, so they still see the
			// ending one. A contact between two tracked fixtures gets two records, one per side,
			// each pointing at the other fixture.
			if ( event.phase == ContactPhase.BEGIN )
			{
				if ( fdA != null )
					addContactData( event, fdA, fdB );
				if ( fdB != null )
					addContactData( event, fdB, fdA );
			}

			// The size is read once before the loop, so a handler added during dispatch is not
			// called for this event.
			int n = contactHandlers.size;
			if ( n > 0 )
			{
				for ( int i = 0; i < n; i++ )
				{
					Callable.CP<ContactEvent> contactHandler = contactHandlers.get( i );
					contactHandler.call( event );
				}
			}

			if ( event.phase == ContactPhase.END )
			{
				if ( fdA != null )
					removeContactData( event, fdA );
				if ( fdB != null )
					removeContactData( event, fdB );
			}
		}

		void removeContactData( ContactEvent event, FixtureData fixtureData )
		{
			assert fixtureData != null;
			// Each side got its own record at BEGIN, so a matching record is expected here. It is
			// also taken out of the shared list and returned to the pool.
			ContactData contactData = fixtureData.removeContact( event.contact );
			assert contactData != null;
			assert contacts.contains( contactData, true );
			contacts.removeValue( contactData, true );
			contactDataPool.put( contactData );
		}

		void addContactData( ContactEvent event, FixtureData fixtureData, FixtureData otherFixtureData )
		{
			ContactData contactData = contactDataPool.get();
			// The contact is copied into the record's own holder with set rather than stored by
			// reference.
			contactData.contact.set( event.contact );
			contactData.fixtureData = fixtureData;
			contactData.otherFixtureData = otherFixtureData;
			fixtureData.contacts.add( contactData );
			contacts.add( contactData );
		}
	};

	final ContactListener contactListener = new ContactListener()
	{

		// oldManifold is non-null only for PRE_SOLVE and impulse only for POST_SOLVE; the other
		// phases pass null for both.
		private void processContact( ContactPhase phase, Contact contact, Manifold oldManifold, ContactImpulse impulse )
		{
			event.phase = phase;
			event.contact = contact;
			event.oldManifold = oldManifold;
			event.impulse = impulse;
			event.fixtureA = contact.getFixtureA();
			event.fixtureDataA = ( FixtureData ) event.fixtureA.getUserData();
			event.fixtureB = contact.getFixtureB();
			event.fixtureDataB = ( FixtureData ) event.fixtureB.getUserData();
			contactHandler.call( event );
		}

		@Override
		public void beginContact( Contact contact )
		{
			processContact( ContactPhase.BEGIN, contact, null, null );
		}

		@Override
		public void endContact( Contact contact )
		{
			processContact( ContactPhase.END, contact, null, null );
		}

		@Override
		public void preSolve( Contact contact, Manifold oldManifold )
		{
			processContact( ContactPhase.PRE_SOLVE, contact, oldManifold, null );
		}

		@Override
		public void postSolve( Contact contact, ContactImpulse impulse )
		{
			processContact( ContactPhase.POST_SOLVE, contact, null, impulse );
		}
	};

	final Time.Listener timeListener = new Time.Listener()
	{
		@Override
		public void update( Time time )
		{
			float dt = time.getDt();
			// Stepping comes before the deferred destruction because Box2D forbids destroying
			// bodies while a step is running. Bodies queued from contact callbacks are therefore
			// destroyed here, once the step has finished.
			world.step( dt, velocityIterations, positionIterations );
			if ( bodiesForRemoval.size > 0 )
			{
				for ( int i = bodiesForRemoval.size - 1; i >= 0; i-- )
				{
					Body body = bodiesForRemoval.get( i );
					// destroyObj clears the user data before queueing a body, so a queued body
					// never carries a BodyData.
					assert body.getUserData() == null;
					world.destroyBody( body );
				}
				bodiesForRemoval.clear();
			}

			// Runs only with assertions enabled. It checks that every tracked ContactData still
			// matches a contact in the world's contact list. The cost grows with the counts of
			// objects, bodies, fixtures and contacts.
			if ( LangHelper.isAssert() )
			{
				com.badlogic.gdx.utils.Array<Contact> contacts = world.getContactList();
				for ( int i = objs.size - 1; i >= 0; i-- )
				{
					Box2DObj box2dData = objs.get( i );
					com.badlogic.gdx.utils.Array<BodyData> bodyDatas = box2dData.bodies;
					for ( int j = bodyDatas.size - 1; j >= 0; j-- )
					{
						BodyData bodyData = bodyDatas.get( j );
						com.badlogic.gdx.utils.Array<FixtureData> fixtureDatas = bodyData.fixtures;
						for ( int k = fixtureDatas.size - 1; k >= 0; k-- )
						{
							FixtureData fixtureData = fixtureDatas.get( k );
							com.badlogic.gdx.utils.Array<ContactData> contactDatas = fixtureData.contacts;
							for ( int l = contactDatas.size - 1; l >= 0; l-- )
							{
								ContactData contactData = contactDatas.get( l );
								int contactIndex = contactData.findContactIndex( contacts );
								assert contactIndex != -1;
							}
						}
					}
				}
			}
		}
	};

	void createWorld( Vector2 gravity, boolean doSleep )
	{
		world = new World( gravity, doSleep );
		// Without this listener no contact records would be kept and no handlers would be called.
		world.setContactListener( contactListener );
	}

	@Override
	protected void onBind( Time model )
	{
		super.onBind( model );
		// Adding the listener is what makes each Time update step the world.
		model.listeners().add( timeListener );
	}

	@Override
	protected void onUnbind( Time model )
	{
		// Detaches in the reverse order of onBind.
		model.listeners().remove( timeListener );
		super.onUnbind( model );
	}

	@Override
	public Box2DObj createObj( B2DObjInfo b2dObjInfo, float x, float y, float angle, Object userData )
	{
		// Creation is not allowed while the world is stepping, so it cannot be called from a
		// contact handler.
		assert !world.isLocked();
		Box2DObj b2dObj = b2dObjPool.get();
		objs.add( b2dObj );
		b2dObj.id = b2dObjInfo.id;
		b2dObj.userData = userData;
		BodyInfo[] bodyInfos = b2dObjInfo.bodies;
		if ( bodyInfos != null )
			for ( int i = bodyInfos.length - 1; i >= 0; i-- )
			{
				BodyInfo bodyInfo = bodyInfos[ i ];
				BodyDef bodyDef = bodyInfo.bodyDef;
				// The BodyDef is built once and cached on the template. Later calls reuse it and
				// overwrite only position and angle, so every body made from this template shares
				// one def.
				if ( bodyDef == null )
				{
					bodyDef = new BodyDef();
					bodyInfo.bodyDef = bodyDef;
					box2dApi.applyBodyInfo( bodyInfo, bodyDef );
				}
				bodyDef.position.set( x, y );
				bodyDef.angle = angle;

				BodyData bodyData = bodyDataPool.get();
				bodyData.id = bodyInfo.id;
				// The same userData goes on the object, body, fixture and joint records.
				bodyData.userData = userData;
				Body body = world.createBody( bodyDef );
				bodyData.body = body;
				body.setUserData( bodyData );
				b2dObj.bodies.add( bodyData );

				FixtureInfo[] fixtureInfos = bodyInfo.fixtures;
				if ( fixtureInfos != null )
					for ( int j = fixtureInfos.length - 1; j >= 0; j-- )
					{
						FixtureInfo fixtureInfo = fixtureInfos[ j ];

						FixtureData fixtureData = fixtureDataPool.get();
						bodyData.fixtures.add( fixtureData );

						fixtureData.id = fixtureInfo.id;
						fixtureData.bodyData = bodyData;
						fixtureData.userData = userData;

						FixtureDef fixtureDef = fixtureInfo.fixtureDef;
						// The FixtureDef and its shape are cached on the template in the same way,
						// so later objects share the shape.
						if ( fixtureDef == null )
						{
							fixtureDef = new FixtureDef();
							fixtureInfo.fixtureDef = fixtureDef;
							box2dApi.applyFixtureInfo( fixtureInfo, fixtureDef, null );
							fixtureDef.shape = box2dApi.createShape( fixtureInfo.shape );
						}

						assert fixtureDef.shape != null;

						Fixture fixture = body.createFixture( fixtureDef );
						fixtureData.fixture = fixture;
						fixture.setUserData( fixtureData );
					}
			}

		JointInfo[] jointTemplates = b2dObjInfo.joints;
		if ( jointTemplates != null )
			for ( int i = jointTemplates.length - 1; i >= 0; i-- )
			{
				JointInfo jointTemplate = jointTemplates[ i ];
				JointDef jointDef = jointTemplate.jointDef;
				// Joint defs are never built lazily and must already be present in the template.
				assert jointDef != null;
				// Joints are made after all bodies exist, so a joint may refer to any body of this
				// object by its template id.
				BodyData bodyDataA = b2dObj.getBodyData( jointTemplate.bodyA );
				jointDef.bodyA = bodyDataA.body;
				BodyData bodyDataB = b2dObj.getBodyData( jointTemplate.bodyB );
				jointDef.bodyB = bodyDataB.body;

				if ( jointDef instanceof MouseJointDef )
				{
					MouseJointDef mouseJointDef = ( MouseJointDef ) jointDef;
					// Body A was just placed at (x, y), so the mouse target starts there.
					mouseJointDef.target.set( jointDef.bodyA.getPosition() );
				}
				Joint joint = world.createJoint( jointDef );
				JointData jointData = jointDataPool.get();
				jointData.id = jointTemplate.id;
				jointData.userData = userData;
				jointData.joint = joint;
				jointData.bodyDataA = bodyDataA;
				jointData.bodyDataB = bodyDataB;

				joint.setUserData( jointData );
				b2dObj.joints.add( jointData );
			}

		return b2dObj;
	}

	@Override
	public void destroyObj( Box2DObj obj )
	{
		assert objs.contains( obj, true );
		// The lock state is read once and decides between immediate and deferred destruction for
		// every body of this object.
		boolean locked = isLocked();
		com.badlogic.gdx.utils.Array<BodyData> bodies = obj.bodies;
		for ( int i = bodies.size - 1; i >= 0; i-- )
		{
			BodyData bodyData = bodies.get( i );
			Body body = bodyData.body;
			// Clearing the user data keeps later callbacks from reaching a pooled BodyData. The
			// step-time assertion relies on this.
			body.setUserData( null );
			if ( locked )
			{
				bodiesForRemoval.add( body );
			}
			else
			{
				world.destroyBody( body );
			}

			com.badlogic.gdx.utils.Array<FixtureData> fixtures = bodyData.fixtures;
			for ( int j = fixtures.size - 1; j >= 0; j-- )
			{
				FixtureData fixtureData = fixtures.get( j );
				com.badlogic.gdx.utils.Array<ContactData> contacts = fixtureData.contacts;
				// Only this fixture's own contact records are released here and taken out of the
				// shared list.
				for ( int k = contacts.size - 1; k >= 0; k-- )
				{
					ContactData contactData = contacts.get( k );
					this.contacts.removeValue( contactData, true );
					contactDataPool.put( contactData );
				}
				// While locked, the fixture still exists in the world until the deferred destroy.
				// Clearing its user data makes the contact handler see a null FixtureData instead
				// of a pooled record.
				if ( locked )
				{
					fixtureData.fixture.setUserData( null );
				}
				fixtureDataPool.put( fixtureData );
			}

			bodyDataPool.put( bodyData );
		}

		com.badlogic.gdx.utils.Array<JointData> joints = obj.joints;
		// Only the joint records are pooled here. Box2D destroys a body's joints together with the
		// body.
		for ( int i = joints.size - 1; i >= 0; i-- )
		{
			JointData jointData = joints.get( i );
			jointDataPool.put( jointData );
		}

		// The object is unregistered only after all of its child records have been released.
		objs.removeValue( obj, true );
		b2dObjPool.put( obj );
	}
}
