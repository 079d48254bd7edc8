package lorvario.util.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import lorvario.util.lang.map.CompositeKeyCache;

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

	/** "Aa" and "BB" hash alike; the composite cache must still give each key its own value */
	@Test
	public void cachedKeysOfOneHashKeepTheirOwnValues() {
		CompositeKeyCache<String> cache = new CompositeKeyCache<String>();
		cache.separator = '_';
		cache.factory = new Callable.CRP<String, String>() {
			@Override
			public String call(String key) {
				return key;
			}
		};
		assertEquals("gene_Aa", cache.getValue("gene", "Aa"));
		assertEquals("gene_BB", cache.getValue("gene", "BB"));
		assertEquals("gene_Aa", cache.getValue("gene", "Aa"));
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
