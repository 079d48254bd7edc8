package lorvario.util.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StringHelperTest {

	/**
	 * Message keys and composite cache keys are hashed part by part; they must equal the hash of the joined
	 * text, which is what data and id lookups use.
	 */
	@Test
	public void partsHashAsTheirJoinedText() {
		assertEquals("Zoo.title".hashCode(), StringHelper.hash("title", '.', StringHelper.hash("Zoo", '.', 0)));
		assertEquals("gene_red".hashCode(), StringHelper.hash('_', "gene", "red"));
		assertEquals("a.b.c".hashCode(), StringHelper.hash('.', "a", new StringBuilder("b"), "c"));
		assertEquals("kiosk_mall".hashCode(), StringHelper.hash("kiosk", "_mall"));
		assertEquals("skeleton".hashCode(), StringHelper.hashSub("anim/skeleton", 5, 13));
	}

	@Test
	public void timeIsFormattedAsHoursMinutesSeconds() {
		assertEquals("01:02:05", StringHelper.getTimeFormatted(3725000));
		assertEquals("XIV", StringHelper.intToRoman(14));
	}

	/** an error reported with no exception has no stack */
	@Test
	public void noExceptionHasNoStackTrace() {
		assertNull(StringHelper.stackTrace(null));
	}
}
