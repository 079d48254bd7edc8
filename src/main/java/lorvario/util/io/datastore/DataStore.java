package lorvario.util.io.datastore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import lorvario.common.api.io.BeanIO;
import lorvario.common.api.time.model.TimeLog;
import lorvario.context.annotations.Configured;
import lorvario.util.gdx.json.GdxJsonBeanIO;
import lorvario.util.io.ByteArrayOutputStreamEx;
import lorvario.util.io.DataSerializer;
import lorvario.util.io.IOHelper;
import lorvario.util.io.VersionedDataSerializer;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.UnsupportedVersionException;
import lorvario.util.lang.event.GenericPayloadEventManager;

/**
 * Base abstract data store.
 * <p>
 * <p>
 * Concrete why implementations will operate with single entity names. Names
 * will be treated as single entity names and there will be NO COMPOSED NAMES
 * like "folder/sub-folder"
 * </p>
 * 
 */
public abstract class DataStore extends GenericBean {
	/**
	 * Shared lazily created default; the beanIO field captures it when a store is built, so
	 * setting a new default later leaves existing stores as they are.
	 */
	private static BeanIO defaultBeanIO;

	public static BeanIO getDefaultBeanIO() {
		if (defaultBeanIO == null) {
			defaultBeanIO = GdxJsonBeanIO.getInstance();
		}
		return defaultBeanIO;
	}

	public static void setDefaultBeanIO(BeanIO defaultBeanIO) {
		DataStore.defaultBeanIO = defaultBeanIO;
	}

	/**
	 * One reusable output buffer per thread, shared by every store on that thread; saveData resets
	 * it on each call.
	 */
	final static ThreadLocal<ByteArrayOutputStreamEx> bufferLocal = new ThreadLocal<ByteArrayOutputStreamEx>();

	@Configured
	public long delay;

	@Configured
	public BeanIO beanIO = getDefaultBeanIO();

	public final GenericPayloadEventManager<DataStoreEvent> events = new GenericPayloadEventManager<DataStoreEvent>();

	protected final Map<String, Object> entityCache = new HashMap<String, Object>();

	/**
	 * Current data store operation name.
	 */
	public final transient ThreadLocal<String> currentName = new ThreadLocal<String>();
	/**
	 * Event context for the current thread, set only while fireEvent dispatches, so listeners can
	 * read it and it is null at other times.
	 */
	public final transient ThreadLocal<Object> currentEntity = new ThreadLocal<Object>();
	public final transient ThreadLocal<Class<?>> currentEntityType = new ThreadLocal<Class<?>>();
	public final transient ThreadLocal<byte[]> currentData = new ThreadLocal<byte[]>();

	/**
	 * Transactions system is here to handle few data store (must be logically related) save operations in secure way against app crashes:
	 * 1. Save all data to transaction data store
	 * 2. commit
	 *  a. copy transaction data to this data store (all at once)
	 *  b. discard transaction data
	 */
	public String txName = "tx";

	@SuppressWarnings("unchecked")
	public final <T> T load(Class<T> type, String name) {
		assert name != null;

		T result = null;

		// Sleeps for delay first when delay is positive. Returns null, with no dataLoad event,
		// when readBytes has no data. Any failure is passed to wrap with the name and type.
		TimeLog.Event e = TimeLog.begin(this, "load", name);
		try {
			if (delay > 0) {
				Thread.sleep(delay);
			}

			byte[] data = readBytes(type, name);
			if (data != null) {
				result = load(type, data);

				fireEvent(DataStoreEvent.dataLoad, name, result, type, data);
			}
		} catch (Exception ex) {
			wrap(ex, "Failed to load entity named '%s' of type %s", name, type);
		} finally {
			TimeLog.end(e);
		}

		return result;
	}

	<T> T load(Class<T> type, InputStream is) {
		assert beanIO != null;
		assert type != null;
		assert is != null;

		T obj = null;
		try {
			obj = beanIO.read(type, is);
		} catch (Exception ex) {
			wrap(ex, "load failed, type=%s", type);
		}
		return obj;
	}

	public void wrap(Exception ex, String message, Object... args) {
		String txt = String.format(message, args);
		LangHelper.throwRuntime(txt, ex);
		
	}

