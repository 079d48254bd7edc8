/*
 * Provides math helpers that share no state. parseExpression turns a string into a tree of
 * evaluator nodes that is evaluated later against a context object; variable names in the string
 * are resolved through a caller-supplied factory such as rectFloatEvalFactory. The other methods
 * are independent: weighted random index picks, linear projection of a value from one range to
 * another, float wrappers around Parser, and an even-odd point-in-polygon test.
 */
package lorvario.common.api.math.impl;

import com.badlogic.gdx.utils.FloatArray;

import java.util.Random;
import java.util.StringTokenizer;

import lorvario.common.api.AbstractApi;
import lorvario.common.api.math.MathApi;
import lorvario.common.api.math.impl.pathfinder.AStarPathFinder;
import lorvario.common.api.math.model.PathFinder;
import lorvario.util.expr.Parser;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Callable.CRP;
import lorvario.util.lang.StringHelper;
import lorvario.util.math.RectFloat;

public class MathApiImpl extends AbstractApi implements MathApi {

	enum Operation {
		ADD('+'), SUBSTRACT('-'), MULTIPLY('*'), DIVIDE('/');

		public final char glyph;

		Operation(char glyph) {
			this.glyph = glyph;
		}

		/**
		 * Linear search by glyph; returns null for any other character, and parseExpression treats
		 * null as "not an operator".
		 */
		static Operation valueOf(char chr) {
			Operation result = null;
			for (Operation tmp : values()) {
				if (tmp.glyph == chr) {
					result = tmp;
					break;
				}
			}
			return result;
		}

	}

	/**
	 * Leaf node that ignores the context.
	 */
	class ConstantEvaluator<C> extends AbstractEntity implements Evaluator<C> {
		float value;

		public ConstantEvaluator(float value) {
			this.value = value;
		}

		@Override
		public float evaluate(C context) {
			return value;
		}

		@Override
		public String toString() {
			return String.valueOf(value);
		}
	}

	/**
	 * secondOperand stays null while parseExpression waits for the right-hand token.
	 */
	class BinaryOperationEvaluator<C> extends AbstractEntity implements Evaluator<C> {
		Evaluator<C> firstOperand;
		Evaluator<C> secondOperand;
		Operation operation;

		public BinaryOperationEvaluator(Evaluator<C> firstOperand, Evaluator<C> secondOperand, Operation operation) {
			this.firstOperand = firstOperand;
			this.secondOperand = secondOperand;
			this.operation = operation;
		}

		@Override
		public float evaluate(C context) {
			// Both operands are evaluated before the switch; float division by zero gives infinity
			// or NaN rather than an exception.
			float firstValue = firstOperand.evaluate(context);
			float secondValue = secondOperand.evaluate(context);

			float result = 0f;

			switch (operation) {
			case ADD:
				result = firstValue + secondValue;
				break;
			case DIVIDE:
				result = firstValue / secondValue;
				break;
			case MULTIPLY:
				result = firstValue * secondValue;
				break;
			case SUBSTRACT:
				result = firstValue - secondValue;
				break;

			}

			return result;
		}

		@Override
		public String toString() {
			// Prints "?" for parts not yet filled in.
			return (firstOperand == null ? "?" : firstOperand.toString())
					+ (operation == null ? " ? " : operation.glyph) + (secondOperand == null ? "?" : secondOperand.toString());
		}
	}

