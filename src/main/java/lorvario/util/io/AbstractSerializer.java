/*
 * Turns a model into a compact binary blob and back again. Subclasses write fields in save() and
 * read them back in the same order in load(), using the typed helpers here, which go through
 * dataOut or dataIn. Saving writes a version byte and the subclass data into an in-memory buffer,
 * deflates it, and appends a CRC32 of the compressed bytes, plus getSalt() when that is non-null,
 * as a trailing long. Loading decompresses, reads the version, recomputes and checks that
 * checksum, then calls beforeLoad and load. The model, the streams, the buffers and the checksum
 * all live in fields, so each instance runs one save or load at a time.
 */
package lorvario.util.io;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.Checksum;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import lorvario.common.api.preferences.DataStore;
import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.unit.model.UnitSystemTimeTaskWrapper;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.IdAwareSet;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MFloatHolder;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.math.PointFloat;

/**
 * General data serialization class
 */
public abstract class AbstractSerializer<M> extends GenericBean {
    /**
     * Marker that writeTaskTime writes for a null task. Because it is -1, a paused task whose
     * negated time left would also be -1 is shifted.
     */
    public final static long NULL_TASK = -1;

    /**
     * Created by loadBytes over the decompressed bytes, so the read helpers work only from
     * beforeLoad() or load().
     */
    protected DataInputStream dataIn;
    /**
     * Points at _dataOut only while saveBytes runs and is nulled afterwards, so the write helpers
     * work only from save().
     */
    protected DataOutputStream dataOut;

    /** current loaded/saved model */
    protected M model;

    /**
     * Holds the compressed data followed by the 8-byte checksum, and is reset after every save.
     */
    private final ByteArrayOutputStreamEx outBytes = new ByteArrayOutputStreamEx();
    /**
     * Receives the uncompressed version byte and subclass data; getOutPos and setOutPos move
     * within this buffer.
     */
    private final ByteArrayOutputStreamEx outBuf = new ByteArrayOutputStreamEx();
    private final DataOutputStream _dataOut = new DataOutputStream(outBuf);

    /**
     * Set from getVersion() when saving and from the first byte when loading, so load() can branch
     * on the format being read.
     */
    public byte version = 0;

    /**
     * A single CRC32 shared by save and load. Each path resets it after getValue so no state
     * carries into the next call.
     */
    final Checksum checksum = new CRC32();

    /**
     * Extra bytes mixed into the checksum after the compressed data, with null skipping them. Save
     * and load must return the same bytes, or the checksums differ.
     */
    protected byte[] getSalt() {
        return null;
    }

    /**
     * Returns false when nothing is stored under getName(model) or when an IOException goes to
     * handle, and true once loadBytes completes.
     */
    final public boolean load(M model, DataStore ds) {
        boolean result = false;
        try {
            String name = getName(model);
            byte[] bytes = ds.get(byte[].class, name);
            if (bytes != null) {
                loadBytes(model, bytes);
                result = true;
            }
        } catch (IOException ex) {
            handle(ex);
        }
        return result;
    }

    final public byte[] saveBytes(M model) throws IOException {
        this.model = model;
        byte[] result = null;
        try {
            dataOut = _dataOut;

            // store
            assert outBytes.getPos() == 0;
            assert outBuf.getPos() == 0;

            // The version is the first uncompressed byte, which loadBytes reads back before any
            // subclass data.
            version = getVersion();
            dataOut.writeByte(version);

            save();
            // Flushing puts every byte from save() into outBuf before its size is taken.
            dataOut.flush();

            // Only the first n = size() bytes of the buffer are compressed.
            byte[] bytes = outBuf.getBuffer();
            int n = outBuf.size();

            Deflater deflater = new Deflater();
            DeflaterOutputStream zip = new DeflaterOutputStream(outBytes, deflater);
            zip.write(bytes, 0, n);
            zip.finish();
            // finish() has already written the remaining compressed data; end() releases the
            // deflater's native resources.
            deflater.end();

            bytes = outBytes.getBuffer();
            n = outBytes.size();

            // The checksum covers the compressed bytes rather than the raw data, matching
            // loadBytes, which checksums all but the last 8 input bytes.
            checksum.update(bytes, 0, n);

            byte[] salt = getSalt();
            if (salt != null) {
                checksum.update(salt, 0, salt.length);
            }

            long checksumValue = checksum.getValue();
            checksum.reset();
            // The checksum is appended after the compressed data, so 100 compressed bytes give a
            // 108-byte result.
            outBytes.writeLong(checksumValue);

            result = outBytes.toByteArray();
        } catch (IOException ex) {
            handle(ex);
        } finally {
            // Resetting both buffers keeps the asserts at the top true for the next call, even
            // after a failure.
            outBuf.reset();
            outBytes.reset();
            dataOut = null;
        }
        return result;
    }

