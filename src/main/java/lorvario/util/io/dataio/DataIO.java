/*
 * Reads and writes save data as a sequence of big-endian DataInput and DataOutput values, so a
 * load must call the read methods in exactly the order and with the same kinds the save used. An
 * instance reads through dataIn or writes through dataOut, whichever its constructor set. The
 * higher-level methods build on the primitives: nullable strings carry a boolean flag, sizes are
 * shorts, enums are ordinal bytes, infos are stored as the hash of their id and found again in an
 * InfoSet, and paused tasks are stored as negative times.
 */
package lorvario.util.io.dataio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntIntMap;
import com.badlogic.gdx.utils.ObjectIntMap;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.Properties;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.time.model.SystemTimeTaskManager;
import lorvario.common.api.unit.Unit;
import lorvario.common.api.unit.UnitSystemTimeTaskWrapper;
import lorvario.util.io.DataSerializer;
import lorvario.util.io.VersionedDataSerializer;
import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.Callable;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MFloatHolder;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.lang.value.MLongHolder;
import lorvario.util.lang.value.SecuredInt;
import lorvario.util.math.RectInt;

/**
 * Binary save data: primitives, strings, enums, holders, id hashes of infos and task times over
 * one data stream. Stream failures are thrown unchecked.
 */
public class DataIO extends GenericBean implements Closeable {
	/** task time of no task */
	public static final long NULL_TASK = -1;

	/**
	 * Each stream constructor sets only one of these; the no-argument constructor leaves both null
	 * for the caller to assign.
	 */
	public DataInputStream dataIn;
	public DataOutputStream dataOut;

	public DataIO() {
	}

	public DataIO(InputStream in) {
		// A DataInputStream passed in is used as it is, so no second wrapper sits on the stream.
		dataIn = in instanceof DataInputStream ? (DataInputStream) in : new DataInputStream(in);
	}

	public DataIO(OutputStream out) {
		dataOut = out instanceof DataOutputStream ? (DataOutputStream) out : new DataOutputStream(out);
	}

	public static String getCachedString(String s) {
		// Interning lets equal strings loaded from many records share one instance.
		return s == null ? null : s.intern();
	}

	public static void loadBytes(DataSerializer serializer, byte[] bytes) {
		// Wraps the bytes in a reading DataIO, lets the serializer load from it, then closes it.
		DataIO io = new DataIO(new ByteArrayInputStream(bytes));
		serializer.load(io);
		io.close();
	}

	/**
	 * Returned rather than thrown, so callers write throw fail(e) and the compiler sees that the
	 * method ends there.
	 */
	static RuntimeException fail(IOException e) {
		return new RuntimeException(e);
	}

	@Override
	public void close() {
		// Closes whichever stream is set; closing a DataOutputStream flushes it first, so buffered
		// output reaches the underlying stream.
		try {
			if (dataIn != null) {
				dataIn.close();
			}
			if (dataOut != null) {
				dataOut.close();
			}
		} catch (IOException e) {
			throw fail(e);
		}
	}

	// PRIMITIVES

	public boolean readBoolean() {
		try {
			return dataIn.readBoolean();
		} catch (IOException e) {
			throw fail(e);
		}
	}

	public void writeBoolean(boolean v) {
		try {
			dataOut.writeBoolean(v);
		} catch (IOException e) {
			throw fail(e);
		}
	}

	public byte readByte() {
		try {
			return dataIn.readByte();
		} catch (IOException e) {
			throw fail(e);
		}
	}

	/**
	 * Only the low 8 bits of v are written, so 255 and -1 store the same byte.
	 */
	public void writeByte(int v) {
		try {
			dataOut.writeByte(v);
		} catch (IOException e) {
			throw fail(e);
		}
	}

	public short readShort() {
		try {
			return dataIn.readShort();
		} catch (IOException e) {
			throw fail(e);
		}
	}

	/**
	 * Only the low 16 bits are written; 40000 reads back as -25536.
	 */
	public void writeShort(int v) {
		try {
			dataOut.writeShort(v);
		} catch (IOException e) {
			throw fail(e);
		}
	}

