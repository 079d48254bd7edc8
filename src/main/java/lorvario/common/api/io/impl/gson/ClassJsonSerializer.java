/*
 * Writes a Class as its name string and resolves it back through ReflectHelper.getClass.
 */
package lorvario.common.api.io.impl.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import lorvario.util.reflect.ReflectHelper;

public class ClassJsonSerializer implements JsonDeserializer<Class<?>>, JsonSerializer<Class<?>> {

    @Override
    public JsonElement serialize(Class<?> clazz, Type typeOfSrc, JsonSerializationContext context) {
        JsonElement result;
        if (clazz!=null) {
            // getName returns the binary name, so a nested class is stored as something like
            // com.x.Outer$Inner, and that is the name passed back to getClass.
            result = context.serialize(clazz.getName());
        } else {
            result = JsonNull.INSTANCE;
        }
        return result;
    }

    @Override
    public Class<?> deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        // The JSON value is first read as a plain string, which is then resolved as a class name.
        String name = context.deserialize(json, String.class);
        return ReflectHelper.getClass(name);
    }


}
