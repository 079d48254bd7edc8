/*
 * Static save and load for adapters that serialize themselves through DataIO, using a version byte
 * followed by the model data, deflate-compressed and followed by an 8-byte CRC32 over the
 * compressed bytes and the salt. The buffer and checksum come from thread-local factories, so
 * callers on different threads do not share them. Load sets the model's version before calling
 * model.load, and a checksum mismatch throws IllegalStateException before any field is read.
 */
package com.cm.gfarm.api.zoo.model.common.impl;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import lorvario.util.io.ByteArrayInputStreamEx;
import lorvario.util.io.ByteArrayOutputStreamEx;
import lorvario.util.io.DataSerializer;
import lorvario.util.io.IOHelper;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.io.datastore.DataStore;
import lorvario.util.lang.Definition;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.ThreadLocalFactory;

public class ZooIOHelper {
	/**
	 * Added to the checksum input on both save and load, so any change to it makes existing saves
	 * fail the check.
	 */
	public static final byte[] SALT_BYTES = "lqvewn0fhqlvkj".getBytes(StringHelper.CHARSET_UTF_8);

	/**
	 * Thread-local so that saveBytes can reuse one buffer per thread without locking.
	 */
	static final ThreadLocalFactory<ByteArrayOutputStreamEx> bufLocal = ThreadLocalFactory
			.create(ByteArrayOutputStreamEx.class);

	static final ThreadLocalFactory<CRC32> checksumLocal = ThreadLocalFactory
			.create(CRC32.class);

	public static void load(ZooAdapter model, DataStore dataStore) {
		String name = model.getDataStoreName();

		byte[] dataBytes = dataStore.get(byte[].class, name);

		// When no entry exists, the model is left as it is.
		if (dataBytes != null) {
			try {
				byte[] uncompressDataBytes = IOHelper.decompress(dataBytes);

				ByteArrayInputStreamEx dataIn = new ByteArrayInputStreamEx(uncompressDataBytes);
				DataIO dataIO = new DataIO(dataIn);
				// Set before model.load so the model can branch on it while reading.
				model.version = dataIO.readByte();

				CRC32 checksum = checksumLocal.get();

				long importCheckSum = IOHelper.getLong(dataBytes, dataBytes.length - 8);

				checksum.update(dataBytes, 0, dataBytes.length - 8);
				checksum.update(SALT_BYTES, 0, SALT_BYTES.length);

				long actualCheckSum = checksum.getValue();
				checksum.reset();

				assert importCheckSum == actualCheckSum;
				// Unlike the assert, this check runs even when assertions are disabled.
				if (importCheckSum != actualCheckSum) {
					throw new IllegalStateException();
				}
				model.load(dataIO);
				dataIO.close();
			}
			catch (IOException e) {
				LangHelper.handleRuntime(e);
			}
		}
	}

	public static void save(ZooAdapter model, DataStore dataStore) {
		byte[] dataBytes = saveBytes(model, model.getVersion());
		dataStore.save(dataBytes, model.getDataStoreName());
	}

	/**
	 * Accepts any DataSerializer; the caller supplies the version, which becomes the first byte.
	 */
	public static final byte[] saveBytes(DataSerializer model, byte version) {
		byte[] result = null;
		try {
			ByteArrayOutputStreamEx buf = bufLocal.get();
			buf.reset();

			DataOutputStream dataOut;
			if (!Definition.isJtransc()) {
				DeflaterOutputStream stream = new DeflaterOutputStream(buf);
				dataOut = new DataOutputStream(stream);
			}
			else {
				dataOut = new DataOutputStream(buf);
			}

			DataIO dataIO = new DataIO(dataOut);
			dataIO.writeByte(version);
			model.save(dataIO);
			dataIO.close();

			if (Definition.isJtransc()) {
				byte[] data = new byte[buf.getPos()];
				System.arraycopy(buf.getBuffer(), 0, data, 0, buf.getPos());

				data = IOHelper.compress(data);

				buf.reset();
				buf.write(data);
			}

			byte[] dataBytes = buf.getBuffer();
			int size = buf.getPos();

			CRC32 checksum = checksumLocal.get();
			// Reset before use because an earlier call on this thread may have thrown before its
			// own reset.
			checksum.reset();
			checksum.update(dataBytes, 0, size);
			checksum.update(SALT_BYTES, 0, SALT_BYTES.length);

			long value = checksum.getValue();
			checksum.reset();

			DataOutputStream out = new DataOutputStream(buf);
			out.writeLong(value);
			out.close();

			// Holds the compressed data plus the checksum, or stays null if an exception was
			// handled.
			result = buf.toByteArray();
		}
		catch (Exception e) {
			LangHelper.handleRuntime(e);
		}

		return result;
	}

}
