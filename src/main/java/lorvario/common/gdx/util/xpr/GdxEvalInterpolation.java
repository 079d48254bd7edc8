/*
 * Maps each constant to the libGDX Interpolation static field of the same name, looked up by
 * reflection on every eval. A constant's name must therefore match a public field of Interpolation
 * exactly.
 */
package lorvario.common.gdx.util.xpr;

import com.badlogic.gdx.math.Interpolation;

import lorvario.util.lang.LangHelper;
import lorvario.util.xpr.XprEval;
import lorvario.util.xpr.XprFunction;

/**
 * The Interpolation of the same name, for the actions of GdxEvalAction.
 */
public enum GdxEvalInterpolation implements XprEval {
	linear, smooth, smooth2, smoother, fade, pow2, pow2In, pow2Out, pow3, pow3In, pow3Out, sine, sineIn, sineOut,
	exp5, exp5In, exp5Out, circle, circleIn, circleOut, elastic, elasticIn, elasticOut, swing, swingIn, swingOut,
	bounce, bounceIn, bounceOut;

	@Override
	public Object eval(XprFunction function) {
		try {
			return function.setObject(Interpolation.class.getField(name()).get(null));
		} catch (Exception e) {
			// If that lookup fails, the exception goes to handleRuntime; if that returns, the
			// result is null.
			LangHelper.handleRuntime(e);
			return null;
		}
	}
}
