/*
 * Converts libGDX FloatArray to and from a JSON array of numbers through a plain float[].
 */
package lorvario.common.api.io.impl.gson;

import com.badlogic.gdx.utils.FloatArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class FloatArrayJsonSerializer implements JsonDeserializer<FloatArray>, JsonSerializer<FloatArray> {

    @Override
    public JsonElement serialize(FloatArray src, Type typeOfSrc, JsonSerializationContext context) {
        // A null FloatArray yields JSON null; a non-null one is copied to float[] and serialized
        // as a JSON array.
        JsonElement result = JsonNull.INSTANCE;
        if (src!=null) {
            float[] arr = src.toArray();
            result = context.serialize(arr);
        }
        return result;
    }

    @Override
    public FloatArray deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        // The JSON array is decoded as float[] and handed to a new FloatArray.
        float[] array = context.deserialize(json, float[].class);
        return new FloatArray(array);
    }


}
