package lorvario.common.gdx.api.view.model;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;

import lorvario.util.lang.LangHelper;
import lorvario.util.math.Dir;

/**
 * A reel: while spinning, its actors move in dir at velocity pixels a second; those that leave the
 * bounds are disposed and new ones from the factory enter behind the last.
 */
public class Spinner extends Group {

	public SpinnerActorFactory actorFactory;

	public Dir dir;

	public float velocity;

	/**
	 * In order of entry.
	 */
	public final Array<Actor> actors = LangHelper.array();

	boolean spinning;

	int actorIndex;

	public void start() {
		spinning = true;
		fill();
	}

	/**
	 * Stops where the actors are; the factory may call it for the last actor.
	 */
	public void stop() {
		spinning = false;
	}

	/**
	 * Disposes the actors.
	 */
	@Override
	public void clear() {
		stop();
		for (Actor actor : actors) {
			actor.remove();
			actorFactory.disposeActor(actor);
		}
		actors.clear();
		actorIndex = 0;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (spinning) {
			float d = velocity * delta;
			for (Actor actor : actors) {
				actor.moveBy(dir.vx * d, dir.vy * d);
			}
			for (int i = actors.size - 1; i >= 0; i--) {
				Actor actor = actors.get(i);
				if (isOut(actor)) {
					actors.removeIndex(i);
					actor.remove();
					actorFactory.disposeActor(actor);
				}
			}
			fill();
		}
	}

	void fill() {
		while (spinning && (actors.size == 0 || hasRoomBehind(actors.peek()))) {
			Actor last = actors.size == 0 ? null : actors.peek();
			Actor actor = actorFactory.createActor(this, actorIndex++);
			if (actor == null) {
				break;
			}
			if (last != null) {
				actor.setPosition(last.getX() - dir.vx * (dir.vx > 0 ? actor.getWidth() : last.getWidth()),
						last.getY() - dir.vy * (dir.vy > 0 ? actor.getHeight() : last.getHeight()));
			}
			addActor(actor);
			actors.add(actor);
		}
	}

	boolean hasRoomBehind(Actor a) {
		return dir.vx > 0 && a.getX() > 0 || dir.vx < 0 && a.getRight() < getWidth() || dir.vy > 0 && a.getY() > 0
				|| dir.vy < 0 && a.getTop() < getHeight();
	}

	boolean isOut(Actor a) {
		return dir.vx > 0 && a.getX() >= getWidth() || dir.vx < 0 && a.getRight() <= 0 || dir.vy > 0 && a.getY() >= getHeight()
				|| dir.vy < 0 && a.getTop() <= 0;
	}
}
