/*
 * Runs HttpDataStore and HttpBinaryStore against a local CacheServer, started once for the class
 * on port 0 so that a free port is picked and reported by getPort, and stopped after all tests.
 * Each store writes an entry and must read the same bytes back; the binary entry must also report
 * that it exists, its length and a positive modified time.
 */
package lorvario.util.io.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import lorvario.util.io.IOHelper;
import lorvario.util.io.binstore.BinaryEntry;
import standin.cache.CacheServer;

public class HttpStoresTest {

	static CacheServer server;

	static String root;

	@BeforeClass
	public static void start() throws Exception {
		server = new CacheServer(0);
		root = "http://127.0.0.1:" + server.getPort() + "/cache";
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	@Test
	public void dataStoreReadsWhatItWrote() {
		HttpDataStore store = new HttpDataStore(root);
		store.writeBytes("a", new byte[] { 1, 2, 3 });
		assertArrayEquals(new byte[] { 1, 2, 3 }, store.readBytes(byte[].class, "a"));
	}

	@Test
	public void binaryStoreReadsWhatItWroteAndTellsItsSize() throws Exception {
		// The binary store is given the root with a trailing slash, the data store without one.
		HttpBinaryStore store = new HttpBinaryStore(root + "/");
		assertFalse(store.get("b").exists());

		OutputStream out = store.get("b").write();
		out.write(new byte[] { 4, 5 });
		out.close();

		BinaryEntry entry = store.get("b");
		assertTrue(entry.exists());
		assertEquals(2, entry.length());
		assertTrue(entry.modified() > 0);
		assertArrayEquals(new byte[] { 4, 5 }, IOHelper.readAsBytes(entry.read()));
	}
}
