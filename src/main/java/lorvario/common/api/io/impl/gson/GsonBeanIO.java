/*
 * JSON bean reader and writer shared through one instance, built on a Gson that carries the
 * adapters for Class, holders and the libGDX array types. Plain objects go straight through Gson.
 * A List is written as a ListWrapper that records the class name of its first non-null element,
 * plus the list's own JSON as a string. read rebuilds a typed ArrayList from such a wrapper
 * whenever the requested type can hold an ArrayList, so write and read must be used as a pair for
 * lists.
 */
package lorvario.common.api.io.impl.gson;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BooleanArray;
import com.badlogic.gdx.utils.ByteArray;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.LongArray;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.internal.Primitives;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import lorvario.common.api.io.impl.AbstractTextBeanIO;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MFloatHolder;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.reflect.ReflectHelper;

public class GsonBeanIO extends AbstractTextBeanIO {

    /**
     * Format name returned by getFormat.
     */
    public static final String FORMAT = "json";

    /**
     * The constructor is private, so this single instance and its configured Gson are used
     * everywhere, including toString.
     */
    public static final GsonBeanIO instance = new GsonBeanIO();

    /**
     * Used only to parse the JSON string stored inside a ListWrapper.
     */
    JsonParser parser = new JsonParser();
    public Gson gson;

    private GsonBeanIO() {
        GsonBuilder builder = new GsonBuilder();
        // Lets NaN and infinite float or double values be written; Gson rejects them by default.
        builder.serializeSpecialFloatingPointValues();
        builder.registerTypeAdapter(Class.class, new ClassJsonSerializer());
        builder.registerTypeAdapter(MBooleanHolder.class, new MBooleanHolderJsonSerializer());
        builder.registerTypeAdapter(MFloatHolder.class, new MFloatHolderJsonSerializer());
        builder.registerTypeAdapter(MIntHolder.class, new MIntHolderJsonSerializer());
        builder.registerTypeAdapter(Holder.class, new HolderJsonSerializer());
        builder.registerTypeAdapter(Array.class, new ArrayJsonSerializer());
        builder.registerTypeAdapter(BooleanArray.class, new BooleanArrayJsonSerializer());
        builder.registerTypeAdapter(ByteArray.class, new ByteArrayJsonSerializer());
        builder.registerTypeAdapter(FloatArray.class, new FloatArrayJsonSerializer());
        builder.registerTypeAdapter(IntArray.class, new IntArrayJsonSerializer());
        builder.registerTypeAdapter(LongArray.class, new LongArrayJsonSerializer());
        // Pretty printing makes the output multi-line and indented.
        gson = builder.setPrettyPrinting().create();
    }

    @Override
    public String getFormat() {
        return FORMAT;
    }

    @Override
    public <T> T read(Class<T> type, Reader r) throws IOException {
        assert type!=null;
        T result = null;
        // Object, Collection and List all pass this test as well as ArrayList, so reading with any
        // of them expects the ListWrapper form.
        if (type.isAssignableFrom(ArrayList.class)) {
            ListWrapper wrapper = gson.fromJson(r, ListWrapper.class);
            // A wrapper with no element type comes from an empty or all-null list, and for such a
            // wrapper read returns null rather than an empty list.
            if (wrapper!=null && wrapper.elementType!=null && wrapper.content!=null) {
                Class<?> elementType = ReflectHelper.getClass(wrapper.elementType);
                JsonArray array = parser.parse(new StringReader(wrapper.content)).getAsJsonArray();
                int n = array.size();
                List<Object> list = new ArrayList(n);
                for (int i=0; i<n; i++) {
                    JsonElement jsonElement = array.get(i);
                    Object o = gson.fromJson(jsonElement,elementType);
                    // The cast checks each decoded element against the recorded class. A JSON null
                    // element stays null, since casting null is allowed.
                    Object element = Primitives.wrap(elementType).cast(o);
                    list.add(element);
                }
                result = (T) list;
            }
        } else {
            result = gson.fromJson(r, type);
        }
        return result;
    }

    @Override
    public <T> void write(T object, Writer w) throws IOException {
        if (object instanceof List) {
            List<?> list = (List) object;
            ListWrapper wrapper = new ListWrapper();
            if (list.size()>0) {
                Object element = list.get(0);
                for (int i=1; element==null && i<list.size(); i++) {
                    element = list.get(i);
                }
                // Only the first non-null element decides the element type, and every element is read back
                // as that class. The content is the list's JSON, stored as a string inside the
                // wrapper.
                if (element!=null) {
                    wrapper.elementType = element.getClass().getName();
                }
            }
            // The list's JSON is stored as a string field, so in the output it appears escaped
            // inside the wrapper rather than as a nested array.
            wrapper.content = gson.toJson(list);
            gson.toJson(wrapper, w);
        } else {
            gson.toJson(object, w);
        }
    }

    /**
     * Writes any object, lists included, through the shared instance and returns the text. An
     * IOException is handed to LangHelper.handleRuntime.
     */
    public static <T> String toString(T object) {
        String result = null;
        try {
            StringWriter w = new StringWriter();
            instance.write(object, w);
            result = w.toString();
        } catch (IOException e) {
            LangHelper.handleRuntime(e);
        }
        return result;
    }

    /**
     * Its public fields are mapped by name by Gson. content holds the list's JSON text, and
     * elementType holds the element class name, which is left null when the list has no non-null
     * element.
     */
    static class ListWrapper {
        public String content;
        public String elementType;
    }


}
