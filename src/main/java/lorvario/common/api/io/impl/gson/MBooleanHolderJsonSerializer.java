/*
 * Converts an MBooleanHolder to and from a bare JSON boolean, so the holder leaves no wrapper in
 * the JSON. serialize reads the held flag and lets the Gson context write it, and deserialize
 * parses a primitive boolean into a new holder.
 */
package lorvario.common.api.io.impl.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import lorvario.util.lang.value.MBooleanHolder;

public class MBooleanHolderJsonSerializer implements JsonDeserializer<MBooleanHolder>, JsonSerializer<MBooleanHolder> {

	@Override
	public JsonElement serialize(MBooleanHolder src, Type typeOfSrc, JsonSerializationContext context) {
		
		boolean value = src.get().value;
		
		return context.serialize(value);
	}

	
	@Override
	public MBooleanHolder deserialize(JsonElement json, Type type, JsonDeserializationContext context)
			throws JsonParseException {

		// A new holder is built on each call, so deserialized objects never share one holder.
		MBooleanHolder result = new MBooleanHolder();

		// Boolean.TYPE asks Gson for a primitive boolean, which is unboxed into value.
		boolean value = context.deserialize(json, Boolean.TYPE);
		result.setBoolean(value);
		return result;
	}
	

	
}
