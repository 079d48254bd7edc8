package lorvario.common.api.math;

import com.badlogic.gdx.utils.FloatArray;

import java.util.Random;

import lorvario.common.api.Api;
import lorvario.common.api.math.model.PathFinder;
import lorvario.util.lang.Callable.CRP;
import lorvario.util.math.RectFloat;

public interface MathApi extends Api {

	/**
	 * Float value computed from a context.
	 */
	interface Evaluator<C> {

		float evaluate(C context);
	}

	/**
	 * Parses + - * / over numbers and names; variableFactory turns each name into an evaluator.
	 */
	<T> Evaluator<T> parseExpression(String expr, CRP<Evaluator<T>, String> variableFactory);

	CRP<Evaluator<RectFloat>, String> rectFloatEvalFactory();

	int randomWeightedIndex(float[] weights, Random random);

	int randomWeightedIndex(FloatArray weights, Random random);

	/**
	 * Maps value linearly from min..max to targetMin..targetMax, clamped to the target range with
	 * limit.
	 */
	float projectValue(float value, float min, float max, float targetMin, float targetMax, boolean limit);

	float projectValue(float value, float min, float max, float targetMin, float targetMax);

	<C> PathFinder<C> createPathFinder();

	float parseExpressionFloat(String expr, String name, float value);

	float parseExpressionFloat(String expr, String[] names, float[] values);

	boolean polygonHitTest(float x, float y, float[] vx, float[] vy, int offset, int nvert);
}
