/*
 * Binary serializer that tags every value with a short type id and dispatches on that id in
 * writeObject and readObject. Built-in types use fixed negative ids registered in the constructor,
 * while positive ids belong to generated classes that subclasses supply through create, read and
 * write. Those positive ids are registered lazily the first time getId or getType runs, by probing
 * create for every short id. Arrays, lists and strings carry an int length in which -1 marks null,
 * and readers cap their first allocation and grow as data actually arrives, so a large declared
 * length costs memory only as its elements are read.
 */
package lorvario.common.api.io.impl;

import com.badlogic.gdx.utils.IntIntMap;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;

import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.map.ClassMap;
import lorvario.util.lang.value.RangeFloat;
import lorvario.util.lang.value.RangeInt;
import lorvario.util.lang.value.SecuredInt;
import lorvario.util.lang.value.SecuredIntArray;

import org.joda.time.Period;

/**
 * id = 0 - null<br>
 * id > 0 - types known by ClassMap including enums<br>
 * id = id_array - array<br>
 * id < id_array - built-in types without knowledge of structure<br>
 */
public abstract class AbstractGeneratedBeanIO extends AbstractBeanIO {

    /**
     * Format tag returned by getFormat.
     */
    public static final String FORMAT = "gio";

    /**
     * Length written in place of a real length to mark a null array or list; readLength accepts it
     * as the only negative value.
     */
    static final int NULL_ARRAY_LENGTH = -1;

    /**
     * Upper bound on the first allocation for a read array or list; larger declared lengths are
     * reached by grow as elements arrive.
     */
    static final int INITIAL_ARRAY_CAPACITY = 1024;

    /**
     * Written as the whole value for a null reference; readObject returns null when it reads this
     * id.
     */
    static final int id_null = 0;

    /**
     * Prefix for any array, followed by the component type's id and then the array body.
     */
    static final int id_array = -1;
    /**
     * Primitive ids appear on the stream as array component ids, since a primitive value itself is
     * never passed to writeObject.
     */
    static final int id_boolean = -10;
    static final int id_byte = -11;
    static final int id_char = -12;
    static final int id_double = -13;
    static final int id_float = -14;
    static final int id_int = -15;
    static final int id_long = -16;
    static final int id_short = -17;
    static final int id_String = -18;
    /**
     * Boxed ids; writeBuiltIn and readBuiltIn handle the Boolean, Byte and Float cases among
     * these, each as a null flag plus the value.
     */
    static final int id_Boolean = -20;
    static final int id_Byte = -21;
    static final int id_Character = -22;
    static final int id_Double = -23;
    static final int id_Float = -24;
    static final int id_Integer = -25;
    static final int id_Long = -26;
    static final int id_Short = -27;

    /**
     * Collection ids handled by writeBuiltIn and readBuiltIn with their own length-prefixed
     * layouts.
     */
    static final int id_java_util_ArrayList = -50;
    static final int id_com_badlogic_gdx_utils_IntIntMap = -51;

    /**
     * Ids for library value types; these are the last fixed ids, and generated classes are kept
     * apart from them by using positive ids.
     */
    static final int id_RangeFloat = -100;
    static final int id_RangeInt = -101;
    static final int id_SecuredInt = -102;
    static final int id_SecuredIntArray = -103;
    static final int id_Period = -104;

    /**
     * Two-way mapping between classes and ids, filled by the constructor and later by
     * registerCreated.
     */
    private final ClassMap classIdMap = new ClassMap();

    /**
     * Guards registerCreated so the probe over generated ids runs once per instance.
     */
    private boolean createdRegistered;

