/*
 * Checks expression evaluation against variables, set values and registered contexts, including
 * the math functions of XprMathEval.
 */
package lorvario.util.xpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class XprTest {

	@Test
	public void evaluatesWithVariablesAndMath() {
		XprVar n = new XprVar("n");
		XprContext ctx = new XprContext(n);
		ctx.register(XprMathEval.class);
		Xpr xpr = new Xpr("2 + n * 3 - max(n, 10) / 2");

		n.setInt(4);
		// With n = 4: 2 + 12 - max(4, 10) / 2 = 9.
		assertEquals(9, ctx.evalFloat(xpr), 0.0001f);
		// the same tree evaluates again with the new value
		n.setFloat(12.5f);
		// With n = 12.5: 2 + 37.5 - 12.5 / 2 = 33.25, which floors to 33.
		assertEquals(33.25f, ctx.evalFloat(xpr), 0.0001f);
		assertEquals(33, ctx.evalIntRoundFloor(xpr));
		// sqrt(12.5 + 3.5) * 4 = 16.
		assertEquals(16, ctx.evalIntRound(new Xpr("sqrt(n + 3.5)*4")));
	}

	@Test
	public void registeredContextsAndSetValuesResolve() {
		XprContext zoo = new XprContext();
		zoo.set("level", 7);
		XprContext ctx = new XprContext();
		ctx.register(zoo);
		ctx.set("k", 0.5f);
		// level comes from the registered context: -7 * 0.5 = -3.5.
		assertEquals(-3.5f, ctx.evalFloat(new Xpr("-level*k")), 0.0001f);

		// Clearing drops the registered context, so level no longer resolves.
		ctx.clear();
		try {
			ctx.evalFloat(new Xpr("level"));
			fail();
		} catch (RuntimeException expected) {
		}
	}
}
