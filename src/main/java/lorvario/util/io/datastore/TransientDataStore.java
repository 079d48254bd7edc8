/*
 * Holds a transaction's entities only in the inherited entityCache: the storage hooks do nothing,
 * so save, put and delete change just that map. DataStore.saveData and loadData drive its
 * DataSerializer methods, which write and read the whole map at once. Entries read back are raw
 * byte arrays, which get turns into typed entities when first asked for.
 */
package lorvario.util.io.datastore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import lorvario.util.io.DataSerializer;
import lorvario.util.io.dataio.DataIO;

/**
 * Keeps its entries in memory only. As bytes it is an int count, then for each entry a UTF name,
 * an int length and that many bytes.
 */
public class TransientDataStore extends DataStore implements DataSerializer {

	public TransientDataStore() {
	}

	public TransientDataStore(byte[] bytes) {
		try {
			readBytes(bytes);
		} catch (IOException e) {
			handle(e);
		}
	}

	@Override
	public void writeBytes(String name, byte[] bytes) {
	}

	@Override
	public byte[] readBytes(Class<?> type, String name) {
		Object value = entityCache.get(name);
		// Only entries still held as bytes, as read restores them, are visible to load; an entry
		// cached as an object gives null here, so load returns nothing for it.
		return value instanceof byte[] ? (byte[]) value : null;
	}

	@Override
	protected void deleteInternal(String name) {
	}

	public void write(OutputStream out) throws IOException {
		DataOutputStream dos = new DataOutputStream(out);
		dos.writeInt(entityCache.size());
		for (Map.Entry<String, Object> entry : entityCache.entrySet()) {
			dos.writeUTF(entry.getKey());
			// getBytes passes byte arrays through and serializes other entities with beanIO, so
			// each entry is written as bytes whatever its cached form.
			byte[] bytes = getBytes(entry.getValue());
			dos.writeInt(bytes.length);
			dos.write(bytes);
		}
		dos.flush();
	}

	/**
	 * Saves every entry into the target store.
	 */
	public void write(DataStore target) {
		for (Map.Entry<String, Object> entry : entityCache.entrySet()) {
			target.save(entry.getValue(), entry.getKey());
		}
	}

	public byte[] writeBytes() {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			write(buf);
		} catch (IOException e) {
			handle(e);
		}
		return buf.toByteArray();
	}

	public void read(InputStream in) throws IOException {
		DataInputStream dis = new DataInputStream(in);
		int n = dis.readInt();
		for (int i = 0; i < n; i++) {
			String key = dis.readUTF();
			int length = dis.readInt();
			byte[] bytes = new byte[length];
			dis.readFully(bytes);
			// Kept raw; the first get with a non-byte type deserializes it and replaces the cached
			// bytes.
			entityCache.put(key, bytes);
		}
	}

	public void readBytes(byte[] bytes) throws IOException {
		read(new ByteArrayInputStream(bytes));
	}

	@Override
	public void save(DataIO io) {
		try {
			write(io.dataOut);
		} catch (IOException e) {
			handle(e);
		}
	}

	@Override
	public void load(DataIO io) {
		try {
			read(io.dataIn);
		} catch (IOException e) {
			handle(e);
		}
	}
}