	@SuppressWarnings("unchecked")
	<T> T load(Class<T> type, byte[] data) {
		// Asking for byte[] returns the stored bytes without going through beanIO.
		T res = (T) data;

		if (type != byte[].class) {
			ByteArrayInputStream is = new ByteArrayInputStream(data);
			res = load(type, is);
		}

		return res;
	}

	@SuppressWarnings("unchecked")
	public <T> T get(Class<T> type, String name) {
		assert type != null;
		assert name != null;

		// The cache is keyed by name only; cached raw bytes, as a transaction leaves them, are
		// read into the type asked for. Null results are not cached, so a missing entity is read
		// again on each call.
		Object cached = entityCache.get(name);
		T result;
		if (cached == null || cached instanceof byte[] && type != byte[].class) {
			result = load(type, name);
			if (result != null) {
				entityCache.put(name, result);
			}
		} else {
			result = cast(cached);
		}
		return result;
	}

	public <T> void put(T entity, String name) {
		assert name != null;

		// Updates the cache only; nothing is written to storage.
		entityCache.put(name, entity);
	}

	public <T> void save(T entity, String name) {
		assert entity != null;
		assert name != null;

		TimeLog.Event e = TimeLog.begin(this, "save", name);
		try {

			if (delay > 0) {
				Thread.sleep(delay);
			}

			// The cache is updated before serializing, so it holds the new entity even if getBytes
			// or writeBytes fails.
			entityCache.put(name, entity);

			byte[] bytes;

			if (entity == null) {
				bytes = null;
			} else {
				bytes = getBytes(entity);
			}

			Class<?> type = entity.getClass();
			// dataSave listeners run before writeBytes, so they see the bytes before they are
			// stored.
			fireEvent(DataStoreEvent.dataSave, name, entity, type, bytes);

			writeBytes(name, bytes);

		} catch (Exception ex) {
			wrap(ex, "save failed, name='%s', entity=%s", name, entity);
		} finally {
			TimeLog.end(e);
		}
	}

	void fireEvent(DataStoreEvent event, String name, Object entity, Class<?> entityType, byte[] data) {
		this.currentName.set(name);
		this.currentEntity.set(entity);
		this.currentEntityType.set(entityType);
		this.currentData.set(data);
		events.fireEvent(event, this);
		this.currentName.set(null);
		this.currentEntity.set(null);
		this.currentEntityType.set(null);
		this.currentData.set(null);
	}

	@SuppressWarnings("unchecked")
	protected <T> byte[] getBytes(T entity) throws IOException {
		byte[] result;
		// Raw byte arrays pass through unchanged.
		if (entity instanceof byte[]) {
			result = (byte[]) entity;
		} else {
			result = beanIO.write(entity);
		}
		return result;
	}

	public <T> void delete(String name) {
		entityCache.remove(name);
		deleteInternal(name);
	}

	public Map<String, Object> getEntityCache() {
		return entityCache;
	}

	public void clearCache() {
		entityCache.clear();
	}

	public DataIO loadData(String name) {
		DataIO io;
		final byte[] bytes = load(byte[].class, name);
		if (bytes == null) {
			io = null;
		} else {
			ByteArrayInputStream byteArrayIS = new ByteArrayInputStream(bytes);
			DataInputStream dataIS = new DataInputStream(byteArrayIS);
			io = new DataIO(dataIS);
		}
		return io;
	}

	public DataIO saveData(final String name) {
		ByteArrayOutputStreamEx buffer = bufferLocal.get();
		if (buffer == null) {
			buffer = new ByteArrayOutputStreamEx();
			bufferLocal.set(buffer);
		}

		// The returned DataIO writes the buffer's contents through save when closed.
		buffer.reset();
		final ByteArrayOutputStreamEx bufferFinal = buffer;
		DataIO io = new DataIO(buffer) {
			@Override
			public void close() {
				super.close();
				byte[] bytes = bufferFinal.toByteArray();
				DataStore.this.save(bytes, name);
			};
		};

		return io;
	}

	public boolean loadData(DataSerializer serializer, String resource) {
		boolean result = false;
		byte[] bytes = load(byte[].class, resource);
		if (bytes != null) {
			ByteArrayInputStream bin = new ByteArrayInputStream(bytes);
			DataInputStream din = IOHelper.dataStream(bin);
			DataIO io = new DataIO();
			io.dataIn = din;
			serializer.load(io);
			result = true;
		}
		return result;
	}