    /**
     * Only the fixed built-in ids are registered here; generated ids are added on first lookup,
     * after the subclass is fully constructed.
     */
    public AbstractGeneratedBeanIO() {
        super();
        register(boolean.class, id_boolean);
        register(byte.class, id_byte);
        register(char.class, id_char);
        register(double.class, id_double);
        register(float.class, id_float);
        register(int.class, id_int);
        register(long.class, id_long);
        register(short.class, id_short);
        register(String.class, id_String);

        register(Boolean.class, id_Boolean);
        register(Byte.class, id_Byte);
        register(Character.class, id_Character);
        register(Double.class, id_Double);
        register(Float.class, id_Float);
        register(Integer.class, id_Integer);
        register(Long.class, id_Long);
        register(Short.class, id_Short);

        register(ArrayList.class, id_java_util_ArrayList);
        register(IntIntMap.class, id_com_badlogic_gdx_utils_IntIntMap);

        register(SecuredInt.class, id_SecuredInt);
        register(SecuredIntArray.class, id_SecuredIntArray);
        register(Period.class, id_Period);
    }

    protected void register(Class<?> type, int id) {
        classIdMap.register(type, id);
    }

    protected int getId(Class<?> type) {
        // Lookups first ensure the generated ids are known, otherwise a generated class would miss
        // its id.
        registerCreated();
        return classIdMap.getId(type);
    }

    protected Class<?> getType(int id) {
        registerCreated();
        return classIdMap.getType(id);
    }

    // create(int) alone names the class of each generated id; ids are written as shorts
    private synchronized void registerCreated() {
        // The flag is set before the scan, so a getId or getType call reached from inside create
        // does not restart it.
        if (!createdRegistered) {
            createdRegistered = true;
            // Every id from 1 to 32767 is probed once; only ids for which create returns an object
            // are registered, under that object's runtime class.
            for (int id = 1; id <= Short.MAX_VALUE; id++) {
                Object o = create(id);
                if (o != null) {
                    register(o.getClass(), id);
                }
            }
        }
    }

    @Override
    public <T> T read(Class<T> c, InputStream input) throws IOException {
        // The result type comes from the id read off the stream; the class argument is not
        // consulted.
        return readObject(new DataInputStream(input));
    }