	public int readInt() {
		try {
			return dataIn.readInt();
		} catch (IOException e) {
			throw fail(e);
		}
	}

	public void writeInt(int v) {
		try {
			dataOut.writeInt(v);
		} catch (IOException e) {
			throw fail(e);
		}
	}

	public long readLong() {
		try {
			return dataIn.readLong();
		} catch (IOException e) {
			throw fail(e);
		}
	}

	public void writeLong(long v) {
		try {
			dataOut.writeLong(v);
		} catch (IOException e) {
			throw fail(e);
		}
	}

	public float readFloat() {
		try {
			return dataIn.readFloat();
		} catch (IOException e) {
			throw fail(e);
		}
	}

	public void writeFloat(float v) {
		try {
			dataOut.writeFloat(v);
		} catch (IOException e) {
			throw fail(e);
		}
	}

	// STRINGS

	/**
	 * A string without the null flag that writeString puts before it.
	 */
	public String readStringNotNull() {
		try {
			// readUTF reads a two-byte length followed by modified UTF-8; the result is interned
			// like every string loaded here.
			return getCachedString(dataIn.readUTF());
		} catch (IOException e) {
			throw fail(e);
		}
	}

	public String readString() {
		// false stands for a null value, and nothing more is read for it.
		return readBoolean() ? readStringNotNull() : null;
	}

	public void writeString(String s) {
		writeBoolean(s != null);
		if (s != null) {
			try {
				// writeUTF rejects a string whose encoded form is longer than 65535 bytes, and
				// that failure surfaces as a RuntimeException.
				dataOut.writeUTF(s);
			} catch (IOException e) {
				throw fail(e);
			}
		}
	}

	public String[] readStringArrayNotNull() {
		// Elements are read without the null flag that writeStringArray puts before each one.
		String[] a = new String[readSize()];
		for (int i = 0; i < a.length; i++) {
			a[i] = readStringNotNull();
		}
		return a;
	}

	public String[] readStringArray() {
		int n = readSize();
		// A size of -1 marks a null array, as writeStringArray writes it.
		if (n < 0) {
			return null;
		}
		String[] a = new String[n];
		for (int i = 0; i < n; i++) {
			a[i] = readString();
		}
		return a;
	}

	public void writeStringArray(String[] a) {
		writeSize(a == null ? -1 : a.length);
		if (a != null) {
			for (String s : a) {
				writeString(s);
			}
		}
	}

	public void writeStringHash(String s) {
		// Stores only String.hashCode, 0 for null; reading it back needs the candidate values in
		// order to find the string again.
		writeInt(s == null ? 0 : s.hashCode());
	}

	/**
	 * @return the value with the hash read, or null
	 */
	public String readStringHash(String[] values) {
		int hash = readInt();
		// The first candidate whose hash matches wins, so two candidates with the same hash cannot
		// be told apart.
		for (String s : values) {
			if (s != null && s.hashCode() == hash) {
				return s;
			}
		}
		return null;
	}

	// SIZES

	public int readSize() {
		// Sizes are signed shorts, so a count of 32768 reads back as -32768, which the read loops
		// treat as empty; -1 marks a null array.
		return readShort();
	}

	/**
	 * Returns n, so a caller can write the size and loop over it in one expression.
	 */
	public int writeSize(int n) {
		writeShort(n);
		return n;
	}

	public int writeSize(Array<?> array) {
		return writeSize(array.size);
	}

	public int writeSize(RegistryView<?> registry) {
		return writeSize(registry.size());
	}

	public int writeSize(Map<?, ?> map) {
		return writeSize(map.size());
	}

	public boolean writeBooleanIsNotNull(Object o) {
		// Returns the flag, so the caller writes the object's data only when the object is
		// present.
		writeBoolean(o != null);
		return o != null;
	}

	// ENUMS

	public void writeEnum(Enum<?> value) {
		// Ordinals are stored in one signed byte with -1 for null, so only ordinals 0 to 127 read
		// back as written.
		writeByte(value == null ? -1 : value.ordinal());
	}

