/*
 * Converts libGDX ByteArray to and from a JSON array of numbers by way of a plain byte[].
 */
package lorvario.common.api.io.impl.gson;

import com.badlogic.gdx.utils.ByteArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ByteArrayJsonSerializer implements JsonDeserializer<ByteArray>, JsonSerializer<ByteArray> {

    @Override
    public JsonElement serialize(ByteArray src, Type typeOfSrc, JsonSerializationContext context) {
        // Null input gives JSON null; otherwise toArray's copy of the bytes is handed to Gson as a
        // number array.
        JsonElement result = JsonNull.INSTANCE;
        if (src!=null) {
            byte[] arr = src.toArray();
            result = context.serialize(arr);
        }
        return result;
    }

    @Override
    public ByteArray deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        // Gson reads the JSON numbers into byte[], and a ByteArray is built from that array.
        byte[] array = context.deserialize(json, byte[].class);
        return new ByteArray(array);
    }


}