	/**
	 * Builds the tree strictly left to right with no operator precedence: each operator wraps the
	 * whole tree built so far as its left operand. Trace of "1+2*3": 1 becomes a constant, + wraps
	 * it, 2 fills the right side, * wraps (1+2), and 3 fills, giving (1+2)*3 = 9.
	 */
	@Override
	public <T> Evaluator<T> parseExpression(String expr, CRP<Evaluator<T>, String> variableFactory) {
		// Delimiters come back as tokens, so "1+2" yields "1", "+" and "2".
		StringTokenizer st = new StringTokenizer(expr, "+-*/", true);
		int n = st.countTokens();

		Evaluator<T> lastEval = null;

		BinaryOperationEvaluator<T> lastBinaryEval = null;

		boolean negateNext = false;

		for (int i = 0; i < n; i++) {
			String token = st.nextToken().trim();

			// Tokens made only of whitespace around operators are empty after trim.
			if (StringHelper.isEmpty(token)) {
				continue;
			}

			char chr = token.charAt(0);

			Evaluator<T> eval = null;

			if (Character.isDigit(chr)) {
				// The whole token must parse as a float, e.g. "1.5".
				eval = new ConstantEvaluator<T>(Float.valueOf(token));
			} else if (Character.isLetter(chr)) {
				// Names go to the caller's factory; rectFloatEvalFactory never returns null, so it
				// never triggers this check.
				eval = variableFactory.call(token);

				if (eval == null) {
					throw new NullPointerException("Null variable evaluator returned for name '" + token + "'");
				}

			} else {
				Operation operation = Operation.valueOf(chr);

				if (operation != null) {
					// operation without a left operand is only allowed for unary minus
					if (lastEval == null) {
						validate(operation == Operation.SUBSTRACT);

						// A leading minus becomes 0 - x, so "-5" evaluates as 0-5.
						lastEval = new ConstantEvaluator<T>(0);
					}

					// An operator directly after another operator is accepted only for minus. The
					// next operand is then negated.
					if (lastBinaryEval != null && lastBinaryEval.secondOperand == null) {
						validate(operation == Operation.SUBSTRACT);

						// Toggling lets repeated minus signs cancel: "2--3" builds 2-(0-3) = 5.
						negateNext = !negateNext;
						continue;
					}

					validate(lastEval != null);

					@SuppressWarnings({ "unchecked", "rawtypes" })
					Evaluator<T> evaluator = lastBinaryEval == null ? lastEval : lastBinaryEval;

					eval = new BinaryOperationEvaluator<T>(evaluator, null, operation);
				}

			}

			validate(eval != null);

			// Fills the pending right operand; a pending negation wraps the operand as 0 - eval.
			if (lastBinaryEval != null && lastBinaryEval.secondOperand == null) {
				lastBinaryEval.secondOperand = negateNext
						? new BinaryOperationEvaluator<T>(new ConstantEvaluator<T>(0), eval, Operation.SUBSTRACT) : eval;
				negateNext = false;
			}

			// A new operator becomes the pending node for the next operand.
			if (eval instanceof BinaryOperationEvaluator) {
				lastBinaryEval = cast(eval);
			}

			lastEval = eval;
		}

		Evaluator<T> result;

		// An expression with a single operand returns that node; a trailing operator leaves
		// secondOperand null and fails validation.
		if (lastBinaryEval == null) {
			result = lastEval;
		} else {
			validate(lastBinaryEval.secondOperand != null);
			result = lastBinaryEval;
		}

		// Reached for empty or whitespace-only input, where no node was built.
		if (result == null) {
			validate(false);
		}

		return result;
	}

	/**
	 * Retrieves float evaluator for RectFloat properties (width, height, x and y)
	 */
	@Override
	public CRP<Evaluator<RectFloat>, String> rectFloatEvalFactory() {
		CRP<Evaluator<RectFloat>, String> result = new CRP<Evaluator<RectFloat>, String>() {
			// Field selectors for x, y, w and h; any other name keeps -1.
			final int X = 0, Y = 1, W = 2, H = 3;

			@Override
			public Evaluator<RectFloat> call(String name) {
				int field = -1;
				if ("x".equals(name)) {
					field = X;
				} else if ("y".equals(name)) {
					field = Y;
				} else if ("w".equals(name)) {
					field = W;
				} else if ("h".equals(name)) {
					field = H;
				}

				final int fieldFinal = field;

				// Unknown names still get an evaluator; it returns NaN, which the assertion
				// catches only when assertions are enabled.
				Evaluator<RectFloat> evaluator = new Evaluator<RectFloat>() {

					@Override
					public float evaluate(RectFloat context) {
						float result = Float.NaN;
						switch (fieldFinal) {
						case X:
							result = context.x;
							break;
						case Y:
							result = context.y;
							break;
						case W:
							result = context.w;
							break;
						case H:
							result = context.h;
							break;
						}

						assert !Float.isNaN(result);

						return result;
					}

					@Override
					public String toString() {
						// Prints the variable name, so parsed trees read like the source text.
						return name;
					}
				};

				return evaluator;
			}
		};

		return result;
	}