	public <T extends Enum<?>> T readEnum(Class<T> type) {
		int index = readByte();
		// An ordinal past the last constant throws ArrayIndexOutOfBoundsException; readEnumSafe
		// returns a default instead.
		return index == -1 ? null : type.getEnumConstants()[index];
	}

	/**
	 * @return def for null, an unknown ordinal or no type
	 */
	public <T extends Enum<?>> T readEnumSafe(Class<T> type, T def) {
		int index = readByte();
		T[] values = type == null ? null : type.getEnumConstants();
		// Any negative byte gives def here, not only -1.
		return values == null || index < 0 || index >= values.length ? def : values[index];
	}

	public <T extends Enum<?>> T readEnumSafe(Class<T> type) {
		return readEnumSafe(type, null);
	}

	/**
	 * @return def for null, or with safe for an unknown ordinal too
	 */
	public <T extends Enum<?>> T readEnum(Class<T> type, boolean safe, T def) {
		T value = safe ? readEnumSafe(type, def) : readEnum(type);
		// In unsafe mode a null read also becomes def.
		return value == null ? def : value;
	}

	public <T extends Enum<?>> T writeEnumHolder(HolderView<T> holder) {
		T value = holder.get();
		writeEnum(value);
		return value;
	}

	public <T extends Enum<?>> T readEnumHolder(Class<T> type, Holder<T> holder) {
		T value = readEnum(type);
		holder.set(value);
		return value;
	}

	public <T extends Enum<?>> T readEnumHolder(Class<T> type, Holder<T> holder, T def) {
		T value = readEnum(type);
		holder.set(value == null ? def : value);
		return holder.get();
	}

	public <T extends Enum<?>> T readEnumHolderSafe(Class<T> type, Holder<T> holder) {
		T value = readEnumSafe(type);
		holder.set(value);
		return value;
	}

	public <T extends Enum<?>> void writeEnumArray(Array<T> array) {
		writeSize(array);
		for (T e : array) {
			writeEnum(e);
		}
	}

	public <T extends Enum<?>> void readEnumArray(Class<T> type, Array<T> array) {
		// The array is cleared first, so afterwards it holds exactly the stored elements, nulls
		// included.
		array.clear();
		for (int i = 0, n = readSize(); i < n; i++) {
			array.add(readEnum(type));
		}
	}

	// HOLDERS

	public String writeHolder(HolderView<String> holder) {
		String v = holder.get();
		writeString(v);
		return v;
	}

	public String readHolder(Holder<String> holder) {
		String v = readString();
		holder.set(v);
		return v;
	}

	public boolean writeHolder(MBooleanHolder holder) {
		boolean v = holder.getBoolean();
		writeBoolean(v);
		return v;
	}

	public boolean readHolder(MBooleanHolder holder) {
		boolean v = readBoolean();
		holder.setBoolean(v);
		return v;
	}

	public int writeHolder(MIntHolder holder) {
		int v = holder.getInt();
		writeInt(v);
		return v;
	}

	public int readHolder(MIntHolder holder) {
		int v = readInt();
		holder.setInt(v);
		return v;
	}

	public float writeHolder(MFloatHolder holder) {
		float v = holder.getFloat();
		writeFloat(v);
		return v;
	}

	public float readHolder(MFloatHolder holder) {
		float v = readFloat();
		holder.setFloat(v);
		return v;
	}

	public long writeHolder(MLongHolder holder) {
		long v = holder.getLong();
		writeLong(v);
		return v;
	}

	public long readHolder(MLongHolder holder) {
		long v = readLong();
		holder.setLong(v);
		return v;
	}

	// ID HASHES: an element is stored as the hash of its id, 0 for null

	public void writeIdHash(IdAware<String> e) {
		// An id whose hashCode is 0 is stored the same way as null and reads back as null.
		writeInt(e == null ? 0 : e.getId().hashCode());
	}

