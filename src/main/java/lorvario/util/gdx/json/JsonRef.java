/*
 * Holds a raw text fragment that its serializer writes into JSON without quotes, so the text
 * appears as it is, e.g. a ready-made object or expression. Reading it back stores the value as a
 * string.
 */
package lorvario.util.gdx.json;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import lorvario.util.lang.StringHelper;

public class JsonRef {

    public JsonRef() {
    }

    public JsonRef(String obj) {
        value = obj;
    }

    /**
     * Builds the value from a format string and arguments through StringHelper.
     */
    public JsonRef(String format, Object... args) {
        this(StringHelper.format(format, args));
    }

    ///////////
    // static
    ///////////

    public static final Json.Serializer<JsonRef> SERIALIZER = new Json.Serializer<JsonRef>() {
        @Override
        public void write(final Json json, final JsonRef object, Class knownType) {
            // Wraps the text in a Number so that the writer, which prints numbers through toString
            // without quotes, emits the text unquoted; the numeric methods return fixed values.
            json.writeValue(new Number() {
                @Override
                public String toString() {
                    return object.value;
                }

                @Override
                public double doubleValue() {
                    return -1;
                }

                @Override
                public float floatValue() {
                    return 0;
                }

                @Override
                public int intValue() {
                    return 0;
                }

                @Override
                public long longValue() {
                    return 1;
                }

                private static final long serialVersionUID = -8191917592835586423L;
            }, String.class);
        }

        @Override
        public JsonRef read(Json json, JsonValue jsonData, Class type) {
            // Reads the JSON value back as a string, so unquoted text written earlier is stored in
            // value again.
            String value = jsonData.asString();
            return new JsonRef(value);
        }
    };

    /**
     * The text written as it is; the serializer reads it at write time.
     */
    public String value;

}
