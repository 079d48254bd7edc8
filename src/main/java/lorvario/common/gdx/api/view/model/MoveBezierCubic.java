package lorvario.common.gdx.api.view.model;

import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * Moves the actor from start to end along a cubic Bezier curve whose two inner points are the
 * control point.
 */
public class MoveBezierCubic extends TemporalAction {

	final Vector2 start = new Vector2(), control = new Vector2(), end = new Vector2();

	final Vector2 position = new Vector2(), tmp = new Vector2();

	public void setStart(float x, float y) {
		start.set(x, y);
	}

	public void setControlPoint(float x, float y) {
		control.set(x, y);
	}

	public void setEnd(float x, float y) {
		end.set(x, y);
	}

	@Override
	protected void update(float percent) {
		Bezier.cubic(position, percent, start, control, control, end, tmp);
		target.setPosition(position.x, position.y);
	}
}