	/**
	 * @param safe gives null for a hash the set does not hold, else that throws
	 */
	public <T extends AbstractIdEntity> T readIdHash(InfoSet<T> set, boolean safe) {
		int hash = readInt();
		// The int has already been read, so a null set still leaves the stream at the next value.
		if (hash == 0 || set == null) {
			return null;
		}
		return safe ? set.findByIdHash(hash) : set.getByIdHash(hash);
	}

	public <T extends AbstractIdEntity> T readIdHash(InfoSet<T> set) {
		return readIdHash(set, false);
	}

	public <T extends AbstractIdEntity> T readIdHashSafe(InfoSet<T> set) {
		return readIdHash(set, true);
	}

	public boolean writeIdHashHolder(HolderView<? extends IdAware<String>> holder) {
		IdAware<String> e = holder.get();
		writeIdHash(e);
		return e != null;
	}

	public void writeIdHashArray(Array<? extends IdAware<String>> array) {
		writeSize(array);
		for (IdAware<String> e : array) {
			writeIdHash(e);
		}
	}

	public <T extends AbstractIdEntity> void readIdHashArray(InfoSet<T> set, Array<T> array) {
		readIdHashArray(set, array, false);
	}

	/**
	 * Hashes the set does not hold are skipped.
	 */
	public <T extends AbstractIdEntity> void readIdHashArraySafe(InfoSet<T> set, Array<T> array) {
		readIdHashArray(set, array, true);
	}

	<T extends AbstractIdEntity> void readIdHashArray(InfoSet<T> set, Array<T> array, boolean safe) {
		// Null results, from a stored 0 or from an unknown hash in safe mode, are dropped, so the
		// array can end up shorter than the stored size.
		array.clear();
		for (int i = 0, n = readSize(); i < n; i++) {
			T e = readIdHash(set, safe);
			if (e != null) {
				array.add(e);
			}
		}
	}

	public <T extends IdAware<String>> void writeIdHashIntMap(ObjectIntMap<T> map) {
		writeSize(map.size);
		for (ObjectIntMap.Entry<T> e : map.entries()) {
			writeIdHash(e.key);
			writeInt(e.value);
		}
	}

	public <T extends AbstractIdEntity> void readIdHashIntMap(InfoSet<T> set, ObjectIntMap<T> map, boolean safe) {
		map.clear();
		for (int i = 0, n = readSize(); i < n; i++) {
			T key = readIdHash(set, safe);
			// The value is read even when its key is dropped, so the stream stays in step.
			int value = readInt();
			if (key != null) {
				map.put(key, value);
			}
		}
	}

	// ARRAYS AND MAPS

	public void writeArray(Array<String> array) {
		writeSize(array);
		for (String s : array) {
			writeString(s);
		}
	}

	public void readArray(Array<String> array) {
		array.clear();
		for (int i = 0, n = readSize(); i < n; i++) {
			array.add(readString());
		}
	}

	public void writeArray(IntArray array) {
		writeSize(array.size);
		for (int i = 0; i < array.size; i++) {
			writeInt(array.get(i));
		}
	}

	public void readArray(IntArray array) {
		array.clear();
		for (int i = 0, n = readSize(); i < n; i++) {
			array.add(readInt());
		}
	}

	public void writeArray(int[] array) {
		writeArray(array, 0, array.length);
	}

	/**
	 * Writes the elements from (inclusive) to to (exclusive).
	 */
	public void writeArray(int[] array, int from, int to) {
		// Stores to - from as the size, so from must not exceed to and the count must fit in a
		// short.
		writeSize(to - from);
		for (int i = from; i < to; i++) {
			writeInt(array[i]);
		}
	}

	public void readArray(int[] array) {
		readArray(array, 0);
	}

	/**
	 * Reads the elements into array from index from on.
	 */
	public void readArray(int[] array, int from) {
		// The array needs room for from plus the stored size; otherwise the write throws partway
		// and leaves the stream in the middle of the record.
		for (int i = 0, n = readSize(); i < n; i++) {
			array[from + i] = readInt();
		}
	}

	public void writeIntIntMap(IntIntMap map) {
		writeSize(map.size);
		for (IntIntMap.Entry e : map.entries()) {
			writeInt(e.key);
			writeInt(e.value);
		}
	}

