/*
 * Expression functions that read a property of the actor held in the static field actor and return
 * it as the function's float result. That field must be set before any evaluation, and every
 * evaluation shares it.
 */
package lorvario.common.gdx.util.xpr;

import com.badlogic.gdx.scenes.scene2d.Actor;

import lorvario.util.xpr.XprEval;
import lorvario.util.xpr.XprFunction;

/**
 * Properties of the actor an action expression is evaluated for (ActorHelper.addAction).
 */
public enum GdxEvalActor implements XprEval {
	x, y, width, height, originX, originY, scaleX, scaleY, rotation, alpha;

	public static Actor actor;

	@Override
	public Object eval(XprFunction function) {
		Actor a = actor;
		switch (this) {
		case x:
			return function.setFloat(a.getX());
		case y:
			return function.setFloat(a.getY());
		case width:
			return function.setFloat(a.getWidth());
		case height:
			return function.setFloat(a.getHeight());
		case originX:
			return function.setFloat(a.getOriginX());
		case originY:
			return function.setFloat(a.getOriginY());
		case scaleX:
			return function.setFloat(a.getScaleX());
		case scaleY:
			return function.setFloat(a.getScaleY());
		case rotation:
			return function.setFloat(a.getRotation());
		// Only alpha reaches the default, which reads the alpha of the actor's color.
		default:
			return function.setFloat(a.getColor().a);
		}
	}
}
