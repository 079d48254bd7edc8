/*
 * Lets Gson read and write libGDX Array values as plain JSON arrays. Serializing copies the items
 * into an Object[]. Deserializing takes the element class from the declared type's first type
 * argument, so the items are rebuilt with their real type.
 */
package lorvario.common.api.io.impl.gson;

import com.badlogic.gdx.utils.Array;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import lorvario.util.reflect.ReflectHelper;

public class ArrayJsonSerializer implements JsonDeserializer<Array<?>>, JsonSerializer<Array<?>> {

    @Override
    public JsonElement serialize(Array<?> src, Type typeOfSrc, JsonSerializationContext context) {
        // A null Array is written as JSON null.
        JsonElement result = JsonNull.INSTANCE;        
        if (src!=null) {
            Object[] arr = src.toArray();
            result = context.serialize(arr);
        }
        return result;
    }

    @Override
    public Array<?> deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        Class<Object> elementType = ReflectHelper.getGenericType(type, 0);
        // The zero-length array only supplies the array class. For example, Array<String> yields
        // String[].class, so Gson builds each element as a String.
        Object arrayObj = java.lang.reflect.Array.newInstance(elementType, 0);
        Class<? extends Object> arrayType = arrayObj.getClass();
        Object[] array = context.deserialize(json, arrayType);
        return new Array<Object>(array);
    }


}
