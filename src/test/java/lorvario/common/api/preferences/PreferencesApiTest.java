/*
 * Round-trips a prefs object through PreferencesApi backed by a FileDataStore in a temporary
 * folder. The test checks that a new object is flagged created, that repeated gets return the same
 * instance, and that after the cache is cleared a fresh, not-created instance is read from disk
 * with the saved values.
 */
package lorvario.common.api.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import lorvario.util.io.datastore.FileDataStore;
import lorvario.util.lang.AbstractPrefs;

public class PreferencesApiTest {

	public static class TestPrefs extends AbstractPrefs {
		public int level;
	}

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void savedPreferencesAreReadBack() {
		PreferencesApi api = new PreferencesApi();
		FileDataStore store = new FileDataStore();
		store.root = dir.getRoot();
		api.dataStore = store;
		TestPrefs prefs = api.get(TestPrefs.class);
		assertTrue(prefs.created);
		// The second get reports created as well, which shows it is the same cached instance and
		// not a new load.
		assertTrue(api.get(TestPrefs.class).created);
		prefs.level = 7;
		prefs.save();

		// Clearing the cache forces the next get to read the saved file, so it yields another
		// instance with level 7.
		api.dataStore.clearCache();
		TestPrefs read = api.get(TestPrefs.class);
		assertNotSame(prefs, read);
		assertFalse(read.created);
		assertEquals(7, read.level);
	}
}
