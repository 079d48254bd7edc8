/*
 * Converts libGDX LongArray to and from a JSON array of numbers by way of a plain long[].
 */
package lorvario.common.api.io.impl.gson;

import com.badlogic.gdx.utils.LongArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class LongArrayJsonSerializer implements JsonDeserializer<LongArray>, JsonSerializer<LongArray> {

    @Override
    public JsonElement serialize(LongArray src, Type typeOfSrc, JsonSerializationContext context) {
        // Null input gives JSON null; otherwise the long[] from toArray is written by Gson.
        JsonElement result = JsonNull.INSTANCE;
        if (src!=null) {
            long[] arr = src.toArray();
            result = context.serialize(arr);
        }
        return result;
    }

    @Override
    public LongArray deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        // Gson reads the JSON array into long[], and the result is wrapped in a new LongArray with
        // the same order.
        long[] array = context.deserialize(json, long[].class);
        return new LongArray(array);
    }


}
