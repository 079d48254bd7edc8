/*
 * Checks that a request runs the method named by its cmd parameter, copies parameters into
 * matching fields of a target object, and parses long values exactly.
 */
package lorvario.util.net.http.impl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HttpRequestImplTest {

	public static class Page {
		public int east;
		public int north = 7;
		public String id;
		int expanded;

		public void expand() {
			expanded++;
		}
	}

	@Test
	public void commandCallsNamedMethodAndParametersFillFields() {
		HttpRequestImpl request = new HttpRequestImpl();
		request.addParameter("cmd", "expand");
		request.addParameter("east", "3");
		// a value that does not parse leaves the field as it is
		request.addParameter("north", "x");
		request.addParameter("id", "a1");
		Page page = new Page();

		// cmd=expand calls expand once, and injection then sets east and id.
		request.reflectionMethodByCommandExec(page);
		request.injectParametersSafe(page);

		assertEquals(1, page.expanded);
		assertEquals(3, page.east);
		assertEquals(7, page.north);
		assertEquals("a1", page.id);
	}

	@Test
	public void longParameterKeepsEveryDigit() {
		HttpRequestImpl request = new HttpRequestImpl();
		// 2^53 + 1 has no exact double
		request.addParameter("playerId", "9007199254740993");
		// Parsing through a double would round this value to 9007199254740992.
		assertEquals(Long.valueOf(9007199254740993L), request.getParameter("playerId", Long.class));
	}
}
