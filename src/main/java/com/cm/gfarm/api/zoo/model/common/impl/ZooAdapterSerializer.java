/*
 * Base class for per-adapter binary serializers. saveBytes writes a version byte and the
 * subclass's save() fields through a deflate stream, or compresses them afterwards on JTransc,
 * then appends an 8-byte CRC32 taken over the compressed bytes plus the salt. loadBytes
 * decompresses the data, reads the version, rejects any version above getVersion(), checks the
 * checksum and then calls the subclass's load(). The model and version fields are set by these
 * entry points before the subclass hooks run.
 */
package com.cm.gfarm.api.zoo.model.common.impl;

import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.player.model.Resources;
import com.cm.gfarm.api.zoo.model.cells.Cells;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.SystemTaskAdapter;
import com.cm.gfarm.api.zoo.model.triggers.TriggerState;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Checksum;
import java.util.zip.DeflaterOutputStream;

import lorvario.common.api.preferences.PreferencesApi;
import lorvario.context.annotations.Autowired;
import lorvario.util.io.ByteArrayInputStreamEx;
import lorvario.util.io.ByteArrayOutputStreamEx;
import lorvario.util.io.IOHelper;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.io.datastore.DataStore;
import lorvario.util.lang.Definition;
import lorvario.util.lang.UnsupportedVersionException;

public abstract class ZooAdapterSerializer<M extends ZooAdapter> extends DataIO {
	/**
	 * loadBytes sets this and clears it in a finally block, and saveBytes sets it; the subclass
	 * load and save read their fields from it.
	 */
	public M model;

	@Autowired
	public PreferencesApi preferencesApi;

    final ByteArrayOutputStreamEx buf = new ByteArrayOutputStreamEx();

	/**
	 * On load this holds the version read from the data, and on save it holds getVersion(), so
	 * subclasses branch on it in both directions.
	 */
	public byte version = 0;

	/**
	 * Reused across calls and reset after each getValue, so the next computation starts from zero.
	 */
	final Checksum checksum = new CRC32();

	/**
	 * The default storage key is the model class's simple name, so renaming that class changes the
	 * key.
	 */
	public String getName(M model) {
		assert model != null;
		return model.getClass().getSimpleName();
	}

	public byte[] getSalt() {
		return ZooIOHelper.SALT_BYTES;
	}

	/**
	 * This is both the highest version load accepts and the version save writes.
	 */
	public byte getVersion() {
		return 0;
	}

	public void load() throws IOException {
	}

	/**
	 * Returns false when no entry exists under the name, or when an IOException is passed to
	 * handle; a missing entry leaves the model untouched.
	 */
	public final boolean load(M model, DataStore dataStore) {
		boolean loaded = false;
		try {
			String name = getName(model);

			byte[] data = dataStore.get(byte[].class, name);
			if (data != null) {
				loadBytes(model, data);
				loaded = true;
			}

		}
		catch (IOException e) {
			handle(e);
		}

		return loaded;
	}

	public final void loadBytes(M model, byte[] dataBytes) throws IOException {
		boolean valid = false;
		this.model = model;
		try {
			byte[] uncompressDataBytes = IOHelper.decompress(dataBytes);

			dataIn = new DataInputStream(new ByteArrayInputStreamEx(uncompressDataBytes));
			// The version is the first byte of the decompressed stream.
			version = this.dataIn.readByte();
			byte maxVersion = getVersion();
			// Only newer saves are rejected; older versions pass through and subclasses handle
			// them by branching on version.
			if (maxVersion < version) {
				throw new UnsupportedVersionException("Unsupported save version: '" + version + "' for adapter '"
						+ model.getSimpleName() + "'. max supported: '" + maxVersion + "'");
			}

			// The last 8 stored bytes are the checksum, taken over the compressed bytes before
			// them plus the salt.
			long importCheckSum = IOHelper.getLong(dataBytes, dataBytes.length - 8);

			checksum.update(dataBytes, 0, dataBytes.length - 8);

			byte[] salt = getSalt();
			if (salt != null) {
				checksum.update(salt, 0, salt.length);
			}

			long actualCheckSum = checksum.getValue();
			checksum.reset();

			assert importCheckSum == actualCheckSum;
			valid = importCheckSum == actualCheckSum;
			validate(valid);

			load();

			dataIn.close();
		}
		finally {
			// Cleared even when decompression, the version check or load throws.
			this.model = null;
		}
	}

	protected ZooCell readCell(Cells model) throws IOException {
		short index = this.dataIn.readShort();
		return model.map.get(index);
	}