    /**
     * Any exception goes to LangHelper.handleRuntime and leaves the result null unless that call
     * throws.
     */
    final public String saveB64(M model) {
        String b64 = null;
        try {
            byte[] bytes = saveBytes(model);
            b64 = Base64.instance.encode(bytes);
        } catch (Exception ex) {
            LangHelper.handleRuntime(ex);
        }
        return b64;
    }

    final public void loadB64(M model, String b64) {
        try {
            byte[] bytes = Base64.instance.decode(b64);
            loadBytes(model, bytes);
        } catch (Exception ex) {
            LangHelper.handleRuntime(ex);
        }
    }

    final public void loadBytes(M model, byte[] bytes) throws IOException {
        this.model = model;
        try {
            // Decompression receives the full input, including the trailing 8 checksum bytes.
            byte[] decompressed = IOHelper.decompress(bytes);
            dataIn = new DataInputStream(new ByteArrayInputStreamEx(decompressed));

            version = dataIn.readByte();

            long checksumRead = IOHelper.getLong(bytes, bytes.length - 8); // last long value represent checksum

            // compare computed checksum with read one
            checksum.update(bytes, 0, bytes.length - 8); // skip last 8 bytes
            byte[] salt = getSalt();
            if (salt != null) {
                checksum.update(salt, 0, salt.length);
            }
            long checksumValue = checksum.getValue();
            checksum.reset();
            assert checksumRead == checksumValue;

            boolean v = checksumRead == checksumValue;
            // validate decides what a mismatch does; beforeLoad and load run only if validate
            // returns normally.
            validate(v);

            beforeLoad();
            load();
            // close stream to free resources
            dataIn.close();
        } finally {
            // Clearing the model here keeps it unreachable after loadBytes, whether the load
            // succeeded or threw.
            this.model = null;
        }
    }

    protected void beforeLoad() {
    }

    public final void save(M model, DataStore ds) {
        try {
            byte[] bytes = saveBytes(model);
            String name = getName(model);
            ds.save(bytes, name);
        } catch (IOException e) {
            handle(e);
        }
    }

    /**
     * This is the key used in the DataStore, and by default it is the simple class name, so two
     * models of one class share a key.
     */
    public String getName(M model) {
        return model.getClass().getSimpleName();
    }

    public void load() throws IOException {
    }

    public void save() throws IOException {
    }

    /**
     * Stores only the 32-bit hash of the id, with 0 standing for null; readIdHash resolves the
     * hash through the set's getByIdHash.
     */
    protected void writeIdHash(IdAware<String> idAware) throws IOException {
        if (idAware == null) {
            dataOut.writeInt(0);
        } else {
            String id = idAware.getId();
            assert id != null;
            dataOut.writeInt(id.hashCode());
        }
    }

    /**
     * A hash of 0 returns null without consulting the set.
     */
    protected <E extends IdAware<String>> E readIdHash(IdAwareSet<E> set) throws IOException {
        int hash = dataIn.readInt();
        return hash == 0 ? null : set.getByIdHash(hash);
    }

    protected <E extends IdAware<String>> void writeIdHashArray(Array<E> array) throws IOException {
        writeSize(array);
        for (int i = 0; i < array.size; ++i) {
            IdAware<String> e = array.get(i);
            writeIdHash(e);
        }
    }

    /**
     * Appends to the array without clearing it first, unlike readRefs.
     */
    protected <E extends IdAware<String>> void readIdHashArray(IdAwareSet<E> set, Array<E> array) throws IOException {
        int size = readSize();
        array.ensureCapacity(size);
        for (int i = 0; i < size; ++i) {
            E e = readIdHash(set);
            array.add(e);
        }
    }

    /**
     * Each value takes one signed byte, with -1 for null, so ordinals must stay below 127.
     * readEnum uses that same byte as an index into the constants.
     */
    protected <T extends Enum<?>> void writeEnum(T value) throws IOException {
        assert value == null || value.getClass().getEnumConstants().length < 127;
        dataOut.writeByte(value == null ? -1 : value.ordinal());
    }

