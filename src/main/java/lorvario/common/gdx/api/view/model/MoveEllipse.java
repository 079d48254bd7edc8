package lorvario.common.gdx.api.view.model;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * Moves the actor along an ellipse from the start angle to the end angle (radians).
 */
public class MoveEllipse extends TemporalAction {

	float centerX, centerY, axisX, axisY, startAngle, endAngle;

	/**
	 * @param axisX
	 *            half width
	 * @param axisY
	 *            half height
	 */
	public void setAxises(float axisX, float axisY) {
		this.axisX = axisX;
		this.axisY = axisY;
	}

	public void setCenter(float x, float y) {
		centerX = x;
		centerY = y;
	}

	public void setngles(float start, float end) {
		startAngle = start;
		endAngle = end;
	}

	@Override
	protected void update(float percent) {
		float angle = startAngle + (endAngle - startAngle) * percent;
		target.setPosition(centerX + axisX * MathUtils.cos(angle), centerY + axisY * MathUtils.sin(angle));
	}
}