	/**
	 * @param map filled after clearing, or null for a new one
	 */
	public IntIntMap readIntIntMap(IntIntMap map) {
		if (map == null) {
			map = new IntIntMap();
		}
		// A map passed in loses every entry it held before the read.
		map.clear();
		for (int i = 0, n = readSize(); i < n; i++) {
			// The key is read before the value, the order writeIntIntMap used.
			int key = readInt();
			map.put(key, readInt());
		}
		return map;
	}

	public void writeProperties(Properties props) {
		// Only entries whose keys and values are Strings are written, defaults included, and the
		// count comes from the same set of names that the loop walks.
		writeSize(props.stringPropertyNames().size());
		for (String key : props.stringPropertyNames()) {
			writeString(key);
			writeString(props.getProperty(key));
		}
	}

	public Properties readProperties() {
		Properties props = new Properties();
		for (int i = 0, n = readSize(); i < n; i++) {
			// writeProperties never writes a null key or value, which setProperty would reject.
			String key = readString();
			props.setProperty(key, readString());
		}
		return props;
	}

	// VALUES

	public void writeSecuredInt(SecuredInt v) {
		// A null value is stored as 0, so it reads back as a SecuredInt holding 0 rather than as
		// null.
		writeInt(v == null ? 0 : v.get());
	}

	public SecuredInt readSecuredInt() {
		return new SecuredInt(readInt());
	}

	public void writeRectInt(RectInt r) {
		writeInt(r.x);
		writeInt(r.y);
		writeInt(r.w);
		writeInt(r.h);
	}

	public void readRectInt(RectInt r) {
		// Java evaluates arguments left to right, so x, y, w and h are read in the order
		// writeRectInt wrote them.
		r.set(readInt(), readInt(), readInt(), readInt());
	}

	// TASKS: the time a task runs at, minus the time left for a paused one, NULL_TASK for none

	public void writeTaskTime(SystemTimeTask task) {
		if (task == null) {
			writeLong(NULL_TASK);
		} else if (task.isPaused()) {
			// A paused task with exactly 1 left would encode as -1 and collide with NULL_TASK, so
			// it is stored as -2 and reads back with 2 left.
			writeLong(task.getTimeLeft() == -NULL_TASK ? NULL_TASK - 1 : -task.getTimeLeft());
		} else {
			writeLong(task.getTime());
		}
	}

	public long readTaskTime() {
		return readLong();
	}

	public SystemTimeTask readTaskTime(SystemTimeTaskManager manager, Runnable runnable, long duration) {
		return readTaskTime(manager, runnable, duration, 0);
	}

	public SystemTimeTask readTaskTime(SystemTimeTaskManager manager, Runnable runnable, long duration, long maxTime) {
		return readTaskTime(manager, runnable, duration, maxTime, false);
	}

	/**
	 * Schedules the task read with manager.
	 *
	 * @param maxTime the latest time a running task is kept at (0 for no limit), as a clock set
	 *            back or a shorter duration in the infos would leave it waiting too long
	 * @param resume restores a paused task running
	 * @return null for no task
	 */
	public SystemTimeTask readTaskTime(SystemTimeTaskManager manager, Runnable runnable, long duration, long maxTime,
			boolean resume) {
		long time = readLong();
		if (time == NULL_TASK) {
			return null;
		}
		// A negative value is minus the time left: -5000 schedules the task 5000 after the current
		// systime, then pauses it unless resume is set.
		if (time < 0) {
			SystemTimeTask task = manager.add(runnable, duration, systime() - time);
			if (!resume) {
				task.pause();
			}
			return task;
		}
		// A running task keeps its stored time unless maxTime is positive and earlier: time 9000
		// with maxTime 7000 schedules the task at 7000.
		return manager.add(runnable, duration, maxTime > 0 && time > maxTime ? maxTime : time);
	}