    protected <T extends Enum<?>> T readEnum(Class<T> type) throws IOException {
        T[] consts = type.getEnumConstants();
        assert consts.length <= 127;
        byte index = dataIn.readByte();
        return index == -1 ? null : consts[index];
    }

    protected <T extends Enum<?>> T writeEnumHolder(HolderView<T> holder) throws IOException {
        T value = holder.get();
        writeEnum(value);
        return value;
    }

    protected <T extends Enum<?>> T readEnumHolder(Class<T> type, Holder<T> holder) throws IOException {
        T value = readEnum(type);
        holder.set(value);
        return value;
    }

    /**
     * Packs three cases into one long: -1 for no task, the negated time left for a paused task,
     * and the task time otherwise. A paused task with 1 left would become -1 and read back as no
     * task, so -2 is written instead.
     */
    protected void writeTaskTime(SystemTimeTask task) throws IOException {
        if (task == null) {
            dataOut.writeLong(NULL_TASK);
        } else if (task.isPaused()) {
            dataOut.writeLong(task.getTimeLeft() == -NULL_TASK ? NULL_TASK - 1 : -task.getTimeLeft());
        } else {
            dataOut.writeLong(task.getTime());
        }
    }

    /**
     * Returns the raw long, and the caller decodes its sign as writeTaskTime encoded it.
     */
    protected long readTaskTime() throws IOException {
        return dataIn.readLong();
    }

    /**
     * Writes the count as a short followed by one int per element, which caps the array at 32767
     * elements.
     */
    protected void writeArray(IntArray array) throws IOException {
        assert array.size <= Short.MAX_VALUE;
        dataOut.writeShort(array.size);
        for (int i = 0; i < array.size; ++i) {
            dataOut.writeInt(array.get(i));
        }
    }

    /**
     * Clears the array first so it ends up holding exactly the elements read.
     */
    protected void readArray(IntArray array) throws IOException {
        array.clear();
        short n = dataIn.readShort();
        array.ensureCapacity(n);
        for (int i = 0; i < n; ++i) {
            array.add(dataIn.readInt());
        }
    }

    protected void writeArray(Array<String> array) throws IOException {
        assert array.size <= Short.MAX_VALUE;
        dataOut.writeShort(array.size);
        for (int i = 0; i < array.size; ++i) {
            dataOut.writeUTF(array.get(i));
        }
    }

    protected void readArray(Array<String> array) throws IOException {
        array.clear();
        short n = dataIn.readShort();
        array.ensureCapacity(n);
        for (int i = 0; i < n; ++i) {
            array.add(dataIn.readUTF());
        }
    }

    protected void writeArray(int[] array) throws IOException {
        int n = array.length;
        assert n <= Short.MAX_VALUE;
        dataOut.writeShort(n);
        for (int i = 0; i < n; ++i) {
            dataOut.writeInt(array[i]);
        }
    }

    /**
     * Zero-filling leaves slots past the read count at 0, and validate checks that the fixed array
     * can hold n. For example, length 5 reading 3 leaves indices 3 and 4 at 0.
     */
    protected void readArray(int[] array) throws IOException {
        Arrays.fill(array, 0);
        short n = dataIn.readShort();
        validate(array.length >= n);
        for (int i = 0; i < n; ++i) {
            array[i] = dataIn.readInt();
        }
    }

    /**
     * writeUTF throws on null, so the holder must contain a string.
     */
    protected String writeHolder(HolderView<String> holder) throws IOException {
        String result = holder.get();
        dataOut.writeUTF(result);
        return result;
    }

    protected String readHolder(Holder<String> holder) throws IOException {
        String result = dataIn.readUTF();
        holder.set(result);
        return result;
    }

    protected boolean writeHolder(MBooleanHolder holder) throws IOException {
        boolean result = holder.getBoolean();
        dataOut.writeBoolean(result);
        return result;
    }

    protected boolean readHolder(MBooleanHolder holder) throws IOException {
        boolean result = dataIn.readBoolean();
        holder.setBoolean(result);
        return result;
    }

    protected int writeHolder(MIntHolder holder) throws IOException {
        int result = holder.getInt();
        dataOut.writeInt(result);
        return result;
    }

    protected int readHolder(MIntHolder holder) throws IOException {
        int result = dataIn.readInt();
        holder.setInt(result);
        return result;
    }

    protected float writeHolder(MFloatHolder holder) throws IOException {
        float result = holder.getFloat();
        dataOut.writeFloat(result);
        return result;
    }

