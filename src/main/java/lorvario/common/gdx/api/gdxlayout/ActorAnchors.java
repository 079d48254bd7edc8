/*
 * Per-actor anchoring state: the anchored directions, edge offsets measured once (marked by
 * initialized), per-axis resize flags, fit mode and a weak link back to the actor.
 */
package lorvario.common.gdx.api.gdxlayout;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.lang.ref.WeakReference;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.math.Dir;

public class ActorAnchors extends AbstractEntity {

	public Dir[] dirs;
	public float[] offsets;
	public boolean fit;
	public boolean resizeX;
	public boolean resizeY;

	public transient WeakReference<Actor> actor;
	public boolean initialized;

}
