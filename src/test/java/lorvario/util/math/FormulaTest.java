/*
 * Checks that a formula tells variables from function names, then evaluates 5 * 2 + abs(-120) / 60
 * = 12.
 */
package lorvario.util.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FormulaTest {

	@Test
	public void evaluatesWithItsVariables() {
		Formula f = new Formula("b * 2 + abs(r) / 60");
		assertTrue(f.containsVar("r"));
		assertFalse(f.containsVar("abs"));
		f.var("b", 5);
		assertEquals(12, f.calculate("r", -120), 0.0001f);
	}
}
