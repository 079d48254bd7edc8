/*
 * Checks that ErrorReportUtil.getGroupId gives one group id to traces that differ only in numbers,
 * a different id when a method name differs, the hashLong of a known substring when the trace
 * holds it, and zero for null.
 */
package lorvario.common.gdx.util.recorder.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import lorvario.util.lang.StringHelper;

public class ErrorReportUtilTest {

	/**
	 * The %s fills a method name, which changes the group; the two %d fill a line number and a
	 * "... more" count, which must not.
	 */
	static final String TRACE = "java.lang.IllegalStateException: boom\n\tat a.B.%s(B.java:10)\n\tat java.lang.Thread.run(Thread.java:%d)\n\t... %d more";

	final ErrorReportUtil util = new ErrorReportUtil();

	@Test
	public void groupsTracesThatDifferOnlyInVaryingNumbers() {
		long group = util.getGroupId(String.format(TRACE, "c", 841, 3));
		assertEquals(group, util.getGroupId(String.format(TRACE, "c", 764, 12)));
		assertNotEquals(group, util.getGroupId(String.format(TRACE, "d", 841, 3)));
		// a known substring groups whatever the rest
		assertEquals(StringHelper.hashLong("java.lang.OutOfMemoryError"), util.getGroupId("java.lang.OutOfMemoryError: 12 bytes\n\tat a.B.c(B.java:1)"));
		assertEquals(0, util.getGroupId(null));
	}
}