	/**
	 * Each entry is a byte type index followed by an int amount. Example: index 3 maps to
	 * values[3] when there are more than 3 types. An index at or past values.length is lowered by
	 * 8 and used only if the result is at least TOKEN's ordinal.
	 */
	public int readResourceAmounts(Resources model) throws IOException {
		int size = readSize();
		ResourceType[] values = ResourceType.values();
		for (int i = 0; i < size; i++) {
			ResourceType type = null;
			byte index = this.dataIn.readByte();
			if (index != -1) {
				if (index < values.length) {
					type = values[index];
				}
				else {
					index -= 8;
					if (index >= ResourceType.TOKEN.ordinal()) {
						type = ResourceType.values()[index];
					}
				}
			}
			// The amount is read even when the type is unknown, so the later entries stay aligned.
			int amount = readInt();
			if(type != null) {
				model.set(type, amount);
			}
		}
		return size;
	}

	public void readTask(SystemTaskAdapter task) throws IOException {
		task.task = readTaskTime(task.adapter.systemTimeTaskManager, task);
	}

	public void readTask(SystemTaskAdapter task, float delta) throws IOException {
		// The delta in seconds becomes a default time in milliseconds; for example, a delta of 1.5
		// gives systime() + 1500.
		task.task = readTaskTime(task.adapter.systemTimeTaskManager, task, systime() + (long) (delta * 1000));
	}

	protected void readTrigger(TriggerState<?> trigger) throws IOException {
		readHolder(trigger.fulfilled);
		readHolder(trigger.completed);
	}

	public void save() throws IOException {
	}

	public final void save(M model) {
		save(model, preferencesApi.dataStore);
	}

	public final void save(M model, DataStore dataStore) {
		try {
			byte[] data = saveBytes(model);
			dataStore.save(data, getName(model));
		}
		catch (IOException e) {
			handle(e);
		}
	}

	/**
	 * Synchronized because buf, checksum, dataOut and version are instance fields that every call
	 * reuses.
	 */
	public final synchronized byte[] saveBytes(M model) throws IOException {
		byte[] result = null;
		this.model = model;
		try {
			// Reset so that bytes from an earlier save do not lead this one.
			buf.reset();

			if (!Definition.isJtransc()) {
				DeflaterOutputStream stream = new DeflaterOutputStream(this.buf);

				this.dataOut = new DataOutputStream(stream);
			}
			else {
				this.dataOut = new DataOutputStream(this.buf);
			}

			version = getVersion();
			this.dataOut.writeByte(version);

			save();

			// Closing finishes the deflate stream, so buf holds complete data before the checksum
			// is taken.
			dataOut.close();

			// On JTransc the bytes were written raw, so they are compressed here and put back into
			// buf; both paths then continue with compressed bytes.
			if (Definition.isJtransc()) {
				byte[] data = new byte[buf.getPos()];
				System.arraycopy(buf.getBuffer(), 0, data, 0, buf.getPos());
				data = IOHelper.compress(data);
				this.buf.reset();
				this.buf.write(data);
			}

			byte[] bufData = buf.getBuffer();
			int size = buf.getPos();

			checksum.update(bufData, 0, size);

			byte[] salt = getSalt();
			if (salt != null) {
				checksum.update(salt, 0, salt.length);
			}

			long value = checksum.getValue();
			checksum.reset();

			// The checksum is appended after the data as the trailing 8 bytes that loadBytes reads
			// back.
			DataOutputStream out = new DataOutputStream(buf);
			out.writeLong(value);
			out.close();

			// Stays null if an IOException was handled.
			result = buf.toByteArray();

		}
		catch (IOException e) {
			handle(e);
		}

		return result;
	}

	protected void writeCell(ZooCell cell) throws IOException {
		// Written as a short, which readCell reads back and looks up in the map.
		this.dataOut.writeShort(cell.index);
	}

	public void writeResources(Resources model) throws IOException {
		// Writes the count, then the type and amount of each resource, in the order
		// readResourceAmounts reads them.
		writeSize(model.values);
		for (Resource resource : model.values) {
			assert !resource.type.isNull();
			writeEnumHolder(resource.type);
			writeHolder(resource.amount);
		}
	}

	public void writeTask(SystemTaskAdapter task) throws IOException {
		writeTaskTime(task.task);
	}

	protected void writeTrigger(TriggerState<?> trigger) throws IOException {
		// Uses the same order as readTrigger.
		writeHolder(trigger.fulfilled);
		writeHolder(trigger.completed);
	}

}
