/*
 * Tests the data stores: FileDataStore keeps entries as files under a root directory, and
 * TransientDataStore keeps them in memory and round-trips as one byte array. Both take
 * transactions begun with txBegin and committed with txCommit. Counter is the versioned payload:
 * it writes one int and records the version its load was given, so tests can see which version
 * reached it. Each file test uses a fresh temporary directory, and a new instance on the same root
 * acts as a restart.
 */
package lorvario.util.io.datastore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

import lorvario.util.io.VersionedDataSerializer;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.UnsupportedVersionException;

public class DataStoreTest {

	static final byte[] SALT = { 7, 1, 3 };

	/** Writes an int in its version; keeps what load read. */
	static class Counter implements VersionedDataSerializer {
		final byte version;
		int value;
		/**
		 * -1 means load has not run.
		 */
		byte loadedVersion = -1;

		Counter(int version, int value) {
			this.version = (byte) version;
			this.value = value;
		}

		@Override
		public byte getVersion() {
			return version;
		}

		@Override
		public void save(DataIO io) {
			try {
				io.dataOut.writeInt(value);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public void load(DataIO io, byte version) {
			try {
				value = io.dataIn.readInt();
				loadedVersion = version;
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	FileDataStore fileStore(File root) {
		FileDataStore ds = new FileDataStore();
		ds.root = root;
		return ds;
	}

	@Test
	public void fileStoreKeepsBytesInFilesAcrossInstances() throws IOException {
		File root = Files.createTempDirectory("ds").toFile();
		// A second instance on the same root must read the entry, so it has to be on disk.
		fileStore(root).save(new byte[] { 1, 2, 3 }, "entry");

		FileDataStore other = fileStore(root);
		assertArrayEquals(new byte[] { 1, 2, 3 }, other.get(byte[].class, "entry"));
		other.delete("entry");
		assertFalse(new File(root, "entry").exists());
		// After delete, get returns null rather than failing.
		assertNull(fileStore(root).get(byte[].class, "entry"));
	}

	@Test
	public void transientStoreRoundTripsThroughItsBytes() {
		TransientDataStore ds = new TransientDataStore();
		ds.save(new byte[] { 5 }, "a");
		// The true flag with SALT is the checksummed form that
		// versionedDataRefusesNewerVersionAndBadChecksum tampers with; the load is given the same
		// flag and salt.
		ds.saveVersionedData(new Counter(1, 42), "b", true, SALT);

		// writeBytes turns every entry into one byte array; the new store is built from those
		// bytes alone.
		TransientDataStore copy = new TransientDataStore(ds.writeBytes());
		assertArrayEquals(new byte[] { 5 }, copy.readBytes(byte[].class, "a"));
		Counter c = new Counter(1, 0);
		copy.loadVersionedData(c, "b", true, SALT);
		assertEquals(42, c.value);
		assertEquals(1, c.loadedVersion);
	}

	@Test
	public void transactionLeftByACrashIsReplayedByTxCheck() throws IOException {
		File root = Files.createTempDirectory("ds").toFile();
		FileDataStore ds = fileStore(root);
		TransientDataStore tx = ds.txBegin();
		// The transaction is then written whole under txName without its entries being copied, the
		// state a crash in the middle of txCommit would leave.
		tx.save(new byte[] { 9 }, "zoo");
		// as txCommit does before it copies the entries, then the app dies
		ds.saveData(tx, ds.txName);

		FileDataStore restarted = fileStore(root);
		// txCheck must find the leftover transaction file, apply its entries and delete it.
		restarted.txCheck();
		assertArrayEquals(new byte[] { 9 }, fileStore(root).get(byte[].class, "zoo"));
		assertFalse(new File(root, ds.txName).exists());
	}

	public static class Note {
		public String text;
	}

	@Test
	public void aBeanSavedInATransactionIsCommittedAsItsBytes() throws IOException {
		File root = Files.createTempDirectory("ds").toFile();
		FileDataStore ds = fileStore(root);
		TransientDataStore tx = ds.txBegin();
		Note note = new Note();
		note.text = "saved";
		tx.save(note, "note");
		ds.txCommit(tx);
		assertEquals("saved", fileStore(root).get(Note.class, "note").text);
	}

	@Test
	public void aTransactionBegunWhileTheLastIsCommittedIsOneOfItsOwn() {
		// the zoo fills its next transaction on the game thread while the save thread commits the last one
		final TransientDataStore[] next = new TransientDataStore[1];
		// writeBytes is overridden so that, on the first write of an entry other than the
		// transaction itself, a second transaction is begun and filled while the first commit
		// runs.
		TransientDataStore ds = new TransientDataStore() {
			@Override
			public void writeBytes(String name, byte[] bytes) {
				if (next[0] == null && !name.equals(txName)) {
					next[0] = txBegin();
					next[0].save(new byte[] { 3 }, "c");
				}
			}
		};
		TransientDataStore tx = ds.txBegin();
		tx.save(new byte[] { 1 }, "a");
		tx.save(new byte[] { 2 }, "b");
		ds.txCommit(tx);
		ds.txCommit(next[0]);
		// c arrives only through the second commit, so the nested txBegin must have given a
		// transaction apart from the one being committed.
		assertArrayEquals(new byte[] { 3 }, ds.readBytes(byte[].class, "c"));
	}

	@Test
	public void versionedDataRefusesNewerVersionAndBadChecksum() {
		TransientDataStore ds = new TransientDataStore();
		ds.saveVersionedData(new Counter(3, 1), "x", true, SALT);
		try {
			// Data of version 3 loaded by a reader of version 2 throws
			// UnsupportedVersionException.
			ds.loadVersionedData(new Counter(2, 0), "x", true, SALT);
			fail();
		} catch (UnsupportedVersionException expected) {
		}
		// an older version is read and handed on
		ds.saveVersionedData(new Counter(1, 5), "y");
		Counter c = new Counter(2, 0);
		// An older version is handed to load as is, so loadedVersion is 1; loadVersionedData
		// returns true when the entry exists and false when it does not.
		assertEquals(true, ds.loadVersionedData(c, "y"));
		assertEquals(1, c.loadedVersion);
		assertFalse(ds.loadVersionedData(c, "missing"));

		byte[] bytes = ds.get(byte[].class, "x");
		// The test expects this flip of the first byte in the array get returned to reach the
		// stored entry, so the checksummed load throws.
		bytes[0] ^= 1;
		try {
			ds.loadVersionedData(new Counter(3, 0), "x", true, SALT);
			fail();
		} catch (RuntimeException expected) {
		}
	}
}