	public void saveData(DataSerializer serializer, String name) {
		DataIO io = saveData(name);
		ByteArrayOutputStreamEx buffer = bufferLocal.get();

		try {
			serializer.save(io);
			byte[] bytes = buffer.toByteArray();
			save(bytes, name);
		} finally {
			// Reset even when the serializer throws, so the thread buffer does not keep partial
			// data.
			buffer.reset();
		}
	}

	public boolean loadVersionedData(VersionedDataSerializer serializer, String name) {
		return loadVersionedData(serializer, name, false, null);
	}

	/**
	 * Reads what saveVersionedData wrote. A stored version above the serializer's own throws
	 * UnsupportedVersionException, a wrong checksum fails; no data gives false.
	 */
	public boolean loadVersionedData(VersionedDataSerializer serializer, String name, boolean compressed, byte[] salt) {
		byte[] bytes = get(byte[].class, name);
		if (bytes == null) {
			return false;
		}
		try {
			int n = bytes.length;
			if (salt != null) {
				n -= 8;
				CRC32 checksum = new CRC32();
				checksum.update(bytes, 0, n);
				checksum.update(salt);
				LangHelper.validate(checksum.getValue() == IOHelper.getLong(bytes, n), "Checksum mismatch: %s", name);
			}
			InputStream in = new ByteArrayInputStream(bytes, 0, n);
			DataIO io = new DataIO();
			io.dataIn = new DataInputStream(compressed ? new InflaterInputStream(in) : in);
			byte version = io.dataIn.readByte();
			byte maxVersion = serializer.getVersion();
			if (version > maxVersion) {
				throw new UnsupportedVersionException("Unsupported version " + version + " of '" + name
						+ "', max supported: " + maxVersion);
			}
			serializer.load(io, version);
		} catch (IOException e) {
			wrap(e, "loadVersionedData failed, name='%s'", name);
		}
		return true;
	}

	public void saveVersionedData(VersionedDataSerializer serializer, String name) {
		saveVersionedData(serializer, name, false, null);
	}

	/**
	 * Writes the version byte and the serializer's data, deflated when compressed; with a salt the
	 * CRC32 of those bytes and the salt follows as a long.
	 */
	public void saveVersionedData(VersionedDataSerializer serializer, String name, boolean compressed, byte[] salt) {
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			DataIO io = new DataIO();
			io.dataOut = new DataOutputStream(compressed ? new DeflaterOutputStream(buf) : buf);
			io.dataOut.writeByte(serializer.getVersion());
			serializer.save(io);
			io.dataOut.close();
			if (salt != null) {
				CRC32 checksum = new CRC32();
				checksum.update(buf.toByteArray());
				checksum.update(salt);
				new DataOutputStream(buf).writeLong(checksum.getValue());
			}
			save(buf.toByteArray(), name);
		} catch (IOException e) {
			wrap(e, "saveVersionedData failed, name='%s'", name);
		}
	}

	public GenericPayloadEventManager<DataStoreEvent> getEvents() {
		return events;
	}

	public void txCommit(TransientDataStore tx) {
		assert tx != null;

		// The whole transaction is first stored under txName, so a crash during the copy can be
		// replayed by txCheck.
		saveData(tx, txName);

		txFlush(tx);
	}

	public TransientDataStore txBegin() {
		// A new transient store each time: the last one may still be committed on another thread.
		return new TransientDataStore();
	}

	void txFlush(TransientDataStore tx) {
		assert tx != null;

		Map<String, Object> cache = tx.getEntityCache();
		Set<Map.Entry<String, Object>> entries = cache.entrySet();
		for (Map.Entry<String, Object> entry : entries) {
			String name = entry.getKey();
			Object value = entry.getValue();
			save(value, name);
		}

		// txName is deleted only after every entry is saved, so an interrupted flush leaves the
		// record in place for replay.
		tx.clearCache();
		delete(txName);
	}

	/**
	 * Must be called to check if transaction data exists and flush it to the
	 * store.
	 */
	public void txCheck() {
		// Loads any leftover transaction into a fresh store and flushes it; does nothing when no
		// txName data exists.
		TransientDataStore tx = new TransientDataStore();
		boolean loaded = loadData(tx, txName);
		if (loaded) {
			txFlush(tx);
		}
	}

	protected abstract void deleteInternal(String name);

	abstract public void writeBytes(String name, byte[] data);

	abstract public byte[] readBytes(Class<?> type, String name);

}