    @Override
    public <T> void write(T root, OutputStream output) throws IOException {
        writeObject(new DataOutputStream(output), root);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected void writeObject(DataOutputStream dos, Object t) throws IOException {
        // A null value is the single short 0 with no body.
        if (t == null) {
            dos.writeShort(id_null);
            return;
        }
        Class<?> c = t.getClass();
        if (c.isArray()) {
            // Array layout is the array marker, the component type id, then the length and
            // elements written by the matching array writer.
            dos.writeShort(id_array);
            Class<?> componentType = c.getComponentType();
            int tid = getId(componentType);
            dos.writeShort(tid);
            // Primitive component types pick a raw element writer by id; any other component type
            // is an Object array whose elements each carry their own type tag.
            if (componentType.isPrimitive()) {
                switch (tid) {
                case id_byte:
                    writeByteArray(dos, (byte[]) t);
                    break;
                case id_boolean:
                    writeBooleanArray(dos, (boolean[]) t);
                    break;
                case id_char:
                    writeCharArray(dos, (char[]) t);
                    break;
                case id_double:
                    writeDoubleArray(dos, (double[]) t);
                    break;
                case id_float:
                    writeFloatArray(dos, (float[]) t);
                    break;
                case id_int:
                    writeIntArray(dos, (int[]) t);
                    break;
                case id_long:
                    writeLongArray(dos, (long[]) t);
                    break;
                case id_short:
                    writeShortArray(dos, (short[]) t);
                    break;
                }
            } else {
                writeArray(dos, (Object[]) t, null);
            }
        } else {
            int id = getId(c);

            dos.writeShort(id);
            // Negative ids are built-in types with hand-written layouts; positive ids are
            // generated classes or enums.
            if (id < 0) {
                writeBuiltIn(dos, id, t);
            } else {
                if (c.isEnum()) {
                    // Enum constants are written as their ordinal rather than through the
                    // subclass's write.
                    writeEnumConst(dos, (Enum<?>) t, c);
                } else {
                    // Generated classes are serialized field by field by the subclass
                    // implementation for this id.
                    write(id, t, dos);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected <T> T readObject(DataInputStream dis) throws IOException {
        T o = null;
        // Mirrors writeObject: positive ids are generated types, the array marker is followed by a
        // component id, other negative ids are built-ins, and 0 leaves the result null.
        int id = dis.readShort();
        if (id > 0) {
            Class<?> c = getType(id);
            if (c.isEnum()) {
                o = (T) readEnumConst(dis, c);
            } else {
                // A fresh instance from create is filled in place by the subclass's read, so
                // create and read must agree on the same id.
                Object obj = create(id);
                o = (T) obj;
                read(id, obj, dis);
            }
        } else if (id < 0) {
            if (id == id_array) {
                int arrayTypeId = dis.readShort();
                // The component id is resolved to a class so that non-primitive arrays can be
                // created with the right element type.
                Class<?> c = getType(arrayTypeId);
                if (c.isPrimitive()) {
                    switch (arrayTypeId) {
                    case id_byte:
                        o = (T) readByteArray(dis);
                        break;
                    case id_boolean:
                        o = (T) readBooleanArray(dis);
                        break;
                    case id_char:
                        o = (T) readCharArray(dis);
                        break;
                    case id_double:
                        o = (T) readDoubleArray(dis);
                        break;
                    case id_float:
                        o = (T) readFloatArray(dis);
                        break;
                    case id_int:
                        o = (T) readIntArray(dis);
                        break;
                    case id_long:
                        o = (T) readLongArray(dis);
                        break;
                    case id_short:
                        o = (T) readShortArray(dis);
                        break;
                    }

                } else {
                    // Elements of a non-primitive array are read back through readObject, each
                    // with its own tag.
                    o = (T) readArray(dis, c);
                }
            } else {
                o = (T) readBuiltIn(dis, id);
            }

        }
        return o;
    }

    Object readBuiltIn(DataInputStream dis, int id) throws IOException {
        // Covers the String, Boolean, Byte, Float, collection and library-type ids; any other id
        // falls through to unsupported.
        switch (id) {
        case id_String:
            return readString(dis);
        case id_Boolean:
            return readBooleanObject(dis);
        case id_Byte:
            return readByteObject(dis);
        case id_Float:
            return readFloatObject(dis);

        case id_java_util_ArrayList:
            return (ArrayList<?>) readArrayList(dis);
        case id_com_badlogic_gdx_utils_IntIntMap:
            return readIntIntMap(dis);
        case id_SecuredInt:
            return readSecuredInt(dis);
        case id_SecuredIntArray:
            return readSecuredIntArray(dis);
        case id_Period:
            return readPeriod(dis);

        }
        unsupported(id, "");
        return null;
    }

    void writeBuiltIn(DataOutputStream dos, int id, Object t) throws IOException {
        // Each case must write exactly the layout that the matching readBuiltIn case reads.
        switch (id) {
        case id_String:
            writeString(dos, (String) t);
            break;

        case id_Boolean:
            writeBooleanObject(dos, (Boolean) t);
            break;

        case id_Byte:
            writeByteObject(dos, (Byte) t);
            break;

        case id_Float:
            writeFloatObject(dos, (Float) t);
            break;

        case id_java_util_ArrayList:
            writeArrayList(dos, (ArrayList<?>) t);
            break;

        case id_com_badlogic_gdx_utils_IntIntMap:
            writeIntIntMap(dos, (IntIntMap) t);
            break;

        case id_SecuredInt:
            writeSecuredInt(dos, (SecuredInt) t);
            break;

        case id_SecuredIntArray:
            writeSecuredIntArray(dos, (SecuredIntArray) t);
            break;

        case id_Period:
            writePeriod(dos, (Period) t);
            break;

        default:
            unsupported(id, t.toString());
            break;
        }
    }

    void unsupported(int id, String objName) {
        // The id is formatted into the message and the object's text appended after it.
        throwNPE("Unsupported id: %d, " + objName, id);
    }

    /// WRAPPER OBJECTS

    protected Byte readByteObject(DataInputStream dis) throws IOException {
        // A leading true flag means null; for example, Byte 7 is written as false then 7, and null
        // as a single true.
        return dis.readBoolean() ? null : dis.readByte();
    }

    protected void writeByteObject(DataOutputStream dos, Byte value) throws IOException {
        dos.writeBoolean(value == null);
        if (value != null) {
            dos.writeByte(value);
        }
    }

    protected Integer readIntObject(DataInputStream dis) throws IOException {
        return dis.readBoolean() ? null : dis.readInt();
    }

    protected void writeIntObject(DataOutputStream dos, Integer value) throws IOException {
        dos.writeBoolean(value == null);
        if (value != null) {
            dos.writeInt(value);
        }
    }

    protected Short readShortObject(DataInputStream dis) throws IOException {
        return dis.readBoolean() ? null : dis.readShort();
    }

    protected void writeShortObject(DataOutputStream dos, Short value) throws IOException {
        dos.writeBoolean(value == null);
        if (value != null) {
            dos.writeShort(value);
        }
    }

    protected Long readLongObject(DataInputStream dis) throws IOException {
        return dis.readBoolean() ? null : dis.readLong();
    }

    protected void writeLongObject(DataOutputStream dos, Long value) throws IOException {
        dos.writeBoolean(value == null);
        if (value != null) {
            dos.writeLong(value);
        }
    }

    protected Character readCharObject(DataInputStream dis) throws IOException {
        return dis.readBoolean() ? null : dis.readChar();
    }

    protected void writeCharObject(DataOutputStream dos, Character value) throws IOException {
        dos.writeBoolean(value == null);
        if (value != null) {
            dos.writeChar(value);
        }
    }

    protected Boolean readBooleanObject(DataInputStream dis) throws IOException {
        return dis.readBoolean() ? null : dis.readBoolean();
    }

    protected void writeBooleanObject(DataOutputStream dos, Boolean value) throws IOException {
        dos.writeBoolean(value == null);
        if (value != null) {
            dos.writeBoolean(value);
        }
    }

    protected Float readFloatObject(DataInputStream dis) throws IOException {
        return dis.readBoolean() ? null : dis.readFloat();
    }

    protected void writeFloatObject(DataOutputStream dos, Float value) throws IOException {
        dos.writeBoolean(value == null);
        if (value != null) {
            dos.writeFloat(value);
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected <T extends Enum<?>> T readEnumConst(DataInputStream dis, Class<?> enumClass) throws IOException {
        int v = dis.readShort();
        // An index of -1 decodes to null, and any other value indexes getEnumConstants.
        return (T) (v == -1 ? null : ((Class) enumClass).getEnumConstants()[v]);
    }

    protected void writeEnumConst(DataOutputStream dos, Enum<?> value, Class<?> enumType) throws IOException {
        // Constants are stored by ordinal, so reordering or inserting constants in an enum changes
        // what existing data decodes to.
        int v = value == null ? -1 : value.ordinal();
        dos.writeShort(v);
    }

    // LARGE STRING SUPPORT

    protected String readString(DataInputStream dis) throws IOException {
        // The first byte selects the layout: 0 for writeUTF data, 1 for null, and 2 for an int
        // byte count followed by UTF-8 bytes.
        byte utfType = dis.readByte();
        switch (utfType) {
        case 0: // Java UTF - < 64Kb
            String s = dis.readUTF();
            return DataIO.getCachedString(s);
        case 1: // null
            return null;
        case 2:

            int length = dis.readInt();
            // A negative count is rejected before any buffer is allocated.
            if (length < 0) {
                throw new IOException("Invalid string length: " + length);
            }
            // readBytes allocates as bytes arrive, so a huge declared length in a short stream
            // ends in an EOFException rather than a huge allocation.
            byte[] dst = readBytes(dis, length);
            String value = new String(dst, "UTF-8");
            return DataIO.getCachedString(value);
        }
        return "";
    }

    /**
     * Strings whose writeUTF encoding would hit 65535 bytes switch to the int-length layout,
     * because writeUTF cannot store them.
     */
    protected void writeString(DataOutputStream dos, String value) throws IOException {
        if (value == null) {
            dos.writeByte(1);
        } else if (isLongUTF(value)) {
            dos.writeByte(2);
            byte[] src = value.getBytes("UTF-8");
            dos.writeInt(src.length);
            dos.write(src);
        } else {
            // Native Java support < 64Kb
            dos.writeByte(0);
            dos.writeUTF(value);
        }
    }

    static boolean isLongUTF(String s) {
        // fewer than 21845 chars can never exceed 65535 UTF bytes
        if (s == null || s.length() < 21845) {
            return false;
        }
        // Strings of at least 21845 characters are measured exactly; for example, 30000 two-byte
        // characters give 60000 bytes and still use writeUTF.
        return getUtfLen(s) >= 65535;
    }

    /**
     * Counts bytes the way writeUTF encodes: 1 byte for U+0001 to U+007F, 3 bytes above U+07FF,
     * and 2 bytes otherwise, which includes U+0000.
     */
    static int getUtfLen(String s) {
        int utfLen = 0;
        int len = s.length();
        for (int i = 0; i < len; i++) {
            final char ch = s.charAt(i);
            if (ch >= 0x0001 && ch <= 0x007F) {
                utfLen++;
            } else if (ch > 0x07FF) {
                utfLen += 3;
            } else {
                utfLen += 2;
            }
        }
        return utfLen;
    }

    /// ARRAYS

    @SuppressWarnings({ "rawtypes", "unchecked" })
    protected <T> T[] readArray(DataInputStream dis, Class<T> componentType) throws IOException {
        // The length prefix is checked by readLength before anything is allocated.
        int len = readLength(dis);
        if (len == NULL_ARRAY_LENGTH) {
            return null;
        }
        // The first allocation holds at most 1024 elements; for a declared length of 5000 it grows
        // to 2048, then 4096, then 5000 as elements are read.
        T[] a = (T[]) newArray(componentType, len);
        for (int i = 0; i < len; i++) {
            if (i == a.length) {
                a = (T[]) grow(a, len);
            }
            a[i] = (T) readObject(dis);
        }
        return a;
    }

    protected <T> void writeArray(DataOutputStream dos, T[] array, Class<T> componentType) throws IOException {
        // Elements are written only when writeArrayLength reports a non-null array.
        if (writeArrayLength(dos, array)) {
            for (T o : array) {
                writeObject(dos, o);
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends Enum<?>> T[] readEnumArray(DataInputStream dis, Class<T> componentType) throws IOException {
        int len = readLength(dis);
        if (len == NULL_ARRAY_LENGTH) {
            return null;
        }
        T[] array = (T[]) newArray(componentType, len);
        for (int i = 0; i < len; i++) {
            if (i == array.length) {
                array = (T[]) grow(array, len);
            }
            // Enum array elements are stored as bare ordinals without per-element type tags, which
            // is why the component type is passed in.
            array[i] = readEnumConst(dis, componentType);
        }
        return array;
    }

    protected <T extends Enum<?>> void writeEnumArray(DataOutputStream dos, T[] v, Class<T> type) throws IOException {
        // Same length prefix as writeArrayLength, with -1 for a null array.
        dos.writeInt(v == null ? NULL_ARRAY_LENGTH : v.length);
        if (v != null) {
            for (T i : v) {
                writeEnumConst(dos, i, type);
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected <T> ArrayList<T> readArrayList(DataInputStream dis) throws IOException {
        int len = readLength(dis);
        if (len == NULL_ARRAY_LENGTH) {
            return null;
        }
        // The initial list capacity is capped at 1024, and ArrayList grows by itself for longer
        // lists.
        ArrayList<T> v = new ArrayList<T>(Math.min(len, INITIAL_ARRAY_CAPACITY));
        for (int i = 0; i < len; i++) {
            v.add((T) readObject(dis));
        }

        return v;
    }

    // note: we cannot check that type argument is correct by this method
    protected void writeArrayList(DataOutputStream dos, ArrayList<?> v) throws IOException {
        // Each element is written through writeObject, so lists may hold mixed types and null
        // entries.
        dos.writeInt(v == null ? NULL_ARRAY_LENGTH : v.size());
        if (v != null) {
            int len = v.size();
            for (int i = 0; i < len; i++) {
                writeObject(dos, v.get(i));
            }
        }
    }

    /**
     * Writes the length or the null marker, and returns false for null so callers skip the element
     * loop.
     */
    boolean writeArrayLength(DataOutputStream dos, Object array) throws IOException {
        if (array == null) {
            dos.writeInt(NULL_ARRAY_LENGTH);
            return false;
        }
        dos.writeInt(Array.getLength(array));
        return true;
    }

    private static int readLength(DataInputStream dis) throws IOException {
        int len = dis.readInt();
        // Only -1 and non-negative lengths are accepted; any other negative value fails with an
        // IOException.
        if (len < 0 && len != NULL_ARRAY_LENGTH) {
            throw new IOException("Invalid length: " + len);
        }
        return len;
    }

    private static Object newArray(Class<?> componentType, int len) {
        return Array.newInstance(componentType, Math.min(len, INITIAL_ARRAY_CAPACITY));
    }

    private static Object grow(Object array, int len) {
        int capacity = Array.getLength(array);
        // Doubles the capacity but never past the declared length; long arithmetic keeps capacity
        // * 2 from overflowing, and the floor of 1 lets a zero-length array grow.
        int newCapacity = (int) Math.min((long) len, Math.max(1L, capacity * 2L));
        Object grown = Array.newInstance(array.getClass().getComponentType(), newCapacity);
        // Only the filled prefix needs to be copied, because readers grow exactly when the index
        // reaches the current capacity.
        System.arraycopy(array, 0, grown, 0, capacity);
        return grown;
    }

    private static byte[] readBytes(DataInputStream dis, int len) throws IOException {
        // Fills the first chunk, then keeps growing and reading into the unfilled tail; for 3000
        // bytes the buffer reaches 1024, then 2048, then 3000 bytes.
        byte[] buf = (byte[]) newArray(byte.class, len);
        dis.readFully(buf);
        while (buf.length < len) {
            int filled = buf.length;
            buf = (byte[]) grow(buf, len);
            dis.readFully(buf, filled, buf.length - filled);
        }
        return buf;
    }

    protected void writeStringArray(DataOutputStream dos, String[] v) throws IOException {
        if (writeArrayLength(dos, v)) {
            for (String s : v) {
                // Each element uses the tagged string layout, so null elements are kept.
                writeString(dos, s);
            }
        }
    }

    protected String[] readStringArray(DataInputStream dis) throws IOException {
        int len = readLength(dis);
        if (len == NULL_ARRAY_LENGTH) {
            return null;
        }
        String[] a = (String[]) newArray(String.class, len);
        for (int i = 0; i < len; i++) {
            if (i == a.length) {
                a = (String[]) grow(a, len);
            }
            a[i] = readString(dis);
        }
        return a;
    }

    protected void writeBooleanArray(DataOutputStream dos, boolean[] v) throws IOException {
        if (writeArrayLength(dos, v)) {
            for (boolean i : v) {
                dos.writeBoolean(i);
            }
        }
    }

    protected boolean[] readBooleanArray(DataInputStream dis) throws IOException {
        int len = readLength(dis);
        if (len == NULL_ARRAY_LENGTH) {
            return null;
        }
        boolean[] a = (boolean[]) newArray(boolean.class, len);
        for (int i = 0; i < len; i++) {
            if (i == a.length) {
                a = (boolean[]) grow(a, len);
            }
            a[i] = dis.readBoolean();
        }
        return a;
    }

    protected void writeByteArray(DataOutputStream dos, byte[] v) throws IOException {
        if (writeArrayLength(dos, v)) {
            // Bytes are written raw after the length, and readByteArray reads them back through
            // readBytes.
            dos.write(v);
        }
    }

    protected byte[] readByteArray(DataInputStream dis) throws IOException {
        int len = readLength(dis);
        if (len == NULL_ARRAY_LENGTH) {
            return null;
        }
        return readBytes(dis, len);
    }

    protected void writeCharArray(DataOutputStream dos, char[] v) throws IOException {
        if (writeArrayLength(dos, v)) {
            for (char i : v) {
                dos.writeChar(i);
            }
        }
    }

    protected char[] readCharArray(DataInputStream dis) throws IOException {
        int len = readLength(dis);
        if (len == NULL_ARRAY_LENGTH) {
            return null;
        }
        char[] a = (char[]) newArray(char.class, len);
        for (int i = 0; i < len; i++) {
            if (i == a.length) {
                a = (char[]) grow(a, len);
            }
            a[i] = dis.readChar();
        }
        return a;
    }

    protected void writeDoubleArray(DataOutputStream dos, double[] v) throws IOException {
        if (writeArrayLength(dos, v)) {
            for (double i : v) {
                dos.writeDouble(i);
            }
        }
    }

    protected double[] readDoubleArray(DataInputStream dis) throws IOException {
        int len = readLength(dis);
        if (len == NULL_ARRAY_LENGTH) {
            return null;
        }
        double[] a = (double[]) newArray(double.class, len);
        for (int i = 0; i < len; i++) {
            if (i == a.length) {
                a = (double[]) grow(a, len);
            }
            a[i] = dis.readDouble();
        }
        return a;
    }

    protected void writeFloatArray(DataOutputStream dos, float[] v) throws IOException {
        if (writeArrayLength(dos, v)) {
            for (float i : v) {
                dos.writeFloat(i);
            }
        }
    }

    protected float[] readFloatArray(DataInputStream dis) throws IOException {
        int len = readLength(dis);
        if (len == NULL_ARRAY_LENGTH) {
            return null;
        }
        float[] a = (float[]) newArray(float.class, len);
        for (int i = 0; i < len; i++) {
            if (i == a.length) {
                a = (float[]) grow(a, len);
            }
            a[i] = dis.readFloat();
        }
        return a;
    }

    protected void writeIntArray(DataOutputStream dos, int[] v) throws IOException {
        if (writeArrayLength(dos, v)) {
            for (int i : v) {
                dos.writeInt(i);
            }
        }
    }

    protected int[] readIntArray(DataInputStream dis) throws IOException {
        int len = readLength(dis);
        if (len == NULL_ARRAY_LENGTH) {
            return null;
        }
        int[] a = (int[]) newArray(int.class, len);
        for (int i = 0; i < len; i++) {
            if (i == a.length) {
                a = (int[]) grow(a, len);
            }
            a[i] = dis.readInt();
        }
        return a;
    }

    protected void writeLongArray(DataOutputStream dos, long[] v) throws IOException {
        if (writeArrayLength(dos, v)) {
            for (long i : v) {
                dos.writeLong(i);
            }
        }
    }

    protected long[] readLongArray(DataInputStream dis) throws IOException {
        int len = readLength(dis);
        if (len == NULL_ARRAY_LENGTH) {
            return null;
        }
        long[] a = (long[]) newArray(long.class, len);
        for (int i = 0; i < len; i++) {
            if (i == a.length) {
                a = (long[]) grow(a, len);
            }
            a[i] = dis.readLong();
        }
        return a;
    }

    protected void writeShortArray(DataOutputStream dos, short[] v) throws IOException {
        if (writeArrayLength(dos, v)) {
            for (short i : v) {
                dos.writeShort(i);
            }
        }
    }

    protected short[] readShortArray(DataInputStream dis) throws IOException {
        int len = readLength(dis);
        if (len == NULL_ARRAY_LENGTH) {
            return null;
        }
        short[] a = (short[]) newArray(short.class, len);
        for (int i = 0; i < len; i++) {
            if (i == a.length) {
                a = (short[]) grow(a, len);
            }
            a[i] = dis.readShort();
        }
        return a;
    }

    @SuppressWarnings("unchecked")
    protected <T> Class<T> readClass(DataInputStream dis) throws IOException {
        // Classes are stored by name, and Class.forName resolves them on read.
        String className = readString(dis);
        Class<T> cn = null;
        if (className != null) {
            try {
                cn = (Class<T>) Class.forName(className);
            } catch (ClassNotFoundException e) {
                // When the class cannot be found, the exception goes to handle and the result
                // stays null unless handle throws.
                handle(e);
            }
        }
        return cn;
    }

    protected void writeClass(DataOutputStream dos, Class<?> cn) throws IOException {
        writeString(dos, cn == null ? null : cn.getName());
    }

    protected IntIntMap readIntIntMap(DataInputStream dis) throws IOException {
        IntIntMap map = new IntIntMap();
        // There is no null marker here; the layout is the entry count followed by key and value
        // int pairs.
        int size = dis.readInt();
        for (int i = 0; i < size; i++) {
            int key = dis.readInt();
            int value = dis.readInt();
            map.put(key, value);
        }
        return map;
    }

    protected void writeIntIntMap(DataOutputStream dos, IntIntMap map) throws IOException {
        // The map must not be null, since its size field is read directly; entries are written in
        // the order entries() returns them.
        dos.writeInt(map.size);
        for (IntIntMap.Entry entry : map.entries()) {
            dos.writeInt(entry.key);
            dos.writeInt(entry.value);
        }
    }

    protected RangeFloat readRangeFloat(DataInputStream dis) throws IOException {
        // The four nullable fields are read in the same min, max, def, step order that
        // writeRangeFloat uses.
        RangeFloat rf = new RangeFloat();
        rf.min = readFloatObject(dis);
        rf.max = readFloatObject(dis);
        rf.def = readFloatObject(dis);
        rf.step = readFloatObject(dis);
        return rf;
    }

    protected void writeRangeFloat(DataOutputStream dos, RangeFloat rf) throws IOException {
        writeFloatObject(dos, rf.min);
        writeFloatObject(dos, rf.max);
        writeFloatObject(dos, rf.def);
        writeFloatObject(dos, rf.step);
    }

    protected RangeInt readRangeInt(DataInputStream dis) throws IOException {
        RangeInt rf = new RangeInt();
        rf.min = readIntObject(dis);
        rf.max = readIntObject(dis);
        rf.def = readIntObject(dis);
        rf.step = readIntObject(dis);
        return rf;
    }

    protected void writeRangeInt(DataOutputStream dos, RangeInt rf) throws IOException {
        writeIntObject(dos, rf.min);
        writeIntObject(dos, rf.max);
        writeIntObject(dos, rf.def);
        writeIntObject(dos, rf.step);
    }

    protected SecuredInt readSecuredInt(DataInputStream dis) throws IOException {
        int i = dis.readInt();
        return new SecuredInt(i);
    }

    protected void writeSecuredInt(DataOutputStream dos, SecuredInt si) throws IOException {
        // A null SecuredInt is written as 0, so it reads back as a SecuredInt holding 0.
        int i = si == null ? 0 : si.get();
        dos.writeInt(i);
    }

    protected SecuredIntArray readSecuredIntArray(DataInputStream dis) throws IOException {
        // Reuses the int array layout, so a -1 length hands a null array to the SecuredIntArray
        // constructor.
        int[] a = readIntArray(dis);
        return new SecuredIntArray(a);
    }

    protected void writeSecuredIntArray(DataOutputStream dos, SecuredIntArray a) throws IOException {
        // The wrapped int array is written with the plain int array layout.
        int[] ints = a.getArray();
        writeIntArray(dos, ints);
    }

    protected Period readPeriod(DataInputStream dis) throws IOException {
        String s = readString(dis);
        // Periods round-trip as the text from Period.toString, and a string that
        // StringHelper.isEmpty accepts decodes as null.
        return StringHelper.isEmpty(s) ? null : Period.parse(s);
    }

    protected void writePeriod(DataOutputStream dos, Period p) throws IOException {
        // A null Period is written as a null string.
        writeString(dos, p == null ? null : p.toString());
    }

    /**
     * Returns a new instance for a generated id, or null for an unused id; registerCreated relies
     * on that null to skip ids.
     */
    protected abstract Object create(int id);

    @Override
    public String getFormat() {
        return FORMAT;
    }

    @SuppressWarnings("rawtypes")
    protected abstract void read(int id, Object obj, DataInputStream dis) throws IOException;

    /**
     * Writes the fields of t for its generated id, and must be the exact mirror of read for the
     * same id.
     */
    protected abstract void write(int id, Object t, DataOutputStream dos) throws IOException;
}
