/*
 * Reads and writes beans as JSON through one libGDX Json instance with custom serializers for
 * Class, Date, SecuredInt, SecuredIntArray and IntIntMap. A lazily created shared instance serves
 * the static toString. toStringSafe uses a separate, lazily built Json for readable pretty
 * printing: it shortens byte arrays and prints MBooleanHolder values as booleans. Its setup and
 * its per-call settings are each done under a lock.
 */
package lorvario.util.gdx.json;

import com.badlogic.gdx.utils.IntIntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import lorvario.common.api.io.impl.AbstractTextBeanIO;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.SecuredInt;
import lorvario.util.lang.value.SecuredIntArray;
import lorvario.util.reflect.ReflectHelper;

public class GdxJsonBeanIO extends AbstractTextBeanIO {

    public static final String FORMAT = "json";

    private static GdxJsonBeanIO instance;

    /**
     * Creates the shared instance on first call and returns the same one afterwards.
     */
    public static GdxJsonBeanIO getInstance() {
        if (instance == null) {
            instance = new GdxJsonBeanIO();
        }
        return instance;
    }

    static final Json.Serializer<Class> classSerializer = new Json.Serializer<Class>() {
        @Override
        public void write(Json json, Class c, Class knownType) {
            // A class is stored as its fully qualified name and resolved back by that name when
            // read.
            json.writeValue(c.getName());
        }

        @Override
        public Class read(Json json, JsonValue nameValue, Class knownType) {
            String className = nameValue.asString();
            return ReflectHelper.getClass(className);
        }
    };

    static final Json.Serializer<Date> dateSerializer = new Json.Serializer<Date>() {

        // SimpleDateFormat keeps mutable state, so both format and parse lock on it while this
        // serializer is shared.
        final SimpleDateFormat df = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
        );

        @Override
        public void write(Json json, Date date, Class knownType) {
            synchronized (df) {
                json.writeValue(df.format(date));
            }
        }

        @Override
        public Date read(Json json, JsonValue nameValue, Class knownType) {
            final String value = nameValue.asString();

            synchronized (df) {
                try {
                    return df.parse(value);
                } catch (ParseException e) {
                    // A parse failure goes to handleRuntime; if that returns, the date reads as
                    // null.
                    LangHelper.handleRuntime(e);
                }
            }
            return null;
        }
    };

    /**
     * A SecuredInt is kept masked in memory, so the data holds its plain value.
     */
    static final Json.Serializer<SecuredInt> securedIntSerializer = new Json.Serializer<SecuredInt>() {
        @Override
        public void write(Json json, SecuredInt value, Class knownType) {
            json.writeValue(value.get());
        }

        @Override
        public SecuredInt read(Json json, JsonValue jsonData, Class type) {
            // The stored plain int is wrapped again, so masking happens only in memory.
            return new SecuredInt(jsonData.asInt());
        }
    };

    static final Json.Serializer<SecuredIntArray> securedIntArraySerializer = new Json.Serializer<SecuredIntArray>() {
        @Override
        public void write(Json json, SecuredIntArray value, Class knownType) {
            // The plain int array is written as a JSON array and read back with asIntArray.
            json.writeValue(value.getArray());
        }

        @Override
        public SecuredIntArray read(Json json, JsonValue jsonData, Class type) {
            return new SecuredIntArray(jsonData.asIntArray());
        }
    };

    /**
     * An IntIntMap is an object of its keys (as names) and values, e.g. {"-12": 3} (the shapes of
     * ShapesInfo by their clip's hash).
     */
    static final Json.Serializer<IntIntMap> intIntMapSerializer = new Json.Serializer<IntIntMap>() {
        @Override
        public void write(Json json, IntIntMap map, Class knownType) {
            json.writeObjectStart();
            for (IntIntMap.Entry e : map) {
                // JSON names must be strings, so each key is written as its decimal text, e.g. key
                // -12 with value 3 becomes "-12": 3.
                json.writeValue(String.valueOf(e.key), e.value);
            }
            json.writeObjectEnd();
        }

        @Override
        public IntIntMap read(Json json, JsonValue jsonData, Class type) {
            IntIntMap map = new IntIntMap();
            for (JsonValue v = jsonData.child; v != null; v = v.next) {
                // Names are parsed back with parseInt, so a name that is not an integer throws
                // NumberFormatException.
                map.put(Integer.parseInt(v.name), v.asInt());
            }
            return map;
        }
    };

    final Json json;

    GdxJsonBeanIO() {
        // The json output type writes standard JSON with quoted names, which the serializers above
        // depend on when read back.
        json = new Json(JsonWriter.OutputType.json);
        json.setSerializer(Class.class, classSerializer);
        json.setSerializer(Date.class, dateSerializer);
        json.setSerializer(SecuredInt.class, securedIntSerializer);
        json.setSerializer(SecuredIntArray.class, securedIntArraySerializer);
        json.setSerializer(IntIntMap.class, intIntMapSerializer);
    }

    @Override
    public <T> T read(Class<T> clazz, Reader reader) {
        // Custom serializers apply on read as well, so Class, Date and the masked types are
        // restored from their plain forms.
        return json.fromJson(clazz, reader);
    }

    @Override
    public <T> void write(T obj, Writer writer) throws IOException {
        // Json.toJson(obj, writer) closes the writer; the caller owns the stream
        writer.write(json.toJson(obj));
    }

    /**
     * Reads from an in-memory string through the same reader path.
     */
    public <T> T read(Class<T> clazz, String input) {
        return read(clazz, new StringReader(input));
    }

    public static <T> String toString(T obj) {
        // Goes through the shared instance, so the custom serializers apply.
        return getInstance().writeToString(obj);
    }

    static Json safeJson;
    public static <T> String toStringSafe(T obj, boolean addType) {
        // Null gives the literal text "null", and exceptions are printed with String.valueOf
        // instead of being serialized field by field.
        if (obj == null) {
            return "null";
        }

        if (obj instanceof Exception) {
            return String.valueOf(obj);
        }

        // The class lock ensures the safe instance and its two serializers are built once even if
        // several threads call at the same time.
        synchronized (GdxJsonBeanIO.class) {
        if (safeJson == null) {
            safeJson = new Json();
            safeJson.setSerializer(byte[].class, new Json.Serializer<byte[]>() {
                @Override
                public void write(Json json, byte[] bytes, Class knownType) {
                    json.writeValue(StringHelper.toStringShort(bytes));
                }

                @Override
                public byte[] read(Json json, JsonValue jsonData, Class type) {
                    // These serializers only shape output; reading a byte array back returns null.
                    return null;
                }
            });
            safeJson.setSerializer(MBooleanHolder.class, new Json.Serializer<MBooleanHolder>() {
                @Override
                public void write(Json json, MBooleanHolder holder, Class knownType) {
                    json.writeValue(holder == null ? "null" : String.valueOf(holder.getBoolean()));
                }

                @Override
                public MBooleanHolder read(Json json, JsonValue jsonData, Class type) {
                    return null;
                }
            });
        }
        }

        synchronized (safeJson) {
            // The flag is set on the shared instance on every call, so holding the lock keeps a
            // concurrent call from changing it during printing.
            safeJson.setUsePrototypes(addType);
            return safeJson.prettyPrint(obj);
        }
    }

    public static <T> String toStringSafe(T obj) {
        // Defaults to addType false.
        return toStringSafe(obj, false);
    }

    @Override
    public String getFormat() {
        return FORMAT;
    }

}
