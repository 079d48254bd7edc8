/*
 * Expression functions that build scene2d actions. Each constant's eval reads its arguments from
 * the XprFunction and stores the built Action as the function's object result. Nested actions come
 * from arguments that already evaluated to Action objects, and interpolation arguments come from
 * GdxEvalInterpolation.
 */
package lorvario.common.gdx.util.xpr;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;

import lorvario.util.xpr.XprEval;
import lorvario.util.xpr.XprFunction;

/**
 * Scene2d actions as in Actions, e.g. "sequence(moveBy(0, 10, 0.5, swingOut), fadeOut(1))". An
 * interpolation goes last; durations and amounts are numbers.
 */
public enum GdxEvalAction implements XprEval {
	sequence, parallel, forever, repeat, delay, moveBy, moveTo, sizeBy, sizeTo, scaleBy, scaleTo, rotateBy, rotateTo,
	alpha, fadeIn, fadeOut, show, hide, visible, removeActor;

	@Override
	public Object eval(XprFunction f) {
		switch (this) {
		case sequence:
		case parallel:
			// sequence can share this variable because Actions.sequence() returns a
			// SequenceAction, which extends ParallelAction in libGDX; the arguments are added in
			// order.
			ParallelAction group = this == sequence ? Actions.sequence() : Actions.parallel();
			for (int i = 0; i < f.size(); i++) {
				group.addAction(f.<Action> get(i));
			}
			return f.setObject(group);
		case forever:
			return f.setObject(Actions.forever(f.<Action> get(0)));
		case repeat:
			// The count comes first, then the action: repeat(3, fadeOut(1)) plays the fade three
			// times.
			return f.setObject(Actions.repeat(f.findInt(0), f.<Action> get(1)));
		case delay:
			// With a second argument, delay wraps that action; with one argument it only waits.
			// delay(2, hide()) hides after two seconds.
			return f.setObject(f.size() > 1 ? Actions.delay(f.getFloat(0), f.<Action> get(1)) : Actions.delay(f.getFloat(0)));
		case moveBy:
			// The layout is amount x, amount y, duration, then an optional interpolation at index
			// 3; moveTo, sizeBy, sizeTo, scaleBy and scaleTo use the same layout.
			return f.setObject(Actions.moveBy(f.getFloat(0), f.getFloat(1), f.getFloat(2), interpolation(f, 3)));
		case moveTo:
			return f.setObject(Actions.moveTo(f.getFloat(0), f.getFloat(1), f.getFloat(2), interpolation(f, 3)));
		case sizeBy:
			return f.setObject(Actions.sizeBy(f.getFloat(0), f.getFloat(1), f.getFloat(2), interpolation(f, 3)));
		case sizeTo:
			return f.setObject(Actions.sizeTo(f.getFloat(0), f.getFloat(1), f.getFloat(2), interpolation(f, 3)));
		case scaleBy:
			return f.setObject(Actions.scaleBy(f.getFloat(0), f.getFloat(1), f.getFloat(2), interpolation(f, 3)));
		case scaleTo:
			return f.setObject(Actions.scaleTo(f.getFloat(0), f.getFloat(1), f.getFloat(2), interpolation(f, 3)));
		case rotateBy:
			// Rotation has a single amount, so the interpolation moves up to index 2.
			return f.setObject(Actions.rotateBy(f.getFloat(0), f.getFloat(1), interpolation(f, 2)));
		case rotateTo:
			return f.setObject(Actions.rotateTo(f.getFloat(0), f.getFloat(1), interpolation(f, 2)));
		case alpha:
			// Takes the target alpha, then the duration, with the interpolation at index 2.
			return f.setObject(Actions.alpha(f.getFloat(0), f.findFloat(1, 0), interpolation(f, 2)));
		case fadeIn:
			return f.setObject(Actions.fadeIn(f.getFloat(0), interpolation(f, 1)));
		case fadeOut:
			return f.setObject(Actions.fadeOut(f.getFloat(0), interpolation(f, 1)));
		case show:
			return f.setObject(Actions.show());
		case hide:
			return f.setObject(Actions.hide());
		case visible:
			// visible(1) shows and visible(0) hides; any non-zero int counts as true.
			return f.setObject(Actions.visible(f.findInt(0) != 0));
		default:
			// The default covers only removeActor, the one constant without its own case.
			return f.setObject(Actions.removeActor());
		}
	}

	/**
	 * Falls back to linear when no Interpolation is found at index i, so moveBy(0, 10, 0.5) moves
	 * linearly.
	 */
	static Interpolation interpolation(XprFunction f, int i) {
		Interpolation result = f.find(Interpolation.class, i);
		return result == null ? Interpolation.linear : result;
	}
}