    protected float readHolder(MFloatHolder holder) throws IOException {
        float result = dataIn.readFloat();
        holder.setFloat(result);
        return result;
    }

    /**
     * Sizes are written as shorts, so more than 32767 entries trips the assert in writeShort.
     */
    protected int writeSize(RegistryView<?> registry) throws IOException {
        int n = registry.size();
        writeShort(n);
        return n;
    }

    protected int writeSize(Array<?> array) throws IOException {
        int n = array.size;
        writeShort(n);
        return n;
    }

    protected int readSize() throws IOException {
        return dataIn.readShort();
    }

    protected void writePoint(PointFloat pt) throws IOException {
        dataOut.writeFloat(pt.x);
        dataOut.writeFloat(pt.y);
    }

    protected void readPoint(PointFloat pt) throws IOException {
        pt.x = dataIn.readFloat();
        pt.y = dataIn.readFloat();
    }

    protected <I extends IdAware<String>> void writeRefs(Array<I> list) throws IOException {
        int n = writeSize(list);
        for (int i = 0; i < n; ++i) {
            I e = list.get(i);
            writeIdHash(e);
        }
    }

    /**
     * Clears the list before reading, so it ends with exactly n entries, and a null written
     * element reads back as null.
     */
    protected <I extends IdAware<String>> void readRefs(Array<I> list, IdAwareSet<I> set) throws IOException {
        int n = readSize();
        list.clear();
        list.ensureCapacity(n);
        for (int i = 0; i < n; ++i) {
            I e = readIdHash(set);
            list.add(e);
        }
    }

    protected void writeShort(int value) throws IOException {
        assert value >= Short.MIN_VALUE && value <= Short.MAX_VALUE;
        dataOut.writeShort(value);
    }

    /**
     * Overwrites two bytes at an earlier output position, such as a count known only after its
     * items are written. It then restores the write position so later writes continue at the end.
     */
    protected void writeShortAt(int value, int pos) throws IOException {
        int current = getOutPos();
        setOutPos(pos);
        writeShort(value);
        setOutPos(current);
    }

    /**
     * Same back-patching as writeShortAt, for a single byte.
     */
    protected void writeByteAt(int value, int pos) throws IOException {
        int current = getOutPos();
        setOutPos(pos);
        writeByte(value);
        setOutPos(current);
    }

    protected int readShort() throws IOException {
        return dataIn.readShort();
    }

    protected void writeByte(int value) throws IOException {
        assert value >= Byte.MIN_VALUE && value <= Byte.MAX_VALUE;
        dataOut.writeByte(value);
    }

    protected int readByte() throws IOException {
        return dataIn.readByte();
    }

    protected void writeInt(int value) throws IOException {
        dataOut.writeInt(value);
    }

    protected int readInt() throws IOException {
        return dataIn.readInt();
    }

    protected void writeLong(long value) throws IOException {
        dataOut.writeLong(value);
    }

    protected long readLong() throws IOException {
        return dataIn.readLong();
    }

    protected void writeBoolean(boolean value) throws IOException {
        dataOut.writeBoolean(value);
    }

    protected boolean readBoolean() throws IOException {
        return dataIn.readBoolean();
    }

    /**
     * A pending task stores its time (0 when it has none), a paused task stores its negated
     * remaining time, and any other state stores 0.
     */
    protected void writeTask(UnitSystemTimeTaskWrapper task) throws IOException {
        long endTime = 0;
        if (task.isPending()) {
            endTime = task.getTimeOr0();
        } else if (task.isPaused()) {
            endTime = -task.getRemainingTime();
        }
        dataOut.writeLong(endTime);
    }


    protected void writeString(String value) throws IOException {
        dataOut.writeUTF(value);
    }

    protected String readString() throws IOException {
        return dataIn.readUTF();
    }

    /**
     * Default format version; subclasses override it to tag new formats, which loadBytes exposes
     * through version.
     */
    protected byte getVersion() {
        return 0;
    }

    /**
     * Positions refer to outBuf, the uncompressed data, so they are meaningful only inside save().
     */
    protected int getOutPos() {
        return outBuf.getPos();
    }
    protected void setOutPos(int pos) {
        outBuf.setPos(pos);
    }

    /**
     * Marks with an unlimited read limit so resetIn can rewind to this point however far load()
     * has read.
     */
    protected void markIn() {
        dataIn.mark(Integer.MAX_VALUE);
    }

    protected void resetIn() throws IOException {
        dataIn.reset();
    }
}
