/*
 * Keeps entities only in memory: the storage hooks do nothing, so load by name yields null and get
 * finds only what put, save or read cached. The cache serializes as an int count, then per entry a
 * writeUTF name, an int length and the raw bytes.
 */
package lorvario.common.api.preferences.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import lorvario.common.api.preferences.DataStore;

public class TransientDataStore extends AbstractDataStore {
	public TransientDataStore(Object... entities) {
		putAll(entities);
	}

	public void putAll(Object... entities) {
		for (Object entity : entities) {
			if (entity != null) {
				put(entity);
			}
		}
	}

	public void put(Object entity) {
		String name = getEntityName(entity);
		entityCache.put(name, entity);
	}

	@Override
	public void writeBytes(String name, byte[] bytes) throws Exception {
	}

	@Override
	public byte[] readBytes(Class<?> type, String name) throws Exception {
		return null;
	}

	@Override
	public void deleteInternal(String name) {
	}

	/**
	 * Every cached value must be a byte[]; e.g. one entry "A" with 3 bytes takes 4 + (2 + 1) + 4 +
	 * 3 = 14 bytes.
	 */
	public void write(OutputStream out) throws IOException {
		DataOutputStream dos = new DataOutputStream(out);
		dos.writeInt(entityCache.size());
		for (Map.Entry<String, Object> entry : entityCache.entrySet()) {
			dos.writeUTF(entry.getKey());
			Object val = entry.getValue();
			assert val instanceof byte[];
			byte[] bytes = (byte[]) val;
			dos.writeInt(bytes.length);
			dos.write(bytes);
		}
	}

	public byte[] writeBytes() throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		write(buf);
		return buf.toByteArray();
	}

	/**
	 * Adds to the current cache, replacing same-named entries, without clearing it first.
	 */
	public void read(InputStream out) throws IOException {
		DataInputStream dis = new DataInputStream(out);
		int n = dis.readInt();
		for (int i = 0; i < n; i++) {
			String key = dis.readUTF();
			int length = dis.readInt();
			byte[] bytes = new byte[length];
			dis.readFully(bytes);
			entityCache.put(key, bytes);
		}
	}

	public void readBytes(byte[] bytes) throws IOException {
		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		read(in);
	}

	/**
	 * Each entry goes to target.save under its own name, whether object or bytes.
	 */
	public void copy(DataStore target) {
		for (Map.Entry<String, Object> entry : entityCache.entrySet()) {
			String name = entry.getKey();
			Object value = entry.getValue();
			target.save(value, name);
		}
	}

	/**
	 * Also assumes byte[] values; names[i] pairs with values[i] in map iteration order.
	 */
	public NamedData exportNamedData() {
		NamedData result = new NamedData();
		int n = entityCache.size();
		result.names = new String[n];
		result.values = new byte[n][];
		int i = 0;

		for (Map.Entry<String, Object> entry : entityCache.entrySet()) {
			result.names[i] = entry.getKey();
			result.values[i] = (byte[]) entry.getValue();

			i++;
		}
		return result;
	}
}