	/**
	 * Picks index i with probability weights[i]/sum by walking the running sum until it reaches a
	 * random point in [0, sum). For weights {1, 3}: the sum is 4; with rnd = 2.0 the running sum
	 * is 1 at index 0, which falls short, then 4 at index 1, so 1 is returned.
	 */
	@Override
	public int randomWeightedIndex(float[] weights, Random random) {
		float sum = 0;

		for (float val : weights) {
			sum += val;
		}

		float rnd = random.nextFloat() * sum;

		sum = 0;
		// Stays 0 when no index is reached, e.g. for an empty array.
		int result = 0;
		for (int i = 0, n = weights.length; i < n; ++i) {
			sum += weights[i];

			if (rnd <= sum) {
				result = i;
				break;
			}
		}

		return result;
	}

	/**
	 * Same selection as the float[] version, over the first weights.size entries.
	 */
	@Override
	public int randomWeightedIndex(FloatArray weights, Random random) {
		float sum = 0;

		for (int i = 0; i < weights.size; ++i) {
			sum += weights.get(i);
		}

		float rnd = random.nextFloat() * sum;

		sum = 0;
		int result = 0;
		for (int i = 0; i < weights.size; ++i) {
			sum += weights.get(i);

			if (rnd <= sum) {
				result = i;
				break;
			}
		}

		return result;
	}

	@Override
	public float projectValue(float value, float min, float max, float targetMin, float targetMax, boolean limit) {
		// Maps [min, max] linearly onto [targetMin, targetMax]; for example, value 5 in [0, 10]
		// onto [100, 200] gives 5*100/10+100 = 150. Values outside the source range extrapolate
		// unless limit is set.
		float result = (value - min) * (targetMax - targetMin) / (max - min) + targetMin;

		if (limit) {
			if (result < targetMin) {
				result = targetMin;
			}

			if (result > targetMax) {
				result = targetMax;
			}
		}

		return result;
	}

	@Override
	public float projectValue(float value, float min, float max, float targetMin, float targetMax) {
		// Unclamped variant.
		return projectValue(value, min, max, targetMin, targetMax, false);
	}

	@Override
	public <C> PathFinder<C> createPathFinder() {
		return getBean(AStarPathFinder.class);
	}

	/**
	 * Parses the expression
	 * 
	 * @param expr
	 *            expression to parse
	 * @param name
	 *            name of variable used in expression
	 * @param value
	 *            value of variable
	 */
	@Override
	public float parseExpressionFloat(String expr, String name, float value) {
		assert (!StringHelper.isEmpty(expr));
		// Widens the value to Double for Parser and narrows the double result back to float.
		return (float) Parser.parse(expr, name, Double.valueOf(value));
	}

	@Override
	public float parseExpressionFloat(String expr, String[] names, float[] values) {
		// The length comes from values; names is passed through unchanged and pairs with values by
		// index.
		int n = values.length;
		Double[] doubleValues = new Double[n];
		for (int i = 0; i < n; i++) {
			doubleValues[i] = (double) values[i];
		}
		return (float) Parser.parse(expr, names, doubleValues);
	}

	/**
	 * Even-odd crossing test: it counts the polygon edges crossed by a ray from the point toward
	 * larger x and toggles result at each crossing, so an odd count means inside. Vertices are
	 * read from vx and vy at indexes offset through offset + nvert - 1.
	 */
	@Override
	public boolean polygonHitTest(float x, float y, float[] vx, float[] vy, int offset, int nvert) {
		boolean result = false;

		// j starts at the last vertex, so the first edge closes the polygon back to vertex 0.
		int j = nvert - 1, i = 0;
		while (i < nvert) {
			// Only edges that straddle the ray's y are tested; this also skips horizontal edges,
			// so the division below never has a zero denominator.
			if ((vy[i + offset] > y) != (vy[j + offset] > y)) {
				if (((x < (vx[j + offset] - vx[i + offset]) * (y - vy[i + offset]) / (vy[j + offset] - vy[i + offset])
						+ vx[i + offset]))) {
					// Flips result at each crossing.
					if (!result) {
						result = true;
					} else {
						result = false;
					}
				}
			}

			j = i;
			i++;
		}

		return result;
	}

}
