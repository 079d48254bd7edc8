/*
 * Converts libGDX BooleanArray to and from a JSON array of booleans by going through a plain
 * boolean[].
 */
package lorvario.common.api.io.impl.gson;

import com.badlogic.gdx.utils.BooleanArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class BooleanArrayJsonSerializer implements JsonDeserializer<BooleanArray>, JsonSerializer<BooleanArray> {

    @Override
    public JsonElement serialize(BooleanArray src, Type typeOfSrc, JsonSerializationContext context) {
        // A null source becomes JSON null, and a non-null one is written as its boolean[] copy.
        JsonElement result = JsonNull.INSTANCE;
        if (src!=null) {
            boolean[] arr = src.toArray();
            result = context.serialize(arr);
        }
        return result;
    }

    @Override
    public BooleanArray deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        // Gson decodes the JSON array into boolean[], and the result is wrapped in a new
        // BooleanArray with the same items in the same order.
        boolean[] array = context.deserialize(json, boolean[].class);
        return new BooleanArray(array);
    }


}
