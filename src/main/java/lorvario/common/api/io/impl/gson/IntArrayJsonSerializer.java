/*
 * Converts libGDX IntArray to and from a JSON array of integers by way of a plain int[].
 */
package lorvario.common.api.io.impl.gson;

import com.badlogic.gdx.utils.IntArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class IntArrayJsonSerializer implements JsonDeserializer<IntArray>, JsonSerializer<IntArray> {

    @Override
    public JsonElement serialize(IntArray src, Type typeOfSrc, JsonSerializationContext context) {
        // JSON null for a null IntArray; otherwise the int[] copy from toArray is serialized.
        JsonElement result = JsonNull.INSTANCE;
        if (src!=null) {
            int[] arr = src.toArray();
            result = context.serialize(arr);
        }
        return result;
    }

    @Override
    public IntArray deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        // The JSON array is decoded as int[], and a new IntArray is built from it.
        int[] array = context.deserialize(json, int[].class);
        return new IntArray(array);
    }


}
