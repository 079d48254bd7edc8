/*
 * Indexes entries by int key. Each key maps to a position in three parallel arrays holding a CRC,
 * a length and a ciphered flag. add and read append to all four structures together so positions
 * stay aligned, and write and read use the same field order.
 */
package lorvario.common.gdx.impl;

import com.badlogic.gdx.utils.BooleanArray;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntIntMap;
import com.badlogic.gdx.utils.LongArray;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import lorvario.util.lang.GenericBean;

/** File index data */
public class FileIndex extends GenericBean {

	public static final String NAME = "index";

	public final IntIntMap hashes = new IntIntMap();

	public final LongArray crcs = new LongArray();

	public final IntArray lengths = new IntArray();

	public final BooleanArray ciphereds = new BooleanArray();

	/** save index to stream */
	public void write(DataOutputStream out) throws IOException {
		// Layout is a short count, then per entry an int key, a long CRC, an int length and a
		// boolean. The count is written in 16 bits and read back as a signed short, so it
		// round-trips only up to 32767 entries.
		int n = hashes.size;
		out.writeShort(n);
		for (int i = 0; i < n; ++i) {
			// Finds the key whose value is position i, so entries are written in position order.
			// Here 0 is the not-found result, hence the assert.
			int key = hashes.findKey(i, 0);
			assert key != 0;
			out.writeInt(key);

			out.writeLong(crcs.get(i));
			out.writeInt(lengths.get(i));

			out.writeBoolean(ciphereds.get(i));
		}
	}

	/** load index from stream */
	public void read(DataInputStream in) throws IOException {
		int n = in.readShort();

		// Positions restart at 0 while the arrays are appended to, so read assumes an empty index.
		hashes.ensureCapacity(n);

		crcs.ensureCapacity(n);
		lengths.ensureCapacity(n);

		for (int i = 0; i < n; ++i) {
			int key = in.readInt();

			hashes.put(key, i);
			crcs.add(in.readLong());
			lengths.add(in.readInt());
			ciphereds.add(in.readBoolean());
		}
	}

	public void add(int key, long crc, int length, boolean ciphered) {
		// A duplicate key is rejected before anything is appended, which keeps the arrays aligned.
		validate(!hashes.containsKey(key));

		int n = hashes.size;
		hashes.put(key, n);
		crcs.add(crc);
		lengths.add(length);
		ciphereds.add(ciphered);
	}

	public int findIndex(int key) {
		// Returns -1 when the key is absent.
		return hashes.get(key, -1);
	}

}
