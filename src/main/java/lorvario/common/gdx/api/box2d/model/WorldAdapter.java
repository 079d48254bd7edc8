/*
 * Base for a wrapper around a Box2D World that can be bound to a Time source. It holds the world,
 * the Box2DObj instances, bodies queued for removal and the tracked contacts. Subclasses supply
 * createObj and destroyObj. Both iteration counts default to 3.
 */
package lorvario.common.gdx.api.box2d.model;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.api.box2d.model.contact.ContactEvent;
import lorvario.common.gdx.api.box2d.model.info.B2DObjInfo;
import lorvario.common.gdx.api.box2d.model.userdata.Box2DObj;
import lorvario.common.gdx.api.box2d.model.userdata.ContactData;
import lorvario.util.lang.Bindable;
import lorvario.util.lang.Callable;

/**
 * @see World
 * 
 */
public abstract class WorldAdapter extends Bindable.Impl<Time> {

	/**
	 * contact handlers. Will notified for each contact phase
	 */
	public final Array<Callable.CP<ContactEvent>> contactHandlers = new Array<Callable.CP<ContactEvent>>(2);

	public World world;

	protected final Array<Box2DObj> objs = new Array<Box2DObj>(false, 64);

	protected final Array<Body> bodiesForRemoval = new Array<Body>(false, 4);

	public final Array<ContactData> contacts = new Array<ContactData>(false, 8);

	public int positionIterations = 3;

	public int velocityIterations = 3;

	public abstract Box2DObj createObj(B2DObjInfo objInfo, float x, float y, float angle, Object userData);

	public abstract void destroyObj(Box2DObj obj);

	/**
	 * The assert, when assertions are on, requires the contacts list to match the world's own
	 * contact count, so contacts must be kept in step with the world.
	 */
	public int getContactCount() {
		int result = contacts.size;
		assert (world.getContactCount() == result);
		return result;
	}

	/**
	 * The size check skips the identity search when no bodies are queued.
	 */
	public boolean isRemoved(Body body) {
		return (bodiesForRemoval.size > 0) && bodiesForRemoval.contains(body, true);
	}

	/**
	 * world must be assigned before this is called.
	 */
	public boolean isLocked() {
		return world.isLocked();
	}
}
