/*
 * Writes a Holder as its held value alone, with no wrapping object. Reading decodes the value
 * using the declared type's first type argument and wraps it in a new Holder.Impl.
 */
package lorvario.common.api.io.impl.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import lorvario.util.lang.Holder;
import lorvario.util.reflect.ReflectHelper;

public class HolderJsonSerializer implements JsonDeserializer<Holder<?>>, JsonSerializer<Holder<?>> {

    @Override
    public JsonElement serialize(Holder<?> src, Type typeOfSrc, JsonSerializationContext context) {
        // Only the held value is serialized, so a Holder<String> holding "a" is written as just
        // "a".
        Object value = src.get();
        return context.serialize(value);
    }

    @Override
    public Holder<?> deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        // The value's class comes from the generic argument, for example String for
        // Holder<String>.
        Class<Object> genericType = ReflectHelper.getGenericType(type, 0);
        Object value = context.deserialize(json, genericType);
        return new Holder.Impl<Object>(value);
    }


}