	public void writeTask(UnitSystemTimeTaskWrapper task) {
		long time = task.isPaused() ? -task.getRemainingTime() : task.getTimeOr0();
		// A time of 0 stands for no task and is stored as NULL_TASK; a time equal to NULL_TASK,
		// such as 1 remaining on a paused task, is moved to NULL_TASK - 1 so it is not read back
		// as no task.
		writeLong(time == 0 ? NULL_TASK : time == NULL_TASK ? NULL_TASK - 1 : time);
	}

	public void readTask(UnitSystemTimeTaskWrapper task, Callable.CP<Unit> callback, long duration) {
		readTask(task, callback, duration, 0);
	}

	/**
	 * Schedules the task read on task, if given; as readTaskTime.
	 */
	public void readTask(UnitSystemTimeTaskWrapper task, Callable.CP<Unit> callback, long duration, long maxTime) {
		long time = readLong();
		// The long is read before the null check, so the stream stays aligned even without a
		// wrapper.
		if (task == null || time == NULL_TASK) {
			return;
		}
		if (time < 0) {
			task.schedule(callback, duration, systime() - time);
			// Unlike readTaskTime, a paused task is always left paused here.
			task.pause();
		} else {
			task.schedule(callback, duration, maxTime > 0 && time > maxTime ? maxTime : time);
		}
	}

	// SERIALIZERS

	public void saveVersioned(VersionedDataSerializer serializer) {
		byte version = serializer.getVersion();
		// The version byte comes before the data, so loadVersioned can hand it to load before the
		// serializer reads anything; versions must fit in one byte.
		writeByte(version);
		serializer.save(this);
	}

	public void loadVersioned(VersionedDataSerializer serializer) {
		serializer.load(this, readByte());
	}

	/**
	 * Sorting by name gives refWrite and refRead the same field order, because getFields returns
	 * fields in no particular order.
	 */
	static final Comparator<Field> FIELD_NAME_ORDER = new Comparator<Field>() {
		@Override
		public int compare(Field a, Field b) {
			return a.getName().compareTo(b.getName());
		}
	};

	/**
	 * The public fields of a bean that save data holds, by name.
	 */
	static Field[] getRefFields(Object bean) {
		Field[] fields = bean.getClass().getFields();
		int n = 0;
		// Moves the qualifying fields to the front of the array from getFields and trims the rest;
		// static, transient and final fields are left out.
		for (Field f : fields) {
			int m = f.getModifiers();
			if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !Modifier.isFinal(m)) {
				fields[n++] = f;
			}
		}
		fields = Arrays.copyOf(fields, n);
		Arrays.sort(fields, FIELD_NAME_ORDER);
		return fields;
	}

	/**
	 * Writes the public String, int, long, float and boolean fields of bean.
	 */
	public void refWrite(Object bean) {
		try {
			// The type checks compare the declared field type exactly, so any other type, boxed
			// Integer included, throws IllegalArgumentException, possibly after earlier fields
			// have already been written.
			for (Field f : getRefFields(bean)) {
				Class<?> type = f.getType();
				if (type == String.class) {
					writeString((String) f.get(bean));
				} else if (type == int.class) {
					writeInt(f.getInt(bean));
				} else if (type == long.class) {
					writeLong(f.getLong(bean));
				} else if (type == float.class) {
					writeFloat(f.getFloat(bean));
				} else if (type == boolean.class) {
					writeBoolean(f.getBoolean(bean));
				} else {
					throw new IllegalArgumentException("Unsupported field " + f);
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void refRead(Object bean) {
		try {
			// Must see the same public fields that refWrite saw; adding, removing or renaming a
			// field changes the name order and misreads data saved before the change.
			for (Field f : getRefFields(bean)) {
				Class<?> type = f.getType();
				if (type == String.class) {
					f.set(bean, readString());
				} else if (type == int.class) {
					f.setInt(bean, readInt());
				} else if (type == long.class) {
					f.setLong(bean, readLong());
				} else if (type == float.class) {
					f.setFloat(bean, readFloat());
				} else if (type == boolean.class) {
					f.setBoolean(bean, readBoolean());
				} else {
					throw new IllegalArgumentException("Unsupported field " + f);
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
